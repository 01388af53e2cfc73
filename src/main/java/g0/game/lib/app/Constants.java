package g0.game.lib.app;

import g0.game.lib.R;

/**
 * 共用函式庫: 常數設定檔
 */
public class Constants {
    //Shared Preferences Constants
    public static final String PREF_SP_APPDATA = "SP_APPDATA";
    //遊戲存檔: 成功級數
    public static final String PREF_SP_LEVEL = "SP_LEVEL";
    //遊戲存檔: 當前玩家進度
    public static final String PREF_SP_CUR_PLAYER_TARGET = "SP_CUR_PLAYER_TARGET";
    //遊戲存檔: 移除廣告
    public static final String PREF_SP_REMOVEADS ="IAP_ID_REMOVEADS"; //是否有"移除廣告"產品(有效)

    public static final String PREF_CUR_OP_DI_PASS_COUNT ="CUR_OP_DI_PASS_COUNT";

    public static final String PREF_HAS_GOTO_RATE = "HasGotoRate";

    //In App Review count
    public static final String PREF_IN_APP_REVIEW_COUNT = "InAppReviewCount";

    //Smart Rating count
    public static final String PREF_SMART_RATING = "SmartRating";
    public static final String PREF_SMART_RATE_DATE = "SmartRateDate";
    public static final String PREF_RATE_LATER_DATE = "RateLaterDate";

    //Show Menu Rate Button or not
    public static final String PREF_SHOW_MENU_RATE_BUTTON = "ShowMenuRateButton";

    //config
    public static final String PREF_KEY_REMOTE_CONFIG_DATA = "RemoteConfigData";

    //遊戲存檔: 當前遊戲狀態(設定)
    public static final String PREF_SP_LEVEL_STATE = "Level_State"; //string value
    //所有紀錄
    public static final String PREF_SP_LEVEL_ALLRECS = "Level_AllRecs"; //存檔多組紀錄(string value)

    public static final String PREF_SP_LEVEL_TARGET_INDEX = "Level_Target_Index";
    //遊戲存檔: 個別關卡最佳紀錄
    public static final String PREF_SP_LEVEL_BEST_REC = "BC";
    //遊戲存檔: 個別關卡最短時間
    public static final String PREF_SP_LEVEL_BEST_TIME = "BT";
    /**
     * Ends with an underscore like the KEY_ constants below, so it reads as a prefix with an
     * identifier appended.
     */
    public static final String PREF_SP_LEVEL_CRURPASSIDX= "SP_LEVEL_CRURPASSIDX_"; //當前關卡暫存

    public static final String KEY_THEMELANG = "KeyThemeLang_";
    /**
     * A compile-time resource id from the library's R class, not a preference key.
     */
    public static final int RAW_STORE_ITEMS = R.raw.store_items;
    public static final String KEY_THEMES_ENABLED = "KeyThemesEnabled_";
}
