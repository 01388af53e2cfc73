/*
 * Application subclass that builds the app-wide helpers once at process start and exposes them as
 * public fields; activities and library classes reach them by casting getApplication() or
 * getApplicationContext(). onCreate reads the app id and store mode from resources and creates the
 * storage, sound, log, promo and app-data helpers. It then sets up remote config, ads and
 * analytics, in that order.
 */
package g0.game.lib.app;

import android.app.Application;
import android.graphics.Typeface;

import g0.game.lib.R;
import g0.game.lib.ad.AD_Manager3;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyLogManager;
import g0.game.lib.common.MyStorage;
import g0.game.lib.common.SoundManager;
import g0.game.lib.common.TinyDB;
import g0.game.lib.myappbar.MyAppBar;

/**
 * 共用函式庫: 提供AP層所有的全域變數(功能類的object...) //非功能類的注意繼承問題 & 注意常數設定(請使用Constants)
 */
public class GlobalVariable extends Application {
    public boolean   CustomMode = false; // true:使用者設定模式 false:正常模式

    public String    test = ""; // for test
    public TinyDB    myDB;
    public MyStorage objMyStorage;
    public SoundManager mSoundManager; //sound pool(for game)
    public MyLogManager mMyLogManager; //log file (for any file)
    public Promo_Manager objPromoMgr; //AD & Store (for AD,IAP...)
    public AppData objAppData;
    public ConfigManager mConfigManager;

    public boolean   UpdateFlag = false;
    public Typeface  custFont;
    public String    AppID ="";
    public String    StoreMode ="1";
    public MyAppBar myAppBar = null;
    public int Cards_Data_Array_ResId = 0;

    public AD_Manager3 objAD_Manager;

    public FGA_Helper myFGA;

    @Override
    public void onCreate() {
        super.onCreate();
        AppID = getString(R.string.appid);
        StoreMode = getString(R.string.store_mode);

        myDB = new TinyDB(this);
        objMyStorage = MyStorage.getInstance(this);
        mSoundManager = SoundManager.getInstance(this);
        mMyLogManager = MyLogManager.getInstance(this);
        objPromoMgr = Promo_Manager.getInstance(this);
        // objAppData must exist before any LevelDataBase is built, since that constructor reads
        // PackID from it.
        objAppData = new AppData(this);

        String remotePath = getString(R.string.ConfigRemotePath);
        String remotePath2 = getString(R.string.ConfigRemotePath2);
        String remoteFileName = getString(R.string.ConfigFileName);

        mConfigManager = ConfigManager.getInstance(this, remotePath, remoteFileName, remotePath2);
        // The listener is attached before LoadRemoteConfigData starts, so onLoadCfgDataFinish
        // cannot fire with no listener in place.
        mConfigManager.setOnConfigManagerListener(new ConfigManager.OnCfg_ManagerListener() {
            @Override
            public void onLoadCfgDataFinish() {
                LoadCfgDataSuccess();
            }
        });
        mConfigManager.LoadRemoteConfigData();

        //other
        objAD_Manager = new AD_Manager3(this);
        // Created after mConfigManager because FGA_Helper.isFGAEnabled reads gv.mConfigManager on
        // every event.
        myFGA = FGA_Helper.getInstance(this);
    }

    /**
     * Hook run when remote config finishes loading: it registers the phone. Being
     * package-private, it can only be overridden from g0.game.lib.app.
     */
    void LoadCfgDataSuccess() {
        mMyLogManager.RegPhone();
    }
}
