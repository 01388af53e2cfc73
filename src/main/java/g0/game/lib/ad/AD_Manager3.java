/*
 * Manages AdMob ads for the game: a banner and a medium-rectangle AdView, each built for a context
 * and reused, plus an interstitial that loads once a counter of game steps reaches a configured
 * threshold. isRemoveAD turns every ad kind off by combining purchase flags, a static switch, a
 * zero show count in config and an installed package check. Per-screen banners also need a Y flag
 * at the AD_Banner_Place ordinal. Callers build views with InitBannerAD or InitRectAD, then
 * request them; for interstitials, PreInitFullAD sets the threshold, CountFullAd counts and starts
 * InitFullAD plus LoadFullAD, and ShowFullAD displays the ad and resets the count. Ad listeners
 * share the load flags, FullAdCount and isClickAd with these methods.
 */
package g0.game.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AD_Manager3 {
    /**
     * Current screen; isAdBannerEnabled uses its ordinal as the flag index, and every listener
     * prefixes its log lines with its name, so callers set it before InitBannerAD and
     * RequestBannerAd.
     */
    public AD_Banner_Place AdBannerPlace = AD_Banner_Place.Home;
    private static final String LOG_TAG = "AdMob>";
    public Context mContext;
    GlobalVariable gv;

    /**
     * These ids are the fallback when the config key has no value, and they replace the configured
     * id whenever test mode is on.
     */
    static String Admob_BannerAd_Id_Test = "ca-app-pub-3940256099942544/6300978111";
    static String Admob_FullAd_Id_Test = "ca-app-pub-3940256099942544/1033173712";
    static String Admob_RewardAd_Id_Test = "ca-app-pub-3940256099942544/5224354917";


    public AdView BannerAD_AdMob;
    public AdView RectAD_AdMob;
    /**
     * Remembers the context each AdView was built with; a call with a different context builds a
     * new AdView instead of reusing the old one.
     */
    public Context BannerAdContext;
    public Context RectAdContext;



    /**
     * Cleared when a request starts and set true only by the listener's onAdLoaded callback.
     */
    public boolean isBannerAdLoadSuccess = false;
    public boolean isRectAdLoadSuccess = false;

    /**
     * Built in ProcFullAdEvent and handed to InterstitialAd.load by LoadFullAD, so InitFullAD has
     * to have run before a load is posted.
     */
    InterstitialAdLoadCallback FullAdEventListener;
    FullScreenContentCallback FullAdContentCallback;
    InterstitialAd FullAD_AdMob;
    boolean isFullAdLoading = false;
    /**
     * Seconds; CountFullAd treats a load flagged as running longer than this as stale and starts a
     * new one.
     */
    int FullAdLoadTimeout = 15; //全廣告逾時
    boolean isFullAdLoadSuccess = false;
    public Context FullAdContext;
    /**
     * Steps counted toward the next interstitial; ShowFullAD, ClearFullCount and clicks on the
     * banner or rectangle set it back to 0.
     */
    public  int FullAdCount = 0;
    /**
     * Milliseconds between InitFullAD and the posted LoadFullAD in CountFullAd.
     */
    int LoadFullAdDelayTime = 100;
    /**
     * Threshold for FullAdCount; at 0, CountFullAd returns false at once.
     */
    public int FullAdShowCount = 0;
    public boolean isClickAd = false;   //是否有點擊到廣告
    /**
     * Time the last interstitial load started, compared against FullAdLoadTimeout.
     */
    Date dtProcFullAdLoad;

    static List<String> testDeviceIds;

    /**
     * Static, so it affects every instance; true makes isRemoveAD true for banner, rectangle and
     * interstitial alike.
     */
    public static boolean AD_Off_Flag = false;    //關閉廣告
    public enum AD_Banner_Place{
        Home, SelectPack, SelectLevel,PlayPuzzle,PuzzlePause,PlayQuiz
    }

    public AD_Manager3(Context context) {
        mContext = context;
        // The application object must be a GlobalVariable, or the cast throws ClassCastException;
        // gv supplies config, app data and promo state.
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void InitAdmob(Context context) {
        // Static list shared by every request that builds a RequestConfiguration, so InitAdmob
        // runs before any Request or Load call.
        testDeviceIds = Arrays.asList("E40E2BF3C45AFD70AE8F4E0828F87C93",
                "F36CA1FB6098DB4B814FA893262B0826",
                "B7DF43ACFFD3350AC25C27BB1E6E9A12",
                "18241724AF29F96BC7D399AA9F6EBA56");
        MobileAds.initialize(context);
        Log.d(LOG_TAG, "MobileAds.initialize()");
        // Seeds the load timestamp, so the timeout test in CountFullAd has a value before the
        // first load.
        dtProcFullAdLoad = new Date();
    }

    //<editor-fold desc="AD_Manager3监听器">
    // listener
    private OnAD_ManagerListener onADManager_Listener;

    public interface OnAD_ManagerListener {
        /**
         * Called from onAdDismissedFullScreenContent once the user closes an interstitial.
         */
        public void onFullADClose();
    }

    public void setOnADManagerListener(OnAD_ManagerListener l) {
        onADManager_Listener = l;
    }
    //</editor-fold>

    public boolean isRemoveAD() {
        // Any single true condition removes all ads. For example, setting ad_full_count to 0 in
        // config also turns off the banner and rectangle, not only interstitials.
        return  gv.objAppData.isRemoveAds()||
                gv.objPromoMgr.isPureVer()||
                AD_Off_Flag||
                cfg_FullAdShowCount()==0||
                MyTools.CheckAppExist(mContext,mContext.getString(R.string.ProVerPkgName));
    }
    int cfg_FullAdShowCount(){
        // Defaults to 5 steps when the config key is missing.
        return gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_count, 5);
    }
    /**
     * 目前無廣告版推廣內容
     */
    public String cfg_PureVerStr() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver, "");
    }
    public int cfg_OfflineCards() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.offline_cards, 5);
    }
    public ArrayList<String> cfg_RatePromoteFlag() {
        return gv.mConfigManager.getList(ConfigManager.ConfigKey.rate_promote_flag, "");
    }

    public String cfg_Ad_Rating() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.ad_rating, "");
    }
    public ArrayList<String>  cfg_AD_Banner_OnOff_Flag(){
        return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_banner_on_off_flag, "");
    }
    //<editor-fold desc="BannerAD">
    public View InitBannerAD(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        isBannerAdLoadSuccess = false;
        // A disabled place still gets an empty layout, so the caller can add the returned view
        // either way.
        if (!isAdBannerEnabled(AdBannerPlace)) return layout;

        // Reuses the AdView for repeat calls with the same context; a new context, or no AdView
        // yet, rebuilds it with a new id, listener and size.
        if (BannerAdContext != context || BannerAD_AdMob == null) {
            BannerAdContext = context;

            BannerAD_AdMob = new AdView(context);

            String BannerAdID = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner_admob, Admob_BannerAd_Id_Test);
            if(gv.objAppData.isTestMode()){
                BannerAdID = Admob_BannerAd_Id_Test;
            }

            BannerAD_AdMob.setAdUnitId(BannerAdID);
            // ProcBannerEvent returns early when ads are removed, so the AdView then has no
            // listener and isBannerAdLoadSuccess stays false.
            ProcBannerEvent();
            Log.d(LOG_TAG, "BannerAD_AdMob>init() " +((gv.objAppData.isTestMode())?"Test Mode":BannerAdID));
            // An AdView takes its size only once, so the size follows the width and orientation
            // of the call that creates it.
            AdSize adSize = getAdSize();
            BannerAD_AdMob.setAdSize(adSize);
        }
        // A reused AdView leaves the layout of the previous call first.
        if (BannerAD_AdMob.getParent() != null) ((ViewGroup) BannerAD_AdMob.getParent()).removeView(BannerAD_AdMob);
        layout.addView(BannerAD_AdMob);
        return layout;
    }

    public void RequestBannerAd() {
        // Does nothing when the current place is off, or when InitBannerAD has not built an AdView
        // yet.
        if (!isAdBannerEnabled(AdBannerPlace)) return;
        if (BannerAD_AdMob != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // A new configuration holding only the test devices replaces the global one each time,
            // and the rating settings go on top only when getRatingAdTag returns a value, so a
            // rating from an earlier call does not carry over.
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

            //依設定限制廣告內容分級
            String adRating = getRatingAdTag();
            if (!adRating.isEmpty())
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(adRating).build());

            // Cleared before loadAd so the flag describes this request until the listener reports
            // back.
            isBannerAdLoadSuccess = false;
            AdRequest adRequest = builder.build();
            BannerAD_AdMob.loadAd(adRequest);
            BannerAD_AdMob.setVisibility(View.VISIBLE);
            Log.d(LOG_TAG, "BannerAD_AdMob>loadAd()");
        }
    }

    public void ProcBannerEvent() {
        if (isRemoveAD()) return;
        if (BannerAD_AdMob != null) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdLoaded");
                    isBannerAdLoadSuccess = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    isBannerAdLoadSuccess = false;
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdFailedToLoad: " + adError.getResponseInfo());
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdOpened");
                }

                @Override
                public void onAdClicked() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onAdClicked");
                    // A click on the banner marks isClickAd and restarts the interstitial
                    // countdown from 0.
                    isClickAd = true;
                    FullAdCount = 0;
                }

                public void onAdClosed() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdClosed");
                }

                @Override
                public void onAdImpression() {
                }
            };

            BannerAD_AdMob.setAdListener(adListener);
        }
    }

    /**
     * Example: with flag list Y,N,Y, Home (0) and SelectLevel (2) are on, SelectPack (1) is off,
     * and PlayPuzzle (3) is past the end, so it is off too.
     */
    public boolean isAdBannerEnabled(AD_Banner_Place pAdBannerPlace) {
        ArrayList<String> arrFlag = cfg_AD_Banner_OnOff_Flag();
        int adIndex = pAdBannerPlace.ordinal();
        if (adIndex >= arrFlag.size()) return false;
        return (arrFlag.get(adIndex).equals("Y"));
    }

    // 取得視窗寬度，來設定BannerAD尺寸
    private AdSize getAdSize() {
        Display dis = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 取得螢幕尺寸
        DisplayMetrics outMetrics = new DisplayMetrics();
        dis.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

    }


    /**
     * True only while an AdView exists and its request is still pending.
     */
    public boolean isBannerAdLoading() {
        if (BannerAD_AdMob != null) {
            return BannerAD_AdMob.isLoading();
        }
        return false;
    }

    //</editor-fold>

    //<editor-fold desc="RectAD">
    public View InitRectAD(Context context) {
        // Unlike InitBannerAD, returns null when ads are removed, so callers must check before
        // adding the view.
        if (isRemoveAD()) return null;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Same reuse rule as the banner: an AdView is rebuilt only for a new context or when none
        // exists.
        if (RectAdContext != context || RectAD_AdMob == null) {
            RectAdContext = context;

            RectAD_AdMob = new AdView(context);
            RectAD_AdMob.setAdSize(AdSize.MEDIUM_RECTANGLE);

            String RectAdID= gv.mConfigManager.get(ConfigManager.ConfigKey.ad_rect_admob, Admob_BannerAd_Id_Test);
            if(gv.objAppData.isTestMode()){
                RectAdID = Admob_BannerAd_Id_Test;
            }

            RectAD_AdMob.setAdUnitId(RectAdID);
            ProcRectADEvent();
            Log.d(LOG_TAG, "RectAD_AdMob>init() " +((gv.objAppData.isTestMode())?"Test Mode":RectAdID));
        }
        if (RectAD_AdMob.getParent() != null) ((ViewGroup) RectAD_AdMob.getParent()).removeView(RectAD_AdMob);
        layout.addView(RectAD_AdMob);
        return layout;
    }

    public void RequestRectAd() {
        if (isRemoveAD()) return;
        // Skips when there is no AdView or a request is still pending, so repeated calls do not
        // stack requests.
        if (RectAD_AdMob != null&&!RectAD_AdMob.isLoading()) {
            RectAD_AdMob.setVisibility(View.GONE);
            AdRequest.Builder Builder = new AdRequest.Builder();
            MobileAds.setRequestConfiguration(
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

            //依設定限制廣告內容分級
            String adRating = getRatingAdTag();
            if (!adRating.isEmpty())
                MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .setMaxAdContentRating(adRating).build());


            AdRequest adRequest = Builder.build();
            RectAD_AdMob.loadAd(adRequest);
            RectAD_AdMob.setVisibility(View.VISIBLE);
            Log.d(LOG_TAG, "RectAD_AdMob>loadAd()");
        }
    }

    /**
     * Mirrors the banner listener but updates isRectAdLoadSuccess; a click here also resets
     * FullAdCount.
     */
    public void ProcRectADEvent() {
        if (isRemoveAD()) return;
        if (RectAD_AdMob != null) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onRectAdLoaded");
                    isRectAdLoadSuccess = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    isRectAdLoadSuccess = false;
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onRectAdFailedToLoad: " + adError.getResponseInfo());
                }

                @Override
                public void onAdOpened() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onRectAdOpened");
                }

                @Override
                public void onAdClicked() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onRectAdClicked");
                    isClickAd = true;
                    FullAdCount = 0;
                }

                public void onAdClosed() {
                    Log.d(LOG_TAG, AdBannerPlace.name() + ":onRectAdClosed");
                }

                @Override
                public void onAdImpression() {
                }
            };
            RectAD_AdMob.setAdListener(adListener);
        }
    }
    //</editor-fold>
    //<editor-fold desc="全廣告">
    public void PreInitFullAD() {
        // Takes the threshold from config, 5 by default; the overload below sets it directly.
        FullAdShowCount = cfg_FullAdShowCount();
    }
    public void PreInitFullAD(int pFullAdShowCount) {
        FullAdShowCount = pFullAdShowCount;
    }
    public void InitFullAD(Context pContext) {
        // Leaves every field unchanged when ads are removed, so no callbacks get built.
        if (isRemoveAD()) return;
        Log.d(LOG_TAG, "FullAD>InitFullAD()");
        FullAdContext = pContext;
        isFullAdLoading = false;
        isFullAdLoadSuccess = false;
        dtProcFullAdLoad = new Date();

        // Drops any interstitial that loaded but was not shown, and rebuilds both callbacks for
        // the next load.
        FullAD_AdMob = null;
        isClickAd = false;
        ProcFullAdEvent();
    }

    /**
     * @param pbShowIfReady 是否立即Show廣告
     */

    public boolean LoadFullAD(final Context pContext, final boolean pbShowIfReady) {
        if (isRemoveAD()) return false;
        // Shows right away only when the caller asks and an ad is already loaded; the result is
        // then ShowFullAD's.
        if (pbShowIfReady && isFullADReady()) {
            return ShowFullAD(pContext);
        }

        // The load is posted to the calling thread's looper, and the method returns false at once;
        // the result arrives later through FullAdEventListener.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {

                AdRequest.Builder Builder = new AdRequest.Builder();
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

                //依設定限制廣告內容分級
                String adRating = getRatingAdTag();
                if (!adRating.isEmpty())
                    MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .setMaxAdContentRating(adRating).build());

                String FullAdID = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_admob, Admob_FullAd_Id_Test);
                if(gv.objAppData.isTestMode()){
                    FullAdID = Admob_FullAd_Id_Test;
                }

                AdRequest adRequest = Builder.build();
                // Drops the previous ad and restarts the timeout clock before marking the load as
                // running.
                FullAD_AdMob = null;
                dtProcFullAdLoad = new Date();
                isFullAdLoading = true;
                InterstitialAd.load(pContext, FullAdID, adRequest, FullAdEventListener);

                Log.d(LOG_TAG, "FullAD>LoadFullAD/InterstitialAd.load()");
                isFullAdLoadSuccess = false;
            }
        });
        return false;
    }

    public void ProcFullAdEvent() {
        if (isRemoveAD()) return;
        // Built fresh on each InitFullAD; onAdLoaded attaches it to every interstitial that
        // arrives.
        FullAdContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                Log.d(LOG_TAG, "onFullAdClicked()");
                isClickAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(LOG_TAG, "onFullAdDismissedFullScreenContent()");
                // The ad is dropped on close, and the manager listener, if set, is told the
                // interstitial ended.
                FullAD_AdMob = null;
                if (onADManager_Listener != null) {
                    onADManager_Listener.onFullADClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(LOG_TAG, "onFullAdFailedToShowFullScreenContent():" + adError.getMessage());
                // Called when fullscreen content failed to show.
                FullAD_AdMob = null;
            }

            @Override
            public void onAdImpression() {
                Log.d(LOG_TAG, "onFullAdImpression()");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Cleared as soon as the ad shows, so isFullADReady turns false and each loaded ad
                // is shown at most once.
                FullAD_AdMob = null;
                Log.d(LOG_TAG, "onFullAdShowedFullScreenContent()");
            }
        };

        FullAdEventListener = new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Storing the ad is what makes isFullADReady true; the content callback is
                // attached before it can be shown.
                FullAD_AdMob = interstitialAd;
                FullAD_AdMob.setFullScreenContentCallback(FullAdContentCallback);


                isFullAdLoadSuccess = true;
                isFullAdLoading = false;
                Log.d(LOG_TAG, "admob:onFullAdLoaded");
            }

            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d(LOG_TAG, "admob:onFullAdFailedToLoad:" + adError.getMessage());
                FullAD_AdMob = null;
                // Clearing the loading flag lets the next CountFullAd that reaches the threshold
                // retry at once, without waiting for the timeout.
                isFullAdLoading = false;
            }
        };
    }

    /**
     * 清除全廣告顯示次數
     */
    public void ClearFullCount() {
        FullAdCount = 0;
        Log.d(LOG_TAG, "FullAd:ClearFullCount()");
    }

    /**
     * Returns the new total, e.g. 3 plus 2 steps gives 5.
     */
    public int AddFullCount(int Steps) {
        FullAdCount += Steps;
        Log.d(LOG_TAG, "FullAd:AddFullCount(" + FullAdCount + ")");
        return FullAdCount;
    }

    /**
     * 累計全廣告顯示次數，
     * @param iAdded      累加次數
     */

    public boolean CountFullAd(final Context pContext, int iAdded) {
        // Returns false when the threshold is 0, when ads are removed, or below API 21 (Lollipop);
        // in those cases nothing is counted.
        if (FullAdShowCount == 0) return false;
        if (isRemoveAD()) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        AddFullCount(iAdded);
        Log.d(LOG_TAG, "FullAd:Count>" + FullAdCount + "/" + FullAdShowCount);

        // Example: threshold 5, count 3, iAdded 2 gives 5 >= 5. With no ad ready and no load
        // running, or a load started more than 15 seconds ago, it re-inits, schedules a load after
        // 100 ms and returns true. The count is not reset here, so later calls stay at the
        // threshold until ShowFullAD clears it.
        if (isReachFullShowCount()) {
            if (!isFullADReady()&&(!isFullAdLoading||(MyTools.GetSecsBetweenTwoDate(new Date(),dtProcFullAdLoad)>FullAdLoadTimeout))) {
                InitFullAD(pContext);
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadFullAD(pContext, false);

                    }
                }, LoadFullAdDelayTime);  //延後執行
                // True means a load was started, not that an ad was shown.
                return true;
            }
        }
        return false;
    }

    public boolean isReachFullShowCount() {
        // Example: count 5 and threshold 5 counts as reached, because the test is >=.
        return FullAdCount >= FullAdShowCount;
    }


    /**
     * 顯示全廣告，並清除顯示次數
     */
    public boolean ShowFullAD(Context pContext) {
        // The count resets only when an ad is actually shown; pContext has to be an Activity for
        // the cast in show.
        if (isRemoveAD()) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        Log.d(LOG_TAG, "FullAD>ShowFullAD");
        if (FullAD_AdMob != null) {
            FullAdCount = 0;
            isFullAdLoadSuccess=false;
            FullAD_AdMob.show((Activity) pContext);
            return true;
        } else {
            return false;
        }
    }

    public boolean isFullADReady() {
        return (FullAD_AdMob != null);
    }

    /**
     * Expects config text of at least three parts split by semicolons: tag, version, tag. With
     * X;2.1;Y, app version 2.3 gives X and 2.0 gives Y; fewer parts, or empty config, give an
     * empty string. Float.parseFloat throws NumberFormatException for a version like 1.2.3.
     */
    public String getRatingAdTag() { //依設定與版本取得廣告內容分級
        String cfgAdRatingStr = cfg_Ad_Rating();
        if (!cfgAdRatingStr.isEmpty()) {
            String aryRating[] = cfgAdRatingStr.split(";");
            if (aryRating.length >= 3) {
                float ver1 = Float.parseFloat(MyTools.GetAppVerStr(mContext));
                float ver2 = Float.parseFloat(aryRating[1]);
                if (ver1 >= ver2) {
                    return aryRating[0];
                } else {
                    return aryRating[2];
                }
            }
        }
        return "";
    }


    //</editor-fold>

    public void onResume(Context pContext) {
        // Keeps mContext on the current activity, because getAdSize casts it to Activity and
        // isRemoveAD reads package info through it.
        mContext = pContext;
        if (BannerAD_AdMob != null) BannerAD_AdMob.resume();
        if (RectAD_AdMob != null) RectAD_AdMob.resume();
    }

    /**
     * Pauses both AdViews if they exist; onResume resumes them.
     */
    public void onPause() {
        if (BannerAD_AdMob != null) BannerAD_AdMob.pause();
        if (RectAD_AdMob != null) RectAD_AdMob.pause();
    }

    /**
     * Destroys both AdViews but keeps the references, so the Init methods rebuild only when the
     * context changes.
     */
    public void onDestroy() {
        if (BannerAD_AdMob != null) BannerAD_AdMob.destroy();
        if (RectAD_AdMob != null) RectAD_AdMob.destroy();
    }

    /**
     * Maps four AdRequest error codes to text; any other code gives an empty string.
     */
    public String getAd_ErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
