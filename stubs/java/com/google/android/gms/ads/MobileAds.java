// Stand-in for AdMob's MobileAds (com.google.android.gms:play-services-ads): keeps the request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static RequestConfiguration config = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        // Only logs; the real call starts the ads SDK.
        Log.d("MobileAds", "initialize (stand-in)");
    }

    public static RequestConfiguration getRequestConfiguration() {
        return config;
    }

    public static void setRequestConfiguration(RequestConfiguration c) {
        config = c;
    }
}
