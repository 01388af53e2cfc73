/*
 * Stores typed values in one private SharedPreferences file, with an optional in-memory cache.
 * Every method is static and uses the static ctx, so an instance has to be constructed, usually
 * through getInstance, before any of them is called. Each put writes through with commit() and
 * then either replaces the key's cache entry or drops it. Each get returns the cached value when
 * caching is requested and the key is cached, and otherwise reads the file without filling the
 * cache. Arrays are stored as one "|"-joined string.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class MyStorage {
    private static MyStorage mMyStorage;
    /**
     * Static, so every construction replaces the context that all the static methods use.
     */
    static Context ctx;
    static String PREF_MY_STORAGE = "MyStorage";    // 存取的檔名

    /**
     * One map is shared across all value types. A key put as one type and read with another type's
     * getter, while cached, fails its cast with a ClassCastException.
     */
    static HashMap<String, Object> hmCache = new HashMap<>();


    /******************************[ Initial ]******************************/
    public static MyStorage getInstance(Context ctx) {
        if (mMyStorage == null) {
            mMyStorage = new MyStorage(ctx);
        }
        return mMyStorage;
    }
    public MyStorage(Context ctx) {
        // Assigns the static field through the instance, which overwrites the context for every
        // caller.
        this.ctx = ctx;
    }


    public static void putString(String key, String s, boolean isUseCache) {
        ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).edit().putString(key, s).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, s);
    }
    public static String getString(String key, String defaultValue, boolean isUseCache) {
        // A cache miss reads the file but does not fill the cache; only a put with isUseCache true
        // does.
        if (isUseCache && hmCache.containsKey(key))
            return (String) hmCache.get(key);
        else
            return ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }


    public static void putBoolean(String key, boolean b, boolean isUseCache) {
        ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).edit().putBoolean(key, b).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, b);
    }
    public static boolean getBoolean(String key, boolean defaultValue, boolean isUseCache) {
        if (isUseCache && hmCache.containsKey(key))
            return (Boolean) hmCache.get(key);
        else
            return ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int i, boolean isUseCache) {
        ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).edit().putInt(key, i).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, i);
    }
    public static int getInt(String key, int defaultValue, boolean isUseCache) {
        // Unboxes the cached Object; a cached value that is not an Integer throws here.
        if (isUseCache && hmCache.containsKey(key))
            return (int) hmCache.get(key);
        else
            return ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putFloat(String key, float f, boolean isUseCache) {
        ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).edit().putFloat(key, f).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, f);
    }
    public static float getFloat(String key, float defaultValue, boolean isUseCache) {
        if (isUseCache && hmCache.containsKey(key))
            return (float) hmCache.get(key);
        else
            return ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static void putLong(String key, long l, boolean isUseCache) {
        ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).edit().putLong(key, l).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, l);
    }
    public static long getLong(String key, long defaultValue, boolean isUseCache) {
        if (isUseCache && hmCache.containsKey(key))
            return (long) hmCache.get(key);
        else
            return ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }


    public static void putStringArray(String key, String[] s, boolean isUseCache) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE);
        String tempStr = MyTools.JoinString(s, "|");
        preferences.edit().putString(key, tempStr).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, s);
    }
    public static String[] getStringArray(String key, String defaultValue[], boolean isUseCache) {
        if (isUseCache && hmCache.containsKey(key))
            return (String[]) hmCache.get(key);
        else {
            SharedPreferences preferences = ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE);
            // An empty stored string, or a missing key, gives defaultValue, so an array that joins
            // to "" reads back as the default. The limit of -1 keeps empty fields: "a||b" splits
            // into "a", "", "b", three elements.
            return preferences.getString(key, "").isEmpty() ? defaultValue : preferences.getString(key, "").split("\\|", -1);
        }
    }

    public static void putIntArray(String key, Integer[] arr, boolean isUseCache) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE);
        String tempStr = MyTools.JoinString(arr, "|");
        preferences.edit().putString(key, tempStr).commit();

        // 存在Key值時，先移除
        if (hmCache.containsKey(key))
            hmCache.remove(key);
        // 是否要進行快取
        if (isUseCache)
            hmCache.put(key, arr);
    }
    public static Integer[] getIntArray(String key, Integer[] defaultValue, boolean isUseCache) {
        if (isUseCache && hmCache.containsKey(key))
            return (Integer[]) hmCache.get(key);
        else {
            SharedPreferences preferences = ctx.getSharedPreferences(PREF_MY_STORAGE, Context.MODE_PRIVATE);
            // The stored text is split the same way as in getStringArray, and the fields are then
            // passed to MyTools for conversion to Integer.
            return preferences.getString(key, "").isEmpty() ? defaultValue : MyTools.ConvertStringArrayToIntegerArray(preferences.getString(key, "").split("\\|", -1));
        }
    }


}
