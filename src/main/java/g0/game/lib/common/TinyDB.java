/*
 * Wraps the application's default SharedPreferences with typed getters and setters. Every write
 * uses apply, so reads see it at once and it reaches disk later. A string list is flattened into
 * one string.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small key-value store over the app's default SharedPreferences. A string list is stored as
 * one string, its items joined by LIST_SEPARATOR.
 */
public class TinyDB {
    static final String LIST_SEPARATOR = "\n";
    SharedPreferences preferences;

    public TinyDB(Context context) {
        // The application context is used, so holding a TinyDB does not keep an activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** An empty list when nothing is stored. */
    public ArrayList<String> getListString(String key) {
        String s = preferences.getString(key, "");
        if (s.isEmpty()) return new ArrayList<>();
        // The -1 limit keeps empty items, including those at the end: "a\n\nb\n" reads back as [a,
        // "", b, ""].
        return new ArrayList<>(Arrays.asList(s.split(LIST_SEPARATOR, -1)));
    }

    public void putListString(String key, ArrayList<String> list) {
        // An item that itself contains a newline comes back as separate items.
        putString(key, String.join(LIST_SEPARATOR, list));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
