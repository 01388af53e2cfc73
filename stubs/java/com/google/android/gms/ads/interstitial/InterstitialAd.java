// Stand-in for AdMob's InterstitialAd (com.google.android.gms:play-services-ads): load hands over an ad on the
// main looper at once; show reports the ad shown, then dismissed. No ad service is reached, nothing is drawn.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                cb.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback cb) {
        callback = cb;
    }

    public void show(Activity activity) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
