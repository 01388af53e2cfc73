// Stand-in for AdMob's banner AdView (com.google.android.gms:play-services-ads): a grey box labelled "Ad"
// of the set AdSize that reports loaded to its listener soon after loadAd. No ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here; the real AdView is a ViewGroup.
 */
public class AdView extends TextView {
    AdSize adSize = new AdSize(320, 50);
    AdListener listener;
    boolean loading;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String id) {
        setContentDescription(id);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * Always reports loaded, never onAdFailedToLoad; the real view fetches an ad and can fail.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loading = false;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.widthDp * d), widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * d), heightMeasureSpec));
    }
}
