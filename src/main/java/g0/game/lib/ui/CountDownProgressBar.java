/*
 * Wraps a horizontal ProgressBar whose max is the total time and whose progress is the
 * milliseconds left, driven by a runnable on the main looper. Start() sets the total and calls
 * Conutine(), which fixes an end time from the remaining milliseconds and runs the first tick at
 * once. Pause() cancels the tick and saves what is left, so a later Conutine() resumes from there.
 * isStarted allows resuming and isRunning blocks a second chain of ticks; both clear when time
 * runs out.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A horizontal bar counting down: its progress is the milliseconds left. Start(total, tick)
 * reports onTick(msLeft) at once and every tick, and onFinish() when no time is left.
 */
public class CountDownProgressBar extends FrameLayout {
    public interface OnCountDownListener {
        void onTick(int millisUntilFinished);
        void onFinish();
    }

    public ProgressBar mProgressBar;
    OnCountDownListener mListener;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int mTickMs;
    long mEndTime, mMsLeft;
    boolean isStarted = false, isRunning = false;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code with the horizontal style attribute, so it draws a bar rather than a
        // spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    public void setDrawable(int resId) {
        mProgressBar.setProgressDrawable(getContext().getDrawable(resId));
    }

    public void Start(int totalMs, int tickMs) {
        mHandler.removeCallbacks(mTick);
        mTickMs = tickMs;
        mProgressBar.setMax(totalMs);
        mMsLeft = totalMs;
        isStarted = true;
        Conutine();
    }

    public void Pause() {
        if (!isRunning) return;
        isRunning = false;
        mHandler.removeCallbacks(mTick);
        // The remainder is measured against the same uptime clock as the end time and clamped, so
        // a pause after the end saves 0.
        mMsLeft = Math.max(0, mEndTime - SystemClock.uptimeMillis());
    }

    /** Continues a paused count down. */
    public void Conutine() {
        if (!isStarted || isRunning) return;
        isRunning = true;
        // The end time comes from the saved remainder, so time spent paused is not counted.
        mEndTime = SystemClock.uptimeMillis() + mMsLeft;
        mTick.run();
    }

    final Runnable mTick = new Runnable() {
        public void run() {
            // The time left is recomputed from the clock on each tick rather than decremented, so
            // late callbacks do not add drift.
            int left = (int) Math.max(0, mEndTime - SystemClock.uptimeMillis());
            mProgressBar.setProgress(left);
            if (left == 0) {
                // Clearing isStarted makes Conutine() do nothing until Start() is called again.
                isRunning = isStarted = false;
                if (mListener != null) mListener.onFinish();
                return;
            }
            if (mListener != null) mListener.onTick(left);
            // The last delay is capped at the time left; e.g. with a 1000 ms tick and 350 ms left
            // it waits 350 ms, so the final tick lands on 0.
            mHandler.postDelayed(this, Math.min(mTickMs, left));
        }
    };
}
