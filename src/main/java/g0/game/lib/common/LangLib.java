/*
 * Static helpers for the app language. They read the saved code under AppLangCode from
 * SharedPreferences named by the app id, and apply it to the context's resources. They also map
 * the current locale to an index in a resource array or a fixed code list. MyActivity calls
 * LanguageInit before setting its layout, so resources loaded after that use the chosen locale.
 */
package g0.game.lib.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

import java.util.Locale;

/**
 * 共用函式庫: 取得語系函式庫
 */
public class LangLib {

    static final String PREF_LANGUAGE = "AppLangCode";

    public static String GetResLangCode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Locale.toString joins language and country with an underscore, e.g. "zh_TW" or "en_US";
        // this is the form the prefix checks in this class compare against.
        return config.locale.toString();
    }

    public static String GetLanguageId(Context context) {
        SharedPreferences globalData = context.getSharedPreferences(((GlobalVariable)context.getApplicationContext()).AppID, Context.MODE_PRIVATE);
        Configuration config = context.getResources().getConfiguration();
        String mPrefLanguage = globalData.getString(PREF_LANGUAGE, "");
        if ("".equals(mPrefLanguage)) {
            // When no code is saved, the current resource locale string is returned instead.
            mPrefLanguage = config.locale.toString();
        }
        return mPrefLanguage;
    }

    public static String getLangCode(Context context) {
        SharedPreferences globalData = context.getSharedPreferences(((GlobalVariable)context.getApplicationContext()).AppID, Context.MODE_PRIVATE);
        return globalData.getString(PREF_LANGUAGE, "");
    }

    public static void LanguageInit(Context context) {
        String mPrefLanguage = getLangCode(context);
        Configuration config = context.getResources().getConfiguration();
        boolean mNeedChange;
        Locale mLocaleTarget = new Locale(mPrefLanguage);
        // A change is made only when a code is saved and the current locale does not already start
        // with it. Example: saved "zh_TW" with locale "en_US" picks Locale.TRADITIONAL_CHINESE.
        // Saved "fr" matches no branch and picks Locale.ENGLISH. Saved "ja" with locale "ja_JP"
        // changes nothing.
        if (!mPrefLanguage.isEmpty() && !config.locale.toString().startsWith(mPrefLanguage)) {
            mNeedChange = true;
            if (mPrefLanguage.startsWith("zh_TW"))
                mLocaleTarget = Locale.TRADITIONAL_CHINESE;
            else if (mPrefLanguage.startsWith("zh_CN"))
                mLocaleTarget = Locale.SIMPLIFIED_CHINESE;
            else if (mPrefLanguage.startsWith("ja"))
                mLocaleTarget = Locale.JAPANESE;
            else if (mPrefLanguage.startsWith("ko"))
                mLocaleTarget = Locale.KOREAN;
            else if (mPrefLanguage.startsWith("es"))
                mLocaleTarget = new Locale("es", "ES");
            else if (mPrefLanguage.startsWith("de"))
                mLocaleTarget = Locale.GERMAN;
            else
                mLocaleTarget = Locale.ENGLISH;
        } else {
            mNeedChange = false;
        }
        if (mNeedChange) {
            // On API 24 and up both updates run. The Context built by updateResourcesLocale is not
            // kept, and the legacy updateConfiguration call that follows runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateResourcesLocale(context, mLocaleTarget);
            }
            updateResourcesLocaleLegacy(context, mLocaleTarget);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        // Locale.setDefault changes the process-wide default locale, not only this context's.
        Locale.setDefault(locale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);

        return context;
    }

    public static  int GetLangIdx(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        String mLanguage = config.locale.toString();
        String[] LANGUAGE = resources.getStringArray(R.array.LanguageCodes);
        // Returns the first entry that is a prefix of the locale string, so array order decides
        // between codes that share a prefix; returns -1 when none matches.
        for (int i=0; i<LANGUAGE.length; i++) {
            if (mLanguage.startsWith(LANGUAGE[i]))
                return i;
        }
        return -1;
    }

    public static  int GetLangIdx2(Context context,String[] mType) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        String mLanguage = config.locale.toString();
        // Same prefix search as GetLangIdx, but over the caller's array instead of LanguageCodes.
        for (int i=0; i<mType.length; i++) {
            if (mLanguage.startsWith(mType[i]))
                return i;
        }
        return -1;
    }

    public static  int GetLangPos(String mCode) {
        String LanSet = "en;empty;zh_tw;zh_cn;ja;es;ko;de";
        String[] LANGUAGE = LanSet.split("\\;");
        for (int i=0; i<LANGUAGE.length; i++) {
            // The code is lowercased before it is compared with this fixed list, so "zh_TW" gives
            // 2, "de_AT" gives 7 and "fr" gives -1.
            if (mCode.toLowerCase().startsWith(LANGUAGE[i]))
                return i;
        }
        return -1;
    }

    /**
     * A locale that matches no entry in LanguageCodes gives the first name, as the settings
     * screen does. LanguageNames must line up index for index with LanguageCodes.
     */
    public static String GetLangName(Context context) {
        Resources resources = context.getResources();
        String[]Lang = resources.getStringArray(R.array.LanguageNames);
        return Lang[Math.max(GetLangIdx(context), 0)];
    }


}
