/*
 * Shrinks the text one pixel at a time, starting from a size captured at setSizeToFit(), until it
 * fits the width inside the compound padding, and stops at an 8 px floor. Fit() runs again
 * whenever the view is resized or its text changes, and does nothing until setSizeToFit() has
 * stored the starting size.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * After setSizeToFit(), the text shrinks from its size at that call until it fits the view's width.
 */
public class AutofitTextView extends TextView {
    static final float MIN_TEXT_SIZE_PX = 8;
    float mMaxTextSize = 0;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeToFit() {
        // Only the first call stores the size, because by a later call getTextSize() would already
        // return a shrunk size.
        if (mMaxTextSize == 0) mMaxTextSize = getTextSize();
        Fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Fit();
    }

    void Fit() {
        if (mMaxTextSize == 0) return;
        // Width left for the text, which is zero or less before the first layout, so fitting waits
        // for onSizeChanged.
        int avail = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (avail <= 0) return;
        String text = getText().toString();
        float size = mMaxTextSize;
        // The text goes back to the full size first, so longer text can shrink and shorter text
        // can grow back.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Example: at 20 px, with text measuring 150 px and 120 px available, the size drops by 1
        // px until the text measures at most 120 or the size reaches 8.
        while (size > MIN_TEXT_SIZE_PX && getPaint().measureText(text) > avail) {
            size -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
