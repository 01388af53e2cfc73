/*
 * Plays a two-stage card flip. First fromView rotates from 0 to 90 degrees about the Y axis; then
 * it is hidden and toView rotates from -90 to 0, each stage lasting HALF_FLIP_MS. flipCard builds
 * both animators, chains the second to the end of the first and posts the start to the main thread
 * after the delay. The two optional listeners are read when flipCard runs, so set them before
 * calling it.
 */
package g0.game.lib.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Turns fromView away and toView in, around the vertical axis. Listener 1 wraps the first half
 * (fromView turns away), listener 2 the second half (toView turns in).
 */
public class FlipAnimation {
    public interface OnAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public static final long HALF_FLIP_MS = 150;
    View fromView, toView;
    OnAnimationListener listener1, listener2;

    public FlipAnimation(Context context, View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        // The camera distance is scaled by screen density, so density 2 gives 16000 and the
        // perspective looks alike on different screens.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        fromView.setCameraDistance(distance);
        toView.setCameraDistance(distance);
    }

    public void setOnAnimation1Listener(OnAnimationListener listener) {
        listener1 = listener;
    }

    public void setOnAnimation2Listener(OnAnimationListener listener) {
        listener2 = listener;
    }

    /** Starts the flip after delay ms. */
    public void flipCard(long delay) {
        final ObjectAnimator turnIn = ObjectAnimator.ofFloat(toView, View.ROTATION_Y, -90f, 0f).setDuration(HALF_FLIP_MS);
        turnIn.addListener(Wrap(listener2));
        final ObjectAnimator turnAway = ObjectAnimator.ofFloat(fromView, View.ROTATION_Y, 0f, 90f).setDuration(HALF_FLIP_MS);
        // listener1 is added before the hide-and-chain listener, so its onAnimationEnd runs while
        // fromView is still visible and before the second half starts.
        turnAway.addListener(Wrap(listener1));
        turnAway.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.GONE);
                // Resetting the rotation leaves fromView flat for whenever it is shown again.
                fromView.setRotationY(0f);
                toView.setVisibility(View.VISIBLE);
                turnIn.start();
            }
        });
        // Posting to the main looper starts the flip on the UI thread, whatever thread called
        // flipCard. The whole flip lasts delay plus 300 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                turnAway.start();
            }
        }, delay);
    }

    static AnimatorListenerAdapter Wrap(final OnAnimationListener listener) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd();
            }
        };
    }
}
