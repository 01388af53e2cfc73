/*
 * Base Activity for the app's screens. onCreate runs PreInit, applies the language, sets the
 * layout, then calls Init and ProcEvent; subclasses override these hooks to build their screens.
 * It also blocks back presses on request and shows the quit dialog on the main screen. It runs a
 * repeating Handler timer tied to the resume state, and forces a font scale of 1 on resources.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

/**
 * 共用函式庫: 所有Activity父原始類別
 */
public class MyActivity extends Activity {
    public static final String PREF_APP = "APP_DATA";
    public static final String PREF_LANGUAGE = "AppLangCode";
    public static final String PREF_CURRCARDINDEX = "CurrentCardIndex";
    public static final String PREF_PASSEDLEVELNO = "PassedLevelNo";

    public static final int aboutBtnID = 1;
    public static final int proBtnID = 2;
    public static final int exitBtnID = 3;
    public static final int moreBtnID = 4;
    public static final int shareBtnID = 5;
    public static final int updateBtnID = 6;
    public static final int resetBtnID = 7;

    public Display display;
    public Configuration config;

    public GlobalVariable gv;

    public boolean isMainActivity = false;
    public boolean HasProVersion = false;
    public boolean showBackAnimationFlag = true;
    public boolean isBlockBackPress = false;
    public boolean isBlockScreen = false;
    public boolean LogScreen = true;
    public boolean isActive = false;
    /**
     * onCreate passes this layout to setContentView right after PreInit, so subclasses must set it
     * by then.
     */
    public int ContentLayoutId;

    public boolean isProVersion()
    {
        // True when the lowercased package name contains ".pro" anywhere in it.
        return (getPackageName().toLowerCase().contains(".pro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isBlockScreen = false;
        isBlockBackPress = false;
        gv = ((GlobalVariable)getApplication());
        PreInit();
        // The locale is applied before setContentView so the inflated layout uses strings for the
        // chosen language.
        LangLib.LanguageInit(this);
        setContentView(ContentLayoutId);

        super.onCreate(savedInstanceState);

        config = getResources().getConfiguration();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Init();
        ProcEvent();
    }

    /**
     * 重起App
     */
    public void RestartApp() {
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // With CLEAR_TOP, if the launcher activity is already in the task, the activities above it
        // are removed.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    public void Reload() {
        // Restarts this screen with the same intent; onCreate runs again, which reapplies the
        // saved language.
        finish();
        startActivity(getIntent());
    }

    public void PreInit() {
    }

    public void Init() {
    }

    public void ProcEvent() {
    }

    public void OpenAboutDialog(Context context) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MyTools.ShowWebViewDialog(context, getString(R.string.app_name) + "(" + pInfo.versionName + ")", getString(R.string.AboutMsg));
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // While either block flag is set, back does nothing; onResume clears both flags.
        if (isBlockBackPress || isBlockScreen) return;
        if (isMainActivity) {
            // The main screen shows the quit dialog instead of closing.
            gv.objPromoMgr.showQuitDialog(this);
        } else {
            super.onBackPressed();
            gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            if (showBackAnimationFlag) {
                overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);
            }
        }
    }

    Handler hTimer;
    boolean isMyTimerEnabled = false;
    boolean isMyTimerActive = false;
    long myTimer_millisecond = 0;

    public void StartMyTimer(long millisecond) {
        // Zero or negative intervals are ignored, and a call made while a chain is scheduled does
        // nothing, so only one chain runs at a time.
        if (millisecond<=0) return;
        if (isMyTimerActive==true) return;

        isMyTimerEnabled = true;
        if (hTimer==null) {
            hTimer = new Handler();
        }
        myTimer_millisecond = millisecond;

        isMyTimerActive = true;
        // The first tick comes after a fixed 1000 ms and later ticks every millisecond ms; e.g.
        // StartMyTimer(500) ticks at about 1000, 1500 and 2000 ms.
        hTimer.postDelayed(new Runnable() {
            public void run() {
                MyTimer();
                // 當 activity 是 resume 狀態時, 才設定下一個 delay (recursive runnable)
                if (isActive) {
                    // Once the activity is paused, the chain stops after its next tick and
                    // isMyTimerActive becomes false, so ContinueMyTimer in onResume can start it
                    // again.
                    hTimer.postDelayed(this, myTimer_millisecond);
                } else
                    isMyTimerActive = false;
            }
        }, 1000);
    }

    // called on every timer tick
    public void MyTimer() {
    }

    /**
     * Also clears the enabled flag, so onResume will not restart the timer; onDestroy calls this.
     */
    public void EndMyTimer() {
        isMyTimerEnabled = false;
        myTimer_millisecond = 0;
        if (hTimer != null) {
            hTimer.removeCallbacksAndMessages(null);
            hTimer = null;
        }
        isMyTimerActive = false;
    }

    /**
     * Keeps isMyTimerEnabled set, so ContinueMyTimer can resume with the same interval.
     */
    void PauseMyTimer() {
        if (hTimer != null) {
            hTimer.removeCallbacksAndMessages(null);
        }
        isMyTimerActive = false;
    }

    void ContinueMyTimer() {
        if (isMyTimerEnabled) {
            StartMyTimer(myTimer_millisecond);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isBlockScreen = false;
        isBlockBackPress = false;
        isActive = true;
        ContinueMyTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EndMyTimer();
        super.onDestroy();
    }

    @Override
    public Resources getResources() { //force Configuration
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Resets any system font scale, e.g. 1.3, to 1.0 so text sizes ignore the user's font
        // setting; this runs on every getResources call.
        if (config.fontScale != 1.0f) {//非默认值
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

}
