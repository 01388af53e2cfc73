/*
 * Holds the game's catalog data and player progress: level packs, card themes (base and expand)
 * and their add-on apps, card records, level state, stars, ad removal and rating data. Pack and
 * theme positions index parallel string arrays loaded from resources. Expand themes continue the
 * base theme numbering, so their position is the array length plus their own index. Progress is
 * kept as one "last passed level" index per pack in SharedPreferences. Per-level records live in
 * the static map, which is loaded at construction and written back through the storage object on
 * each change. Pack lookups read the global CustomMode flag, so the same position can mean a
 * normal or a custom pack.
 */
package g0.game.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import g0.game.lib.R;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyStorage;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.ScoreManager;

import goo.lib.my.MyPurchase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AppData {
    /**
     * SKU checked by isRemoveAds only when isAnyPurchaseRemoveAds is false.
     */
    public static String SKU_REMOVEADS = "removeads";

    public Context ctx;
    public GlobalVariable gv;
    public ScoreManager mScoreManager;

    public String[] aryPackIDs;
    public String[] aryCustomPackIDs;
    public String[] aryThemeIDs;
    public String[] aryThemePkageNames;
    public String[] aryThemeProPkageNames;
    public String[] aryCustomPackDatas;
    public String[] aryExpandThemeIds;
    public String[] aryExpandThemePkageNames;
    public String[] aryExpandThemeProPkageNames;
    public ArrayList<String> alEnabledThemesIDs;
    /**
     * Per-level record strings keyed by pack ID, one slot per level. It is static, so it is shared
     * by every instance, and each new AppData replaces it.
     */
    public static HashMap<String, String[]> hmPackLevelRec;

    /**
     * When true, any purchase counts as removing ads; when false, only the SKU_REMOVEADS purchase
     * does.
     */
    public boolean isAnyPurchaseRemoveAds = true;

    /**
     * Total-level arrays, read from resources on first use by getPackTotalLevels and then cached.
     */
    int[] aryPackLevels, aryCustomPackLevels;
    // Column position of each language in a card data record
    String[] aryLangPos = new String[]{"en", "", "tw", "cn", "ja", "es", "ko", "de"};
    /**
     * Reward ad keys granted in this session; they are kept only in memory and are never
     * persisted.
     */
    ArrayList<String> alRewardAdKeys = new ArrayList<String>();

    public Boolean isIAPInitSuccess = false;
    /**
     * Card index to force as the next target; -1 means none. It is honoured only when the
     * test_mode string resource is "Y".
     */
    public int FroceTargetIdx = -1;
    public final String MixThemeID = "mix";
    /**
     * Recently chosen target indices, at most PuzzleTargetBufferSize of them, passed to the random
     * picker in GenLevelTaget.
     */
    public ArrayList<Integer> alPuzzleTargetBuffer = new ArrayList<Integer>();
    final int PuzzleTargetBufferSize = 20;
    public boolean isTestMode = false;
    boolean isAutoTest = false;

    /**
     * The order of the steps matters. initThemeEnabled needs aryThemeIDs, the level records need
     * the pack arrays, and the migration fills hmPackLevelRec, so that map must exist first.
     */
    public AppData(Context context) {
        this.ctx = context;
        gv = (GlobalVariable) ctx.getApplicationContext();

        aryPackIDs = ctx.getResources().getStringArray(R.array.LevelPackIds);
        aryCustomPackIDs = ctx.getResources().getStringArray(R.array.CustomPackIds);
        aryThemeIDs = ctx.getResources().getStringArray(R.array.ThemeIds);
        aryThemePkageNames = ctx.getResources().getStringArray(R.array.ThemePkageName);
        aryThemeProPkageNames = ctx.getResources().getStringArray(R.array.ThemeProPkageName);
        aryCustomPackDatas = ctx.getResources().getStringArray(R.array.CustomPackDatas);
        initThemeEnabled();

        aryExpandThemeIds = ctx.getResources().getStringArray(R.array.Expand_ThemeIds);
        aryExpandThemePkageNames = ctx.getResources().getStringArray(R.array.Expand_ThemePkageName);
        aryExpandThemeProPkageNames = ctx.getResources().getStringArray(R.array.Expand_ThemeProPkageName);

        mScoreManager = ScoreManager.getInstance(ctx);
        InitLevelRecData();
        ProcOldVerConvert();
    }

    public void ProcOldVerConvert() {
        ProcOldVerConvert_103();

    }

    /**
     * Moves old per-level entries "BC_<pack>_<j>" into the record arrays, keeping only the text
     * before the first '|', for levels 0 through the pack's last passed index. Afterwards the
     * entry for level 0 is blanked, so the pack is skipped on later runs. Any exception ends the
     * migration with no change reported.
     */
    public void ProcOldVerConvert_103() {
        try {
            if (ctx.getString(R.string.migration_data_v103).equals("Y")) {
                SharedPreferences pfLevel = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);
                for (int i = 0; i < aryPackIDs.length; i++) {
                    String PackID = aryPackIDs[i];
                    String firstLevelKey = "BC_" + PackID + "_0";
                    String chkV = pfLevel.getString(firstLevelKey, "");
                    if (!chkV.isEmpty()) {
                        String[] ResArray = hmPackLevelRec.get(PackID);
                        for (int j = 0; j <= getCurPassLevelIdx(i); j++) {
                            String FullRec = pfLevel.getString("BC_" + PackID + "_" + j, "");
                            ResArray[j] = FullRec.split("\\|")[0];
                        }
                        saveLevelRecData(PackID);
                        pfLevel.edit().putString(firstLevelKey, "").commit();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds one record array per normal pack ID from storage, sized to the pack's level count.
     */
    public void InitLevelRecData() {
        hmPackLevelRec = new HashMap<String, String[]>();
        for (int h = 0; h < aryPackIDs.length; h++) {
            hmPackLevelRec.put(aryPackIDs[h], getLevelRecArray(h));
        }
    }

    /**
     * Returns the custom pack ID in custom mode and the normal one otherwise, so callers must set
     * gv.CustomMode before passing a position.
     */
    public String getPackID(int pos) {
        if (gv.CustomMode)
            return aryCustomPackIDs[pos];
        else
            return aryPackIDs[pos];
    }

    public String getPackName(Context context, int pos) {
        int resID = R.array.LevelPackNames;
        if (gv.CustomMode)
            resID = R.array.CustomPackNames;

        String[] aryPackNames = context.getResources().getStringArray(resID);
        return aryPackNames[pos];
    }

    /**
     * Returns null outside custom mode; normal packs have no data string here.
     */
    public String getCustPackData(int pos) {
        String result = null;
        if (gv.CustomMode) {
            result = aryCustomPackDatas[pos];
        }
        return result;
    }

    /**
     * Positions past the base themes map into the expand arrays. For example, with 5 base themes,
     * position 6 gives aryExpandThemeIds[1]. The getters below use the same scheme.
     */
    public String getThemeID(int pos) {
        if (pos >= aryThemeIDs.length)
            return aryExpandThemeIds[pos - aryThemeIDs.length];
        else
            return aryThemeIDs[pos];
    }

    public String getThemeName(Context context, int pos) {
        String[] aryTypeNames = context.getResources().getStringArray(R.array.ThemeNames);
        if (pos >= aryTypeNames.length)
            return context.getResources().getStringArray(R.array.Expand_ThemeNames)[pos - aryTypeNames.length];
        else
            return aryTypeNames[pos];
    }

    public String getThemeColorCode(int pos) {
        String[] aryColorCodes = ctx.getResources().getStringArray(R.array.ThemeColorCodes);
        if (pos >= aryColorCodes.length)
            return ctx.getResources().getStringArray(R.array.Expand_ThemeColorCodes)[pos - aryColorCodes.length];
        else
            return aryColorCodes[pos];
    }

    public String getThemePkageName(int pos) {
        if (pos >= aryThemePkageNames.length)
            return aryExpandThemePkageNames[pos - aryThemePkageNames.length];
        else
            return aryThemePkageNames[pos];
    }

    public String getThemeProPkageName(int pos) {
        if (pos >= aryThemeProPkageNames.length)
            return aryExpandThemeProPkageNames[pos - aryThemeProPkageNames.length];
        else
            return aryThemeProPkageNames[pos];
    }

    /**
     * Looks up the drawable named "cate_<themeID>" by name at runtime.
     */
    public int getThemeIconResource(Context context, String themeID) {
        String resName = "cate_" + themeID;
        return MyTools.getResourceIdByName(context, "drawable", resName);
    }

    /**
     * The level count is read from resources only once per mode and reused afterwards.
     * getPackTryLevels below reads its array on every call instead.
     */
    public int getPackTotalLevels(int pos) {
        int[] aryTotalLevel;
        if (gv.CustomMode) {
            if (aryCustomPackLevels == null)
                aryCustomPackLevels = ctx.getResources().getIntArray(R.array.CustomPack_TotalLevels);
            aryTotalLevel = aryCustomPackLevels;
        } else {
            if (aryPackLevels == null)
                aryPackLevels = ctx.getResources().getIntArray(R.array.Pack_TotalLevels);
            aryTotalLevel = aryPackLevels;
        }

        return aryTotalLevel[pos];
    }

    /**
     * Number of levels playable without removing ads.
     */
    public int getPackTryLevels(int pos) {
        int resID = R.array.Pack_Try_TotalLevels;
        if (gv.CustomMode)
            resID = R.array.CustomPack_Try_TotalLevels;

        int[] aryTotalLevel = ctx.getResources().getIntArray(resID);
        return aryTotalLevel[pos];
    }

    /**
     * Builds the level, sets its theme, picks a new target card only when asked, and then attaches
     * the level state computed from the saved progress.
     */
    public LevelData getLevelData(int curThemeIdx, int packPos, int levelPos, boolean isGenNewTarget) {
        LevelData levelData = new LevelData(ctx, packPos, levelPos);
        levelData.ThemeIdx = curThemeIdx;
        levelData.setThemeID(getThemeID(curThemeIdx));

        if (isGenNewTarget)
            GenLevelTaget(levelData);

        LevelDataBase.LevelState levelState = getLevelState(packPos, levelPos);
        levelData.setLevelState(levelState);
        return levelData;
    }

    public LevelData getLevelData(int packPos, int levelPos) {
        LevelData levelData = new LevelData(ctx, packPos, levelPos);

        LevelDataBase.LevelState levelState = getLevelState(packPos, levelPos);
        levelData.setLevelState(levelState);
        return levelData;
    }

    public LevelDataBase getLevelDataBase(int packPos, int levelPos) {
        LevelDataBase levelData = new LevelDataBase(ctx, packPos, levelPos);

        LevelDataBase.LevelState levelState = getLevelState(packPos, levelPos);
        levelData.setLevelState(levelState);
        return levelData;
    }

    /**
     * The checks run in order, so the order decides the outcome. Take a pack of 30 levels, 10 free
     * levels and a last passed index of 4. Level 30 or beyond gives FINAL_ON or FINAL_OFF,
     * depending on whether the pack is finished. Level 12 gives LOCK2 if ads are not removed.
     * Level 3 gives PASS, level 5 gives PLAY, and level 7 gives LOCK.
     */
    public LevelDataBase.LevelState getLevelState(int packPos, int levelPos) {
        int curPassIdx = getCurPassLevelIdx(packPos);
        int allowTryLevels = getPackTryLevels(packPos);

        if (levelPos >= getPackTotalLevels(packPos)) {
            if (isPackFinish(packPos))
                return LevelDataBase.LevelState.FINAL_ON;
            else
                return LevelDataBase.LevelState.FINAL_OFF;
        } else if (isRemoveAds() == false && levelPos >= allowTryLevels) {
            return LevelDataBase.LevelState.LOCK2;
        } else if (levelPos <= curPassIdx) {
            return LevelDataBase.LevelState.PASS;
        } else if (levelPos == curPassIdx + 1) {
            return LevelDataBase.LevelState.PLAY;
        } else {
            return LevelDataBase.LevelState.LOCK;
        }
    }

    /**
     * Searches the base IDs first, then the expand IDs offset by the base count. It returns -1 if
     * the ID appears in neither.
     */
    public int getThemeIdxByThemeID(String themeID) {
        for (int i = 0; i < aryThemeIDs.length; i++) {
            if (aryThemeIDs[i].equals(themeID))
                return i;
        }

        for (int i = 0; i < aryExpandThemeIds.length; i++) {
            if (aryExpandThemeIds[i].equals(themeID))
                return i + aryThemeIDs.length;
        }
        return -1;

    }

    /**
     * Tries the pro package first and falls back to the regular package. It returns null when
     * neither is installed, since both lookups then throw and are caught.
     */
    public ApplicationInfo getThemeAppInfo(int pos) {
        ApplicationInfo result = null;
        try {
            String curPkageName = getThemeProPkageName(pos);
            result = ctx.getPackageManager().getApplicationInfo(curPkageName, PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            try {
                String curPkageName = getThemePkageName(pos);
                result = ctx.getPackageManager().getApplicationInfo(curPkageName, PackageManager.GET_META_DATA);
            } catch (Exception ex2) {

            }
        }
        return result;
    }

    /**
     * Falls back to this app's own context when neither theme package exists or creating the
     * package context fails.
     */
    public Context getThemeAppContext(int pos) {
        Context result = ctx;

        try {
            String curPkageName = getThemePkageName(pos);
            String curProPkageName = getThemeProPkageName(pos);
            if (MyTools.CheckAppExist(ctx, curProPkageName)) {
                result = ctx.createPackageContext(curProPkageName, Context.CONTEXT_IGNORE_SECURITY);
            } else if (MyTools.CheckAppExist(ctx, curPkageName)) {
                result = ctx.createPackageContext(curPkageName, Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (Exception ex) {
            Log.d("Exception:", ex.getMessage());
        }
        return result;
    }

    public Context getThemeAppContext(String themeID) {
        return getThemeAppContext(getThemeIdxByThemeID(themeID));
    }

    public ApplicationInfo getThemeAppInfo(String themeID) {
        return getThemeAppInfo(getThemeIdxByThemeID(themeID));
    }


    /**
     * Loads the string array resource named "level_data_<packID>" for the current mode's pack.
     */
    public String[] getPackLevelDataArray(int pos) {
        String curPackID = getPackID(pos);
        String arrayResourceName = "level_data_" + curPackID;
        int aryID = MyTools.getResourceIdByName(ctx, "array", arrayResourceName);
        return ctx.getResources().getStringArray(aryID);
    }

    /**
     * The mix theme joins the cards of every enabled non-mix theme. It prefixes each record with
     * "<themeID>|", so in mix records field 0 is the theme ID and every other field moves right by
     * one.
     */
    public String[] getTagetCardsDataArray(int curThemeIdx, boolean Mode_UseInstValue) {
        String[] curCardsDataArray;
        String curThemeID = getThemeID(curThemeIdx);

        if (!curThemeID.equals(MixThemeID)) {
            curCardsDataArray = getThemeAppDataArray(curThemeID, Mode_UseInstValue);
        } else {
            curCardsDataArray = new String[]{};
            for (int j = 0; j < alEnabledThemesIDs.size(); j++) {
                String themeID = alEnabledThemesIDs.get(j);
                if (!themeID.equals(MixThemeID)) {
                    String[] arys = getThemeAppDataArray(themeID, Mode_UseInstValue);
                    for (int k = 0; k < arys.length; k++) {
                        arys[k] = themeID + "|" + arys[k];
                    }
                    curCardsDataArray = MyTools.CombineArray(curCardsDataArray, arys);
                }
            }
        }
        return curCardsDataArray;
    }

    /**
     * With Mode_UseInstValue, reads "cards_data_<themeID>" from the installed theme app's
     * resources when that app has the array. Otherwise it uses this app's array of that name. It
     * returns null for the mix theme.
     */
    String[] getThemeAppDataArray(String themeID, boolean Mode_UseInstValue) {
        if (themeID.equals(MixThemeID)) {
            return null;
        } else {
            if (Mode_UseInstValue) {
                ApplicationInfo aryTargetAppInfo = getThemeAppInfo(themeID);
                if (aryTargetAppInfo != null) {
                    Resources res = MyTools.getResourceByAppInfo(ctx, aryTargetAppInfo);
                    int aryID = res.getIdentifier("cards_data_" + themeID, "array", aryTargetAppInfo.packageName);
                    if (aryID > 0) {
                        return res.getStringArray(aryID);
                    }
                }
            }
            int aryID = MyTools.getResourceIdByName(ctx, "array", "cards_data_" + themeID);
            return ctx.getResources().getStringArray(aryID);
        }
    }

    /**
     * Picks one target card index for the level and fills the level's target theme, name and
     * localized name from that card's record.
     */
    public void GenLevelTaget(LevelData levelData) {
        String[] curCardsDataArray = getTagetCardsDataArray(levelData.ThemeIdx, true);


        // Dropping the oldest entry before adding the new one keeps the buffer at most 20 long.
        if (alPuzzleTargetBuffer.size() >= PuzzleTargetBufferSize)
            alPuzzleTargetBuffer.remove(0);

        int[] arResult = new int[]{};
        if (ctx.getString(R.string.test_mode).equals("Y")) {
            if (FroceTargetIdx != -1) {
                arResult = new int[]{FroceTargetIdx};
            }
        }

        // Asks for one index in the range 0 to card count minus 1, passing the forced index (if
        // any) and the recent-target buffer.
        ArrayList<Integer> alResult = MyTools.GetRandomArrayList(0, curCardsDataArray.length - 1, 1, arResult, alPuzzleTargetBuffer);
        int tagetIdx = alResult.get(0);
        alPuzzleTargetBuffer.add(tagetIdx);

        levelData.setTargetIndex(tagetIdx);
        levelData.TargetThemeID = getCardThemeID(levelData.ThemeID, curCardsDataArray, tagetIdx);
        levelData.setTargetName(getCardName(levelData.ThemeID, curCardsDataArray, tagetIdx));
        levelData.setTargetName2(getCardName2(levelData.ThemeID, curCardsDataArray, tagetIdx));

    }

    /**
     * Uses the per-theme language saved in gv.myDB only when that theme's app is installed;
     * otherwise it is "en".
     */
    public String getLangCodeByThemeID(String themeID) {
        String LangCode = "en";
        int pos = this.getThemeIdxByThemeID(themeID);
        if (isThemeAppInstall(pos)) {
            LangCode = gv.myDB.getString(Constants.KEY_THEMELANG + themeID, LangCode);
        }
        return LangCode;
    }

    /**
     * The index is -1 when nothing is passed, so this gives 0. A last passed index of 4 gives 5.
     */
    public int getPackPassCount(int packPos) {
        return getCurPassLevelIdx(packPos) + 1;
    }

    /**
     * Progress is stored as the index of the highest passed level under
     * "SP_LEVEL_CRURPASSIDX__<packID>", with -1 meaning no level passed yet.
     */
    public int getCurPassLevelIdx(int packPos) {
        SharedPreferences pfLevel = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);

        //---Convert Old Data 
        String chkV = ctx.getString(R.string.migration_data_v20);
        // Older data stored pack 0's progress under its position ("…__0") rather than its pack ID.
        // The value is copied to the ID key and the old key is removed, so the copy happens only
        // once, outside custom mode, where position 0 is the first normal pack.
        if (chkV.equals("Y") && packPos == 0 && !gv.CustomMode) {
            int OldV = pfLevel.getInt("SP_LEVEL_CRURPASSIDX__" + packPos, -1);
            if (OldV >= 0) {
                setCurPassLevelIdx(packPos, OldV);
                pfLevel.edit().remove("SP_LEVEL_CRURPASSIDX__" + packPos).commit();
            }
        }
        String PackID = getPackID(packPos);
        return pfLevel.getInt("SP_LEVEL_CRURPASSIDX__" + PackID, -1);
    }

    public void setCurPassLevelIdx(int packPos, int levelPos) {
        SharedPreferences pfLevel = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);
        String PackID = getPackID(packPos);
        pfLevel.edit().putInt("SP_LEVEL_CRURPASSIDX__" + PackID, levelPos).commit();
    }

    /**
     * Takes field 0 of the record, which is field 1 for mix records because of the theme ID
     * prefix. Field 0 is the column aryLangPos assigns to "en".
     */
    public String getCardName(String themeID, String[] curCardsDataArray, int idx) {
        String result;
        if (themeID.equals(MixThemeID))
            result = curCardsDataArray[idx].split("\\|")[1];
        else
            result = curCardsDataArray[idx].split("\\|")[0];
        return result;
    }

    /**
     * Finds the column of the card theme's language in aryLangPos and reads that field, shifted by
     * one for mix. For example, "ja" is at position 4, so field 4 is read, or field 5 in mix.
     */
    public String getCardName2(String themeID, String[] curCardsDataArray, int idx) {
        String result;
        String LangCode = getLangCodeByThemeID(themeID.equals(MixThemeID) ? getCardThemeID(themeID, curCardsDataArray, idx) : themeID);
        int n = Arrays.asList(aryLangPos).indexOf(LangCode);

        if (themeID.equals(MixThemeID))
            result = curCardsDataArray[idx].split("\\|")[n + 1];
        else
            result = curCardsDataArray[idx].split("\\|")[n];

        // For "tw", "ab cd;ef" becomes "ab cd", then words "ab" and "cd", then "ac".
        if (LangCode.equals("tw")) {
            // Keep only the first character of each space-separated word
            String[] words = result.split("\\;")[0].split("\\ ");
            String initials = "";
            for (int i = 0; i < words.length; i++) {
                initials += words[i].substring(0, 1);
            }
            result = initials;
        } else if (LangCode.equals("cn")) {
            result = result.split("\\;")[0].replace(" ", "");
        }
        return result;
    }

    /**
     * Mix records carry their own theme ID in field 0; other themes return the given ID unchanged.
     */
    public String getCardThemeID(String themeID, String[] curCardsDataArray, int idx) {
        String result;
        if (themeID.equals(MixThemeID))
            result = curCardsDataArray[idx].split("\\|")[0];
        else
            result = themeID;
        return result;
    }

    /**
     * Counts base themes whose regular or pro app is installed. It starts at position 1, so
     * position 0 is never counted.
     */
    public int getExpandInstallThemesCount() {
        int result = 0;
        for (int i = 1; i < aryThemeIDs.length; i++) {
            String curPkageName = getThemePkageName(i);
            String curProPkageName = getThemeProPkageName(i);
            if (MyTools.CheckAppExist(ctx, curPkageName) || MyTools.CheckAppExist(ctx, curProPkageName)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Fills the {0}, {1} and {2} placeholders of the path template with theme, language and card
     * name.
     */
    public String getCardImagePath(String themeID, String cardName, String cardLang) {
        return ctx.getString(R.string.CardImagePath).replace("{0}", themeID).replace("{1}", cardLang).replace("{2}", cardName);
    }

    public String getCardSpeechPath(String themeID, String cardName) {
        String cardLang = getLangCodeByThemeID(themeID);
        return ctx.getString(R.string.CardSpeechPath).replace("{0}", themeID).replace("{1}", cardLang).replace("{2}", cardName);
    }

    /**
     * Tries this app's assets first, then the theme app's assets. It returns null if both reads
     * throw.
     */
    public Bitmap getCardImage(String themeID, String cardName, String cardLang) {
        Bitmap result = null;
        try {
            result = MyTools.getBitmapFromAsset(ctx, getCardImagePath(themeID, cardName, cardLang));
        } catch (Exception ex) {
            try {
                result = MyTools.getBitmapFromAsset(getThemeAppContext(getThemeIdxByThemeID(themeID)), getCardImagePath(themeID, cardName, cardLang));
            } catch (Exception ex2) {

            }
        }
        return result;
    }

    /**
     * The level object is always marked PASS, but saved progress only moves forward. With a last
     * passed index of 4, passing level 2 leaves it at 4, while passing level 5 sets it to 5.
     */
    public void setLevelPass(LevelDataBase levelData) {
        levelData.setLevelState(LevelDataBase.LevelState.PASS);
        int curPassIdx = getCurPassLevelIdx(levelData.PackIdx);
        if (levelData.LevelIdx <= curPassIdx)
            return;

        setCurPassLevelIdx(levelData.PackIdx, levelData.LevelIdx);
    }

    /**
     * Setting -1 puts the pack back to no level passed.
     */
    public void ResetPackLevelState(int packPos) {
        setCurPassLevelIdx(packPos, -1);
    }

    /**
     * Custom mode is switched off first so getPackID maps each position to the normal pack ID
     * while resetting.
     */
    public void ResetAllLevelState() {
        gv.CustomMode = false;
        for (int i = 0; i < aryPackIDs.length; i++) {
            ResetPackLevelState(i);
        }

        //------Clear Pack Level Rec----------------
        for (Map.Entry<String, String[]> entry : hmPackLevelRec.entrySet()) {
            String k = entry.getKey();
            String[] v = entry.getValue();
            for (int i = 0; i < v.length; i++) {
                v[i] = "";
            }
            saveLevelRecData(k);
        }
    }

    /**
     * A locally stored flag in the app's preferences wins. Otherwise the purchase state decides,
     * using any purchase or only the remove-ads SKU.
     */
    public boolean isRemoveAds() {
        boolean isRemoveAds = false;
        SharedPreferences prefAdRemove = ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE);
        String KeyAdRemoved = "IAP_ID_REMOVEADS";

        if (prefAdRemove.getBoolean(KeyAdRemoved, false)) {
            isRemoveAds = true;
        } else {
            MyPurchase mp = MyPurchase.getInstance(ctx);

            if (isAnyPurchaseRemoveAds) {
                isRemoveAds = mp.isPurchased();
            } else {
                isRemoveAds = mp.isPurchaseSku(SKU_REMOVEADS);
            }
        }
        return isRemoveAds;
    }

    public boolean isIAPFunEnabled() {
        return ctx.getString(R.string.fun_iap_enabled).equals("Y");
    }

    /**
     * True if either the runtime field or the test_mode resource flag is set; isAutoTest works the
     * same way.
     */
    public boolean isTestMode() {
        return isTestMode || ctx.getString(R.string.test_mode).equals("Y");
    }

    public boolean isAutoTest() {
        return isAutoTest || ctx.getString(R.string.auto_test).equals("Y");
    }

    public void SaveData() {

    }

    public void RestoreData() {

    }

    /**
     * Writes the pack's whole record array under "Level_AllRecs_<packID>".
     */
    public void saveLevelRecData(String packID) {
        String recKey = "Level_AllRecs_" + packID;
        gv.objMyStorage.putStringArray(recKey, hmPackLevelRec.get(packID), false);
    }

    /**
     * Always yields one slot per level as counted by getPackTotalLevels, or more. With no stored
     * data, every slot is "". With 20 stored records and 30 levels, the 20 are copied and the last
     * 10 stay "". A stored array that is as long or longer is returned as is.
     */
    public String[] getLevelRecArray(int packPos) {
        String PackID = getPackID(packPos);
        String recKey = "Level_AllRecs_" + PackID;
        String[] recArray = gv.objMyStorage.getStringArray(recKey, null, false);

        int packCount = getPackTotalLevels(packPos);
        String[] aryResult = new String[packCount];
        for (int i = 0; i < packCount; i++)
            aryResult[i] = "";

        if (recArray == null) {
            aryResult = new String[packCount];
            for (int i = 0; i < packCount; i++)
                aryResult[i] = "";
            return aryResult;
        }

        if (recArray.length < packCount) {
            for (int i = 0; i < recArray.length; i++)
                aryResult[i] = recArray[i];
            return aryResult;
        } else {
            return recArray;
        }
    }

    //+++Level Rec+++++++++++++++++++++++++++++++++++++++++++
    public String GetPackLevelRec(String packID, int pos) {
        String[] ResArray = hmPackLevelRec.get(packID);
        return ResArray[pos];
    }

    /**
     * Each single change saves the pack's whole array right away.
     */
    public void SetPackLevelRec(String packID, int pos, String val) {
        String[] ResArray = hmPackLevelRec.get(packID);
        ResArray[pos] = val;

        saveLevelRecData(packID);
    }

    /**
     * Adds up the records parsed as integers, passing 0 as the default. For example, "3", "2" and
     * "" give 5.
     */
    public int getTotalLevelStars(String packID) {
        int totalStars = 0;
        String[] ResArray = hmPackLevelRec.get(packID);
        for (int i = 0; i < ResArray.length; i++) {
            totalStars += MyTools.TryParseInt(ResArray[i], 0);
        }
        return totalStars;
    }


    /**
     * Adds the key only if it is absent, so the list holds no duplicates.
     */
    public void AddRewardedAdKey(String keyName) {
        if (!this.alRewardAdKeys.contains(keyName))
            alRewardAdKeys.add(keyName);
    }

    public boolean IsRewardedAdKeyExist(String keyName) {
        return alRewardAdKeys.contains(keyName);
    }

    public boolean isThemeEnabled(String themeID) {
        return alEnabledThemesIDs.contains(themeID);
    }

    /**
     * Avoids duplicates on enable and then persists the whole list after every call, even when
     * nothing changed.
     */
    public void setThemeEnabled(String themeID, boolean isEnabled) {
        if (isEnabled) {
            if (!alEnabledThemesIDs.contains(themeID))
                alEnabledThemesIDs.add(themeID);
        } else {
            if (alEnabledThemesIDs.contains(themeID))
                alEnabledThemesIDs.remove(themeID);
        }
        gv.myDB.putListString(Constants.KEY_THEMES_ENABLED, alEnabledThemesIDs);
    }

    /**
     * With no stored list, every base theme ID is enabled; expand themes are not included. A
     * stored list has the entry "c01a" replaced by "c01".
     */
    void initThemeEnabled() {

        alEnabledThemesIDs = gv.myDB.getListString(Constants.KEY_THEMES_ENABLED);
        if (alEnabledThemesIDs == null || alEnabledThemesIDs.size() == 0) {
            alEnabledThemesIDs = new ArrayList<String>(Arrays.asList(aryThemeIDs));
        } else {
            int pos = alEnabledThemesIDs.indexOf("c01a");
            if (pos >= 0) {
                alEnabledThemesIDs.set(pos, "c01");
            }
        }
    }

    /**
     * True if the pro or regular package is installed. Any exception, such as a bad position,
     * gives false.
     */
    public boolean isThemeAppInstall(int themeIdx) {
        try {
            String curPkageName = getThemePkageName(themeIdx);
            String curProPkageName = getThemeProPkageName(themeIdx);

            if (MyTools.CheckAppExist(ctx, curProPkageName)) {
                return true;
            } else if (MyTools.CheckAppExist(ctx, curPkageName)) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public boolean isThemeAppInstall(String themeID) {
        return isThemeAppInstall(getThemeIdxByThemeID(themeID));
    }

    /**
     * Uses a position within the expand arrays alone, unlike getThemeID, which takes the combined
     * position.
     */
    public String getExpendThemeID(int pos) {
        return aryExpandThemeIds[pos];
    }

    public String getExpandThemeName(Context ctx, int pos) {
        return ctx.getResources().getStringArray(R.array.Expand_ThemeNames)[pos];
    }

    public String getExpandThemePkageName(int pos) {
        return aryExpandThemePkageNames[pos];
    }

    public String getExpandThemeProPkageName(int pos) {
        return aryExpandThemeProPkageNames[pos];
    }

    /**
     * Finished means the last passed index equals the last level index, for example 29 in a pack
     * of 30 levels.
     */
    public boolean isPackFinish(int packPos) {
        boolean result = false;
        if (getCurPassLevelIdx(packPos) == getPackTotalLevels(packPos) - 1) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the IAP switch from the config manager, defaulting to false; isIAPFunEnabled reads a
     * string resource instead.
     */
    public boolean cfg_IAPFunEnabled() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.iap_enabled, false);
    }

    public void ClearSmartRating() {
        gv.myDB.remove(Constants.PREF_SMART_RATING);
        gv.myDB.remove(Constants.PREF_SMART_RATE_DATE);
    }

    /**
     * Saves the rating together with a timestamp in the same pattern that getSmartRatingDate
     * parses.
     */
    public void SaveSmartRating(int val) {
        gv.myDB.putInt(Constants.PREF_SMART_RATING, val);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gv.myDB.putString(Constants.PREF_SMART_RATE_DATE, sdf.format(new Date()));
    }

    public int getSmartRating() {
        return gv.myDB.getInt(Constants.PREF_SMART_RATING, 0);
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse with the pattern.
     */
    public Date getSmartRatingDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = gv.myDB.getString(Constants.PREF_SMART_RATE_DATE, "");

        try {
            return sdf.parse(strDate);
        } catch (ParseException e) {

        }
        return null;
    }
}
