// Stand-in for AdMob's AdError (com.google.android.gms:play-services-ads).
package com.google.android.gms.ads;

public class AdError {
    final String message;

    /**
     * The real AdError also takes a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
