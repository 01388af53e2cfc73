/*
 * Decides when promotion, advertising, rating and update prompts may appear, and drives the
 * Android dialogs and Play in-app review flow that show them. Most checks read remote config lists
 * through gv.mConfigManager and progress data through gv.objAppData, with "pure version" and test
 * mode checked first. Rating state is kept in SharedPreferences and gv.myDB, plus static counters
 * compared against config thresholds. The review flow runs in two steps: InAppReview_Request
 * fetches and caches a ReviewInfo, and InAppReview_Show later launches it with the cached manager.
 */
package g0.game.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import g0.game.lib.R;
import g0.game.lib.app.Constants;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.dialog.SmartRatingDialog;

import java.util.ArrayList;
import java.util.List;

/** 推广管理用工具
 * (有廣告相關都放這)
 *
 *
 */

public class Promo_Manager {

    public GlobalVariable gv;

    /** 產生自己的 singleton **/
    static Promo_Manager mPromoMgr = null;

    /**
     * Lazily creates the shared instance from the first Context passed in. Later calls return that
     * same instance and ignore their argument, so ctx stays the first context given.
     */
    public static Promo_Manager getInstance (Context c)
    {
        if (mPromoMgr == null)
        {
            mPromoMgr = new Promo_Manager (c);
        }

        return mPromoMgr;
    }

    public boolean isProcSmartRating = false;

    /** 紀錄 Context **/
    public Context ctx;


    public Promo_Manager(Context c)
    {
        ctx = c;
        // The application object is cast to GlobalVariable, so construction only works when the
        // app's Application class is GlobalVariable.
        gv = (GlobalVariable) c.getApplicationContext();
    }

