/*
 * Holds remote key=value settings in a map and answers typed lookups with caller-supplied
 * defaults. The constructor fills the map from the text last saved in private preferences, so
 * values are ready before any network access. LoadRemoteConfigData then fetches fresh text on a
 * background thread and, on the main thread, reparses it, saves it and notifies the listener. Each
 * parse replaces the whole map, so a key missing from the new text falls back to the caller's
 * default.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import g0.game.lib.app.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Remote settings: a text file of key=value lines (a list value is ';'-separated, a flag is Y or
 * N) fetched from remotePath + fileName, or from remotePath2 + fileName when the first fails.
 * The last text that loaded is kept and served until a newer one loads.
 */
public class ConfigManager {
    /**
     * Lookup keys. The name of each constant is the exact key expected in the text.
     */
    public enum ConfigKey {
        ad_banner_admob, ad_banner_on_off_flag, ad_full_admob, ad_full_count, ad_rating, ad_rect_admob,
        fga_enabled, iap_enabled, log_level_pass_min_level, log_level_pass_url, log_reg_phone_url,
        offline_cards, pure_ver, rate_promote_flag, rate_puzzle_flag, show_myapps_flag, smart_rate_flag,
        update_ver
    }

    public interface OnCfg_ManagerListener {
        void onLoadCfgDataFinish();
    }

    static final String PREF_NAME = "ConfigManager";
    private static ConfigManager mConfigManager;

    Context mContext;
    String remotePath, fileName, remotePath2;
    HashMap<String, String> hmData = new HashMap<>();
    OnCfg_ManagerListener mListener;
    /**
     * Set only after a fetched text has been parsed; it stays false when both sources fail.
     */
    public boolean LoadRemoteSuccessed = false;

    /** One manager for each application. */
    public static ConfigManager getInstance(Context context, String remotePath, String fileName, String remotePath2) {
        // A different context replaces the cached manager. While the same context is passed, the
        // path arguments are ignored.
        if (mConfigManager == null || mConfigManager.mContext != context)
            mConfigManager = new ConfigManager(context, remotePath, fileName, remotePath2);
        return mConfigManager;
    }

    public ConfigManager(Context context, String remotePath, String fileName, String remotePath2) {
        mContext = context;
        this.remotePath = remotePath;
        this.fileName = fileName;
        this.remotePath2 = remotePath2;
        Parse(getPrefs().getString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, ""));
    }

    SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setOnConfigManagerListener(OnCfg_ManagerListener listener) {
        mListener = listener;
    }

    /** Fetches off the UI thread; on success the values, the saved copy and the listener are updated on the UI thread. */
    public void LoadRemoteConfigData() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String text = Fetch(remotePath);
                if (text == null) text = Fetch(remotePath2);
                // When both sources fail nothing changes: the old values stay, nothing is saved
                // and the listener is not called.
                if (text == null) return;
                final String data = text;
                // Parsing, saving and the callback run on the main thread, so the map is not
                // rewritten from the worker thread.
                handler.post(new Runnable() {
                    public void run() {
                        Parse(data);
                        getPrefs().edit().putString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, data).apply();
                        LoadRemoteSuccessed = true;
                        if (mListener != null) mListener.onLoadCfgDataFinish();
                    }
                });
            }
        }.start();
    }

    String Fetch(String path) {
        try {
            String text = MyTools.GetUrlData(path + fileName, "");
            // Blank text counts as a failure, like an exception, so an empty file falls through to
            // the second source.
            return (text == null || text.trim().isEmpty()) ? null : text;
        } catch (Exception e) {
            return null;
        }
    }

    void Parse(String text) {
        hmData.clear();
        for (String line : text.split("\n")) {
            int pos = line.indexOf('=');
            // A line needs '=' after at least one character. Key and value are trimmed, so
            // "ad_full_count = 3\r" stores "3". A value may itself contain '=', and a repeated key
            // keeps its last value.
            if (pos > 0) hmData.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
        }
    }

    public String get(ConfigKey key, String defaultValue) {
        String v = hmData.get(key.name());
        return v == null ? defaultValue : v;
    }

    public int get(ConfigKey key, int defaultValue) {
        // A missing or non-numeric value gives defaultValue. TryParseInt does not trim, but Parse
        // already has.
        return MyTools.TryParseInt(hmData.get(key.name()), defaultValue);
    }

    public float get(ConfigKey key, float defaultValue) {
        return MyTools.TryParseFloat(hmData.get(key.name()), defaultValue);
    }

    public boolean get(ConfigKey key, boolean defaultValue) {
        String v = hmData.get(key.name());
        // Only an exact uppercase Y or N counts; "y", "true" or a missing key give defaultValue.
        if ("Y".equals(v)) return true;
        if ("N".equals(v)) return false;
        return defaultValue;
    }

    public ArrayList<String> getList(ConfigKey key, String defaultValue) {
        // The default is split too. Empty items at the end are dropped by split, so "a;b;" gives
        // [a, b].
        return new ArrayList<>(Arrays.asList(get(key, defaultValue).split(";")));
    }
}
