/*
 * Shows a countdown in a text view using the main looper. start() shows the first number at once;
 * after that, a runnable that posts itself again subtracts the step each second and hides the view
 * once the count is no longer positive.
 */
package g0.game.lib.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Shows from, from-step, ... in the text view, one a second, then hides it.
 */
public class CountDownAnimation {
    TextView mTextView;
    int mCount, mStep;
    Handler mHandler = new Handler(Looper.getMainLooper());

    public CountDownAnimation(TextView textView, int from, int step) {
        mTextView = textView;
        mCount = from;
        mStep = step;
    }

    public void start() {
        mTextView.setText(String.valueOf(mCount));
        mTextView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Example: from 3 with step 1 shows 3, 2, 1 and then hides; from 5 with step 2
                // shows 5, 3, 1 and hides at -1.
                mCount -= mStep;
                if (mCount > 0) {
                    mTextView.setText(String.valueOf(mCount));
                    mHandler.postDelayed(this, 1000);
                } else
                    mTextView.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
