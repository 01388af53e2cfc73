/*
 * Lays out adapter pages as full-width children side by side, shifted by mDragX, and keeps at most
 * two attached: the selected page and, while the offset is non-zero, the neighbour on the side
 * being revealed. Dragging changes mDragX. On release, the drag plus a share of the fling velocity
 * picks at most one page over, and settleTo() selects that page and animates the offset back to
 * zero. Each animation frame requests a layout that reuses, rebinds or drops pages. JumpTo()
 * selects a page with no animation.
 */
package g0.game.lib.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

import g0.game.lib.EcoGallery.EcoGalleryAdapterView;

import java.util.ArrayList;

/**
 * Horizontal gallery of full-width pages that moves one page at a time (drag, fling or JumpTo).
 * Only the selected page, and the neighbour being dragged in, are built from the adapter.
 */
public class MyGallery2 extends EcoGalleryAdapterView<SpinnerAdapter> {
    /** Seconds of fling velocity added to the drag distance when choosing the next page. */
    public float Fling_Dist_Ratio = 0.3f;
    /** While set, pages already shown are not rebuilt from the adapter on a layout pass. */
    public boolean isStopOnLayoutEvent = false;

    int mSpacing = 0;
    float mUnselectedAlpha = 1.0f;
    /**
     * Horizontal offset in px of all pages from their resting place; a positive value reveals the
     * page on the left.
     */
    int mDragX = 0;
    float mDownX, mLastX;
    boolean mDragging = false;
    int mTouchSlop;
    VelocityTracker mVelocityTracker;
    ValueAnimator mSettleAnim;
    /**
     * Attached pages keyed by adapter position, replaced by a fresh map on every layout.
     */
    SparseArray<View> mPages = new SparseArray<View>();

    public MyGallery2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Pages are reported only once they are chosen, never while one moves. */
    public void setCallbackDuringFling(boolean b) {
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
        requestLayout();
    }

    public void setUnselectedAlpha(float alpha) {
        // Takes effect on the next layout, where every page except the selected one gets this
        // alpha.
        mUnselectedAlpha = alpha;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Forgets the pages built by the previous adapter, so none of them is kept as a page of
        // the new one.
        mPages.clear();
        super.setAdapter(adapter);
    }

    public void JumpTo(int pos) {
        // Cancels a running settle, so its updates cannot move the offset after the jump.
        if (mSettleAnim != null) mSettleAnim.cancel();
        mDragX = 0;
        // Passes the page view only if it is already built; otherwise null is passed and the next
        // layout builds it.
        setSelectedPosition(pos, mPages.get(pos));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || mSelectedPosition < 0) return;
        int w = r - l - getPaddingLeft() - getPaddingRight(), h = b - t - getPaddingTop() - getPaddingBottom();
        // Example: with page 4 selected, a drag to the right (mDragX > 0) builds pages 3 to 4, a
        // drag to the left builds 4 to 5, and at rest only 4 is built; the bounds are clamped to 0
        // and count - 1.
        int from = Math.max(0, mSelectedPosition - (mDragX > 0 ? 1 : 0));
        int to = Math.min(mAdapter.getCount() - 1, mSelectedPosition + (mDragX < 0 ? 1 : 0));

        SparseArray<View> pages = new SparseArray<View>();
        ArrayList<View> scrap = new ArrayList<View>();
        // Pages still in range are kept; the others become convert views for new positions or are
        // removed below.
        for (int i = 0; i < mPages.size(); i++) {
            int pos = mPages.keyAt(i);
            if (pos >= from && pos <= to) pages.put(pos, mPages.valueAt(i));
            else scrap.add(mPages.valueAt(i));
        }
        for (int pos = from; pos <= to; pos++) {
            View page = pages.get(pos);
            // With isStopOnLayoutEvent set, a page that already exists is left as it is; otherwise
            // every page in range is bound again through the adapter, reusing its own view.
            if (page == null || !isStopOnLayoutEvent) {
                View convert = page != null ? page : (scrap.isEmpty() ? null : scrap.remove(0));
                View v = mAdapter.getView(pos, convert, this);
                // If the adapter returned a new view instead of the convert view, the old view is
                // detached.
                if (v != convert && convert != null) removeViewInLayout(convert);
                // Only views without a parent are added, so a reused page is not added twice.
                if (v.getParent() == null) addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
                pages.put(pos, v);
            }
        }
        for (View v : scrap) removeViewInLayout(v);
        mPages = pages;

        for (int i = 0; i < mPages.size(); i++) {
            int pos = mPages.keyAt(i);
            View v = mPages.valueAt(i);
            // Example: with width 1000, spacing 20, page 4 selected and a drag of -300, page 4
            // sits at -300 and page 5 at 720, plus the left padding.
            int left = getPaddingLeft() + (pos - mSelectedPosition) * (w + mSpacing) + mDragX;
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(left, getPaddingTop(), left + w, getPaddingTop() + h);
            v.setAlpha(pos == mSelectedPosition ? 1.0f : mUnselectedAlpha);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new gesture starts with fresh velocity samples.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mVelocityTracker != null) mVelocityTracker.clear();
        trackVelocity(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
            if (mSettleAnim != null) mSettleAnim.cancel();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            // Only horizontal movement beyond the touch slop takes the gesture away from the
            // children.
            mDragging = true;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mSelectedPosition < 0) return false;
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the change since the last event, so the pages follow the finger one to
                // one.
                mDragX += (int) (ev.getX() - mLastX);
                mLastX = ev.getX();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second; multiplied by Fling_Dist_Ratio it becomes extra
                // distance, e.g. -2000 px/s adds -600 px.
                mVelocityTracker.computeCurrentVelocity(1000);
                float dist = mDragX + mVelocityTracker.getXVelocity() * Fling_Dist_Ratio;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                // A leftward (negative) distance moves forward. The step is rounded in page widths
                // and clamped to one page; e.g. with a 1020 px step, a drag of -300 plus a fling
                // of -600 gives round(900/1020) = 1, the next page, while -300 alone gives
                // round(0.29) = 0, the same page.
                int step = Math.max(-1, Math.min(1, Math.round(-dist / pageStep())));
                // Clamped to the adapter range, so a fling past the first or last page settles
                // back on that page.
                settleTo(Math.max(0, Math.min(mAdapter.getCount() - 1, mSelectedPosition + step)));
                break;
        }
        return true;
    }

    /** Distance from one page to the next. */
    int pageStep() {
        // Matches the w + mSpacing used in onLayout, so a drag of exactly one step lines up the
        // next page.
        return getWidth() - getPaddingLeft() - getPaddingRight() + mSpacing;
    }

    void trackVelocity(MotionEvent ev) {
        // The tracker is obtained on demand and recycled on release, so each gesture gets its own.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    /** Slides from where the pages are now to the page at pos. */
    void settleTo(int pos) {
        // Shifting the offset by the page difference keeps the pages where they are on screen
        // while the selection changes; e.g. a drag of -300 to the next page with a 1020 px step
        // gives mDragX 720, which is then animated to 0.
        mDragX += (pos - mSelectedPosition) * pageStep();
        setSelectedPosition(pos, mPages.get(pos));
        // Each animated value replaces mDragX and requests a layout, so the pages slide into place
        // over 250 ms.
        mSettleAnim = ValueAnimator.ofInt(mDragX, 0).setDuration(250);
        mSettleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mDragX = (Integer) a.getAnimatedValue();
                requestLayout();
            }
        });
        mSettleAnim.start();
    }
}
