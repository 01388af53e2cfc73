// Stand-in for android-wheel's WheelView (kankan.wheel.widget): a vertical wheel drawing the adapter's items
// around the current one. scroll(items, ms) spins it by that many items (slowing down) and reports start
// and finish to the listeners; it stops on a whole item. It draws no shadows and takes no touch input.
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends View {
    AbstractWheelAdapter adapter;
    final SparseArray<View> itemViews = new SparseArray<>();
    final List<OnWheelScrollListener> listeners = new ArrayList<>();
    boolean cyclic;
    float position; // in items; the item drawn in the middle
    ValueAnimator spin;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AbstractWheelAdapter a) {
        adapter = a;
        itemViews.clear();
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener l) {
        listeners.add(l);
    }

    public void setCyclic(boolean c) {
        cyclic = c;
    }

    /**
     * Ignored here; the real wheel draws top and bottom shadow gradients when this is true.
     */
    public void setDrawShadows(boolean draw) {
    }

    int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    int toItem(int i) {
        int n = count();
        if (n == 0) return 0;
        return cyclic ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    public int getCurrentItem() {
        return toItem(Math.round(position));
    }

    /**
     * On a non-cyclic wheel an out-of-range index is clamped to the nearest end here; the real
     * wheel leaves the current item unchanged.
     */
    public void setCurrentItem(int index) {
        position = toItem(index);
        invalidate();
    }

    public void scroll(int items, int ms) {
        stopScrolling();
        spin = ValueAnimator.ofFloat(position, position + items);
        spin.setDuration(ms);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                position = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                spin = null;
                setCurrentItem(Math.round(position));
                for (OnWheelScrollListener l : new ArrayList<>(listeners)) l.onScrollingFinished(WheelView.this);
            }
        });
        for (OnWheelScrollListener l : new ArrayList<>(listeners)) l.onScrollingStarted(this);
        spin.start();
    }

    public void stopScrolling() {
        if (spin != null) spin.cancel();
    }

    View itemView(int index) {
        View v = adapter.getItem(index, itemViews.get(index), null);
        itemViews.put(index, v);
        int h = v.getLayoutParams() != null && v.getLayoutParams().height > 0 ? v.getLayoutParams().height : 0;
        v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0 || getWidth() == 0) return;
        int itemH = Math.max(1, itemView(getCurrentItem()).getHeight());
        int first = (int) Math.floor(position) - getHeight() / itemH / 2 - 1;
        int last = (int) Math.ceil(position) + getHeight() / itemH / 2 + 1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= n)) continue;
            View v = itemView(toItem(i));
            float top = getHeight() / 2f + (i - position) * itemH - itemH / 2f;
            canvas.save();
            canvas.translate(0, top);
            v.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
