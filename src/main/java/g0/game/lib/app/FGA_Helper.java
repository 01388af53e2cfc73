/*
 * Sends Firebase Analytics events and screen names for the app, gated by the remote config flag
 * fga_enabled. One shared instance is built on the first getInstance call. Each logging method
 * checks isFGAEnabled first and swallows any exception, so an analytics call never interrupts its
 * caller.
 */
package g0.game.lib.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import g0.game.lib.common.ConfigManager;

/**
 * FGA(Firebase Google Analytics) 共用helper
 */
public class FGA_Helper {
    GlobalVariable gv;
    Context ctx;
    public FirebaseAnalytics objFGA;
    static FGA_Helper mFGA_Helper;

    public FGA_Helper(Context context) {
        try {
            ctx = context;
            // The application object must be a GlobalVariable; if the cast or the Firebase setup
            // throws, objFGA stays null and isFGAEnabled then reports false.
            gv = ((GlobalVariable)ctx.getApplicationContext());
            objFGA = FirebaseAnalytics.getInstance(ctx);
        } catch (Exception e) {
        }
    }

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static FGA_Helper getInstance(Context context) {
        if (mFGA_Helper == null) {
            mFGA_Helper = new FGA_Helper(context);
        }
        return mFGA_Helper;
    }

    //-- Log Event : 自訂事件
    public void logEvent_SELECT_CONTENT(String id, String name, String contentType) {
        if (isFGAEnabled()) {
            try {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                objFGA.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception e) {
            }
        }
    }
    public void logEvent_CUSTOM(String eventName, Bundle params) {
        if (isFGAEnabled()) {
            try {
                objFGA.logEvent(eventName, params);
            } catch (Exception e) {
            }
        }
    }
    //-- Set FGA current screen
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (isFGAEnabled()) {
            try {
                objFGA.setCurrentScreen(activity, screenName, screenClassOverride);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Needs both a Firebase instance and the remote flag, which reads as false until config
     * provides it.
     */
    public boolean isFGAEnabled() {
        return objFGA!=null && gv.mConfigManager.get(ConfigManager.ConfigKey.fga_enabled, false);
    }
}