    /** 是否打開過 Rate us dialog **/
    public void SaveHasRateUs()
    {
        // Preferences are stored in a private file named by gv.AppID, and getHasRateUs reads the
        // same file. commit() writes synchronously before returning.
        ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE)
                .edit()
                .putString(Constants.PREF_HAS_GOTO_RATE, "YES")
                .commit();
    }

    public boolean getHasRateUs()
    {
        // A missing key reads as "NO", so only an exact "YES" stored by SaveHasRateUs counts as
        // already rated.
        String Val = ctx.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).getString(Constants.PREF_HAS_GOTO_RATE, "NO");
        if (Val.equals("YES"))
        {
            return true;
        }

        return false;
    }


    /** 判斷純凈版本 **/
    public boolean isPureVer()
    {
        // Compares the configured pure-version threshold against the installed version as floats.
        // For example, a config of "2.5" with app version "2.6" gives 2.6 >= 2.5, so the result is
        // true; app version "2.4" gives false. An empty or zero threshold always means not pure.
        if ((gv.objAD_Manager != null) && (!gv.objAD_Manager.cfg_PureVerStr().isEmpty()) )
        {
            // 0 is the fallback passed for an unparsable string, and it is treated below as "no
            // threshold".
            float VerVal = MyTools.TryParseFloat(gv.objAD_Manager.cfg_PureVerStr(), 0);

            if (VerVal == 0)
            {
                return false;
            }else
            {
                float CurVer = MyTools.TryParseFloat(MyTools.GetAppVerStr(ctx), 0);

                if (CurVer >= VerVal)
                {
                    return true;
                }else
                {
                    return false;
                }
            }
        }else
        {
            return false;
        }
    }


    /** 判斷是否為兒童分類 **/
    public boolean isKidsCate()
    {
        // The resource counts as kids category if it contains a "Y" anywhere in the string.
        String ret = ctx.getString( R.string.KidsCate );

        if ((ret == null) || (!ret.contains("Y")))
        {
            return false;
        }

        return true;
    }

    public boolean isShowPromoteDialog(){
        // Test mode short-circuits every other check. All four globals must be present for the
        // normal path.
        if (gv.objAppData.isTestMode()) {
            return true;
        }

        if ((gv != null) && (gv.objAppData != null) && (gv.myAppBar != null) && (gv.objAD_Manager != null))
        {
            //假如純凈版本就不顯示
            if (isPureVer())
            {
                return false;
            }

            //假如是移除廣告版本就不顯示
            if (gv.objAppData.isRemoveAds())
            {
                return false;
            }

            //假如目前沒有更多遊戲就不顯示
            if ((gv.myAppBar.alObjs_NotExist_New == null) || (gv.myAppBar.alObjs_NotExist_New.size() == 0))
            {
                return false;
            }

            return true;
        }else
        {
            return false;
        }
    }

    /**
     * The positive button goes through GotoRateUs, so the user is not asked a second time. Cancel
     * only dismisses the dialog.
     */
    public void ShowAskRateDialog(final Context c, String ActSrc) {
        android.app.AlertDialog.Builder builder =
                new
                        android.app.AlertDialog.Builder(c);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.Rate_Us_Msg);
        builder.setPositiveButton(R.string.RateUs,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                        GotoRateUs(c);
                    }
                });
        builder.setNegativeButton(R.string.Cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /** 處理評分 **/
    public void ProcRateUs(final Context ctx)
    {
        //假如是純凈版本
        if (isPureVer())
        {
            //直接跳到 PlayStore
            MyTools.GotoPlayMarket(ctx);
        }else
        {
            //是否支援智能評分
            if (isSupportSmartRate())
            {
                ShowSmartRatingDialog(ctx);
            }else
            {
                //詢問是否要評分
                ShowAskRateDialog(ctx, "ProcRateUs()");
            }
        }
    }

    //跳過詢問強制跳到 Rate Us Dialog
    public void GotoRateUs(Context ctx)
    {
        // Same routing as ProcRateUs, minus the ask dialog: it opens the store unless the smart
        // rating dialog is enabled and the app is not a pure version.
        if (isPureVer() || (!isSupportSmartRate()))
        {
            MyTools.GotoPlayMarket(ctx);
        } else {
            ShowSmartRatingDialog(ctx);
        }
    }

    /** 顯示詢問是否打算離開程式Dialog **/
    public void showQuitDialog(final Activity a){
        android.app.AlertDialog.Builder builder =
                new
                        android.app.AlertDialog.Builder(a);
        builder.setTitle(R.string.Exit_Msg);

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        //執行程式離開程序
                        MyTools.QuitApp(a);
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });

        // The neutral button enters ProcRateUs, which can open a further dialog (the ask dialog or
        // the smart rating dialog) on top of the quit prompt.
        builder.setNeutralButton(a.getString( R.string.RateUs ),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                        //處理評分
                        ProcRateUs(a);

                    }
                });
        builder.show();
    }

    //更多遊戲按鈕是否可以顯示
    public boolean isShowMoreAppsButton()
    {
        return isShowHomePromoteIcon();
    }

    //判斷是否可以顯示 My Apps 推廣 Dialog
    public boolean isShowMyAppDialog(){
        //假如是測試模式就一定要出現
        if (gv.objAppData.isTestMode()) {
            return true;
        }

        //假如是純凈版就不出現
        if (isPureVer())
        {
            return false;
        }

        if ( ( gv != null ) && (gv.objAppData != null) && (gv.myAppBar != null) && (gv.objAD_Manager != null))
        {
            if (!gv.myAppBar.LoadSuccessed)
            {
                return false;
            }

            //假如是兒童分類
            if (isKidsCate())
            {
                // The show_myapps_flag fields are read by position: display flag, minimum install
                // days, minimum total passed levels. "F" forces display and "N" hides it; any
                // other flag falls through to the thresholds.
                List<String> al = gv.mConfigManager.getList(ConfigManager.ConfigKey.show_myapps_flag, "Y;0;10");

                String ShowFlag = al.get(0);

                //要秀更多廣告
                //顯示出來
                if (ShowFlag.equals("F"))
                {
                    return true;
                }else

                //不要出現
                if (ShowFlag.equals("N"))
                {
                    return false;
                }

                //由後台設定天數與關卡數決定是否顯示

                int limitDay  = MyTools.TryParseInt(al.get(1), 0);
                int limitMinPass  = MyTools.TryParseInt(al.get(2), 20);

                //假如距離安裝不到天數就不顯示
                if (MyTools.GetAppInstallDays(ctx) < limitDay )
                {
                    return false;
                }

                //記下原始模式
                boolean OrgMode = gv.CustomMode;

                // CustomMode is forced to false while levels are counted and restored before every
                // return below, so callers see it unchanged.
                gv.CustomMode = false;

                //計算遊戲總共 pack 數
                int TotalPackCnt = gv.objAppData.aryPackIDs.length;

                //目前累計關卡數
                int TotalPassCnt = 0;

                //檢查是否有達到 pass 數
                for (int I = 0; I < TotalPackCnt; I++)
                {
                    // Each pack adds its current pass index plus one. For example, with a limit of
                    // 10 and packs at indexes 4 and 6, the running total reaches 5, then 12, so it
                    // returns true at the second pack.
                    int PassCnt = gv.objAppData.getCurPassLevelIdx(I) + 1;
                    TotalPassCnt += PassCnt;

                    //假如到達 pass 數
                    if (TotalPassCnt >= limitMinPass)
                    {
                        gv.CustomMode = OrgMode;
                        return true;
                    }
                }

                gv.CustomMode = OrgMode;
                return false;
            }

            return true;
        }

        return false;
    }

    //關卡選擇畫面右上角推廣小圖檢查
    public boolean isShowHomePromoteIcon()
    {
        //假如是測試就要出現
        if (gv.objAppData.isTestMode()) {
            return true;
        }

        //假如是純凈版就不出現
        if (isPureVer())
        {
            return false;
        }

        //假如沒有讀取到遠端設定
        if (!gv.mConfigManager.LoadRemoteSuccessed)
        {
            return false;
        }

        List<String> al = gv.mConfigManager.getList(ConfigManager.ConfigKey.show_myapps_flag, "Y;0;10");

        String ShowFlag = al.get(0);

        //要秀更多廣告
        //顯示出來
        if (ShowFlag.equals("F"))
        {
            return true;
        }else

        //不要出現
        if (ShowFlag.equals("N"))
        {
            return false;
        }

        //由後台設定天數與關卡數決定是否顯示

        int limitDay  = MyTools.TryParseInt(al.get(1), 0);
        int limitMinPass  = MyTools.TryParseInt(al.get(2), 20);

        //假如距離安裝不到天數就不顯示
        if (MyTools.GetAppInstallDays(ctx) < limitDay )
        {
            return false;
        }

        //記下原始模式
        boolean OrgMode = gv.CustomMode;

        gv.CustomMode = false;

        //計算遊戲總共 pack 數
        int TotalPackCnt = gv.objAppData.aryPackIDs.length;

        //目前累計關卡數
        int TotalPassCnt = 0;

        //檢查是否有達到 pass 數
        for (int I = 0; I < TotalPackCnt; I++)
        {
            int PassCnt = gv.objAppData.getCurPassLevelIdx(I) + 1;
            TotalPassCnt += PassCnt;

            //假如到達 pass 數
            if (TotalPassCnt >= limitMinPass)
            {
                gv.CustomMode = OrgMode;
                return true;
            }
        }

        gv.CustomMode = OrgMode;
        return false;
    }

    public boolean isShowExpandDialog()
    {
        //關卡選擇右上角小圖檢查
        return isShowHomePromoteIcon();
    }

    /**
     * In custom mode an ad is due on any DlgIdx above zero. Otherwise DlgIdx must reach
     * cfg_OfflineCards(): with a value of 3, DlgIdx 2 gives false and DlgIdx 3 gives true. The
     * banner and rect checks below apply the same rule.
     */
    public boolean isShowFullAD(Context c, int level_idx, int DlgIdx) {
        boolean ret = false;

        //純凈版就不顯示廣告
        if (isPureVer())
        {
            return false;
        }

        //移除廣告版本不顯示
        if (gv.objAppData.isRemoveAds())
        {
            return false;
        }

        if (gv.CustomMode)
        {
            // 自定義模式 每完成一格顯示廣告
            if (DlgIdx > 0)
            {
                ret = true;
            }
        }else
        {
            // 非自定義模式 完成幾格 顯示廣告
            int Ad_At_Once = gv.objAD_Manager.cfg_OfflineCards();

            if (DlgIdx >= Ad_At_Once)
            {
                ret = true;
            }
        }

        return ret;
    }

    public boolean isShowBannerAD(Context c, int level_idx, int DlgIdx) {
        boolean ret = false;

        //純凈版就不顯示廣告
        if (isPureVer())
        {
            return false;
        }

        //移除廣告版本不顯示
        if (gv.objAppData.isRemoveAds())
        {
            return false;
        }

        if (gv.CustomMode)
        {
            // 自定義模式 每完成一格顯示廣告
            if (DlgIdx > 0)
            {
                ret = true;
            }
        }else
        {
            // 完成幾格 顯示廣告
            int Ad_At_Once = gv.objAD_Manager.cfg_OfflineCards();

            if (DlgIdx >= Ad_At_Once)
            {
                ret = true;
            }
        }

        return ret;
    }

    public boolean isShowRectAD(Context c, int level_idx, int DlgIdx) {
        boolean ret = false;

        //純凈版就不顯示廣告
        if (isPureVer())
        {
            return false;
        }

        //移除廣告版本不顯示
        if (gv.objAppData.isRemoveAds())
        {
            return false;
        }

        if (gv.CustomMode)
        {
            // 自定義模式 每完成一格顯示廣告
            if (DlgIdx > 0)
            {
                ret = true;
            }
        }else
        {
            // 完成幾格 顯示廣告
            int Ad_At_Once = gv.objAD_Manager.cfg_OfflineCards();

            if (DlgIdx >= Ad_At_Once)
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Static counters are shared by every instance. This one is compared against the
     * rate_puzzle_flag count and cleared by ResetTempCount and by a completed puzzle review.
     */
    public static int forInAppReviewTempCount = 0;
    /**
     * Set once a puzzle-triggered review flow completes, which blocks further puzzle prompts until
     * ResetTempCount clears it.
     */
    static boolean HasShowInAppReviewAtPuzzleFinish = false;

    ReviewManager ReviewMgr;

    Context ReviewContext;

    //過關時判斷是否出現 In App Review

    public void ResetTempCount()
    {
        forInAppReviewTempCount = 0;
        HasShowInAppReviewAtPuzzleFinish = false;
        // Dropping the cached ReviewInfo makes the next request fetch a fresh one.
        mReviewInfo = null;
    }

    public boolean isShowInAppReviewAtPuzzleSuccess()
    {
        //純凈版則不顯示
        if (isPureVer())
        {
            return false;
        }

        //已經按過 Rate Us
        if (getHasRateUs())
        {
            return false;
        }

        if (HasShowInAppReviewAtPuzzleFinish)
        {
            return false;
        }

        //假如是自定義就不顯示
        if (gv.CustomMode)
        {
            return false;
        }

        //Y;25;0
        ArrayList<String> wk = gv.mConfigManager.getList(ConfigManager.ConfigKey.rate_puzzle_flag, "Y;25;0");

        //要顯示
        if ((wk != null) && (wk.size() > 0) && (!wk.get(0).equals("Y")))
        {
            return false;
        }

        //有起始天數檢查
        if ((wk != null) && (wk.size() > 2))
        {
            int StartDay = MyTools.TryParseInt(wk.get(2), 0);

            long InstalDay = MyTools.GetAppInstallDays(ctx);

            if (InstalDay < StartDay)
            {
                return false;
            }
        }

        int NeedCount = 30;

        if ((wk != null) && (wk.size() > 1))
        {
            NeedCount = MyTools.TryParseInt(wk.get(1), 30);
        }

        // For example, "Y;25;0" with 25 accumulated passes returns true; with 24 it returns false.
        Log.d("InAppReview", "isShowInAppReviewAtPuzzleSuccess:"+forInAppReviewTempCount+"/"+NeedCount);

        //累計達到顯示次數
        if (forInAppReviewTempCount >= NeedCount)
        {
            return true;
        }

        return false;
    }

    //處理 In App Review 啟動動作
    public boolean ProcInAppReview(final Context c, final Activity a, final String actFrom, boolean ReiewImmediately)
    {
        boolean    ret = false;

        //決定要不要啟動 In App Review
        switch (actFrom)
        {
            //過關時呼叫
            case "puzzle":
                //假如需要顯示
                if (isShowInAppReviewAtPuzzleSuccess())
                {
                    InAppReview_Request(c, a, actFrom, ReiewImmediately);

                    ret = true;
                }
                break;

            default:
                    InAppReview_Request(c, a, actFrom, ReiewImmediately);

                    ret = true;
                    break;
        }

        return ret;
    }

    ReviewInfo mReviewInfo = null;

    /**
     * The ReviewInfo is reused only while the same Context is passed. A new Context replaces
     * ReviewContext and creates a new manager, using the fake manager in test mode.
     */
    void InAppReview_Request(final Context ctx, final Activity a, final String actFrom, final boolean ReiewImmediately)
    {
        if (ctx == null)
        {
            return;
        }

        //假如原來是同一個Context
        if ((mReviewInfo != null) && (ReviewContext == ctx))
        {
            //啟動 In App Review
            InAppReview_Show(a, actFrom);
            return;
        }else
        {
            ReviewContext = ctx;
        }

        //假如是測試版
        if (gv.objAppData.isTestMode())
        {
            ReviewMgr = new FakeReviewManager(ctx);
        }else
        {
            ReviewMgr = ReviewManagerFactory.create(ctx);
        }

        if (ReviewMgr == null)
        {
            return;
        }

        //發動要求 In App Review
        Task<ReviewInfo> Info = ReviewMgr.requestReviewFlow();

        if (Info != null)
        {
            // requestReviewFlow completes asynchronously. When ReiewImmediately is false, the info
            // is only cached for a later InAppReview_Show call.
            Info.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        mReviewInfo = task.getResult();

                        if (ReiewImmediately) {
                            //啟動 In App Review
                            InAppReview_Show(a, actFrom);
                        }
                    } else {
                        Log.e("ReviewManager Fail:", task.getException().getMessage());
                    }
                }
            });
        }
    }

    public void InAppReview_Show(final Activity a, final String actFrom)
    {
        if (a == null)
        {
            return;
        }

        //假如沒有資料
        if (mReviewInfo == null)
        {
            return;
        }

        // This relies on ReviewMgr from the request that produced mReviewInfo, so
        // InAppReview_Request must have succeeded first.
        Task<Void> flow = ReviewMgr.launchReviewFlow(a, mReviewInfo);

        if (flow == null)
        {
            return;
        }

        // The completion fires whatever the user chose, so completion, not an actual rating, is
        // what ends puzzle prompts and bumps the persisted count.
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                //表單已經完成(任何鍵) 就不再顯示了

                switch (actFrom) {
                    case "puzzle":
                        HasShowInAppReviewAtPuzzleFinish = true;
                        forInAppReviewTempCount = 0;
                        break;
                }

                //累計次數 In App 達成次數
                addInAppReviwCount();

                Log.d("InAppReview", "Completed:"+actFrom+":"+getInAppReviwCount());
            }
        });
    }

    /**
     * A read-then-write increment on gv.myDB, which ProcRateUs and related code do not consult.
     */
    void addInAppReviwCount() {
        int Count = getInAppReviwCount();

        gv.myDB.putInt(Constants.PREF_IN_APP_REVIEW_COUNT, Count + 1);
    }

    public int getInAppReviwCount() {
        return gv.myDB.getInt(Constants.PREF_IN_APP_REVIEW_COUNT);
    }


    //評分視窗中達到幾顆星才跳到 Play Store
    public int getStarsToPlayStoreAtSmartRateDialog() {
        // The fourth smart_rate_flag field sets the star threshold. A shorter list, or a value
        // that cannot be parsed, yields 5.
        ArrayList<String> strList = gv.mConfigManager.getList(ConfigManager.ConfigKey.smart_rate_flag, "Y;25;0;5");
        if (strList.size() > 3) {
            return MyTools.TryParseInt(strList.get(3), 5);
        }

        return 5;
    }

    /**
     * Only the first field matters here: smart rating is supported when the flag equals "Y".
     */
    public boolean isSupportSmartRate()
    {
        ArrayList<String> wk = gv.mConfigManager.getList(ConfigManager.ConfigKey.smart_rate_flag, "Y;25;0;5");

        if ((wk != null) && (wk.size() > 0) && (wk.get(0).equals("Y")))
        {
            return true;
        }

        return false;
    }


    //============= Rate Us Button ====================

    //判斷是否可以顯示 [Rate Us] 按鈕
    public boolean isShowMenuRateUsButton() {
        // Test mode always shows the button. Otherwise the stored flag decides, and only
        // SetShowRateUsFlag ever writes it.
        if (gv.objAppData.isTestMode()) {
            return true;
        }

        //純凈版則不顯示
        if (gv.objPromoMgr.isPureVer())
        {
            return false;
        }

        //目前 Rate Us 是否出現
        return GetShowRateUsFlag();
    }

    //處理看是否需要顯示 [Rate Us] 按鈕
    public void ProcShowMenuRateUsButton()
    {
        //目前 Rate Us 是否出現
        if (isShowMenuRateUsButton())
        {
            return;
        }else
        {
            //達到次數或者安裝天數大於 0
            if (isReachSmartRating() || ((MyTools.GetAppInstallDays(ctx) > 0)))
            {
                SetShowRateUsFlag();
            }
        }
    }

    //設定並儲存 Rate Us 按鈕顯示旗標
    public void SetShowRateUsFlag()
    {
        gv.myDB.putBoolean(Constants.PREF_SHOW_MENU_RATE_BUTTON, true);
    }

    //取得 Rate Us 按鈕顯示旗標
    public boolean GetShowRateUsFlag() {
        return gv.myDB.getBoolean(Constants.PREF_SHOW_MENU_RATE_BUTTON);
    }


    //判斷是否達到 SmartRating 評分要求
    public boolean isReachSmartRating()
    {
        // Uses the smart_rate_flag fields in order: flag, required count, start day. For example,
        // "Y;25;3" on install day 2 returns false; on day 3 with forSmartRateTempCount at 25 it
        // returns true.
        ArrayList<String> wk = gv.mConfigManager.getList(ConfigManager.ConfigKey.smart_rate_flag, "Y;25;0;5");

        if ((wk == null) || (wk.size() == 0))
        {
            return false;
        }

        //要顯示評分對話視窗
        if (!wk.get(0).equals("Y"))
        {
            return false;
        }

        //檢查天數
        if (wk.size() > 2)
        {
            int StartDay = MyTools.TryParseInt(wk.get(2), 0);

            long howManyDays = MyTools.GetAppInstallDays(ctx);

            //距離安裝不到設定天數的話, 那麼不顯示評分
            if (howManyDays < StartDay)
            {
                return false;
            }
        }

        int NeedCount = 25;

        if (wk.size() > 1)
        {
            NeedCount = MyTools.TryParseInt(wk.get(1), 25);
        }

        //累計達到顯示次數
        if (forSmartRateTempCount >= NeedCount)
        {
            return true;
        }

        return false;
    }

    //SmartRating 次數計次器
    public static int forSmartRateTempCount = 0;

    //是否要顯示評分視窗
    public boolean isShowSmartRatingDialog()
    {
        //純凈版則不顯示
        if (isPureVer())
        {
            return false;
        }

        //已經評分過
        if (gv.objAppData.getSmartRating() > 0) {
            return false;
        }

        //若已經按過
        if (getHasRateUs())
        {
            return false;
        }

        return isReachSmartRating();
    }

    //顯示評分對話窗
    public void ShowSmartRatingDialog(final Context a) {
        SmartRatingDialog SmartRatingDlg = new SmartRatingDialog(a);

        SmartRatingDlg.ShowDialog();
    }


    //是否要顯示離開評分視窗
    public boolean isShowExitRateUsDialog()
    {
        //純凈版則不顯示
        if (isPureVer())
        {
            return false;
        }

        //已經評分過
        if (gv.objAppData.getSmartRating() > 0) {
            return false;
        }

        //若已經按過
        if (getHasRateUs())
        {
            return false;
        }

        // The exit prompt reuses the menu button rule after excluding rated users. Test mode is
        // not checked first here, so pure versions and rated users stay excluded.
        return isShowMenuRateUsButton();
    }

    public boolean isShowMenuUpdateButton()
    {
        // Shows the update button when the remote update_ver is above the running version. For
        // example, 1.5 remote versus 1.4 installed gives true. With the 0 default it stays false
        // for any non-negative version.
        float versionBigEnough = gv.mConfigManager.get(ConfigManager.ConfigKey.update_ver, 0f);

        //這個版本目前的版本
        float CurVerValue = MyTools.GetAppVerValue(ctx);

        if (CurVerValue < versionBigEnough) {
            return true;
        }

        return false;
    }
}
