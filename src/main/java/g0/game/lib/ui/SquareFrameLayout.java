package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * While SquareEnabled, takes the smaller of the width and height it is given on both sides.
 */
public class SquareFrameLayout extends FrameLayout {
    public boolean SquareEnabled = true;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!SquareEnabled) return;
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int size = (w == 0 || h == 0) ? Math.max(w, h) : Math.min(w, h);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }
}
