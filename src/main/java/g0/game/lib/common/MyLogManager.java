/*
 * Sends two kinds of usage log to URLs taken from ConfigManager: a phone registration whose reply
 * becomes a stored phone GUID, and a level-pass record that is sent only once that GUID exists.
 * RegPhone and LevelPass each build a query string, scramble it with EncodingStr, store the full
 * URL in DataPath and the request kind in curLogType, then call GetData. GetData fetches on a new
 * thread and posts the result to DataLoadedHandler. Only a completed RegPhone request leads on to
 * ProcRegPhoneData, which saves the GUID in SharedPreferences named after gv.AppID.
 */
package g0.game.lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

public class MyLogManager {
    private static MyLogManager mLogManager;
    Context mContext;
    GlobalVariable gv;


    // GUID
    static final String PREF_PHONE_GUID = "PHONE_GUID";


    public MyLogManager(Context ctx) {
        mContext = ctx;
        // The application context must be a GlobalVariable, or this cast throws
        // ClassCastException.
        gv = (GlobalVariable) ctx.getApplicationContext();
    }

    public static MyLogManager getInstance(Context mContext) {
        if (mLogManager == null)
            mLogManager = new MyLogManager(mContext);
        return mLogManager;
    }

    /******************************[ String Encoding ]******************************/
    // 簡易型字串編碼
    String EncodingStr(String orig) {
        // 將原始字串每個字元ASCII code先減2
        String ret = "";
        // Each byte, less 2, becomes two hex digits, and the running total of those values is
        // added at the end as at least four hex digits. For "A" (0x41): 0x41-2 = 0x3f gives "3f",
        // the sum 63 gives "003f", so the result is "3f003f".
        byte[] bytes = orig.getBytes();
        int num, sum = 0;

        for (int i = 0; i < bytes.length; ++i) {
            num = bytes[i] - 2;
            sum += num;
            ret = ret + String.format("%02x", num);
        }
        ret += String.format("%04x", sum);
        return ret;
    }


    /******************************[ Vars ]******************************/
    enum LogType {
        None,
        RegPhone,
        LevelPass
    }
    String DataPath = "";
    /**
     * GetData's thread reads curLogType and DataPath when it runs, and the handler reads
     * curLogType again when the message arrives.
     */
    LogType curLogType = LogType.None;
    String RecvData = "";

    private static final int COMPLETE = 0;
    private static final int FAILED = 1;
    /**
     * No Looper is passed, so the messages are handled on the looper of the thread that built this
     * instance. A FAILED message, and COMPLETE for any kind other than RegPhone, are consumed with
     * no action.
     */
    private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case COMPLETE:
                        switch (curLogType) {
                            case RegPhone:
                                ProcRegPhoneData();
                                break;
                        }
                        break;
                }
            } catch (Exception ex) {
            }
            return true;
        }
    });


    // 註冊手機
    public void RegPhone() {
        if (!MyTools.isInternetConnected(mContext))
            return;

        // check global variable
        if (gv.objAD_Manager == null)
            return;

        // An empty URL setting turns registration off.
        String url = gv.mConfigManager.get(ConfigManager.ConfigKey.log_reg_phone_url, "");
        if (url.isEmpty())
            return;

        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();

        String postdata = "";
        postdata += "A_AID=" + gv.AppID;
        postdata += "&A_VER=" + MyTools.GetAppVerStr(mContext);
        postdata += "&A_LANG=" + config.locale.toString();
        postdata += "&A_DPI=" + mContext.getString(R.string.which_screen);
        postdata += "&P_VER=" + Build.VERSION.SDK_INT;
        // Keeps at most the first 20 characters of the device model.
        postdata += "&P_MDL=" + Build.MODEL.substring(0, Math.min(Build.MODEL.length(), 20));

        postdata += "&";
        // The trailing "&" is added before encoding, so it is part of the scrambled value and not
        // part of the outer URL.
        postdata = EncodingStr(postdata);

        DataPath = url + "?cmd=" + postdata;
        curLogType = LogType.RegPhone;
        GetData();
    }

    // 遊戲進程log
    public void LevelPass(String puzzleID, int levelNo, String score, String result, int remainTime) {
        // A minimum of 0 or less, which is also the default, turns level logging off. Otherwise
        // only levels above it are logged: with a minimum of 5, level 5 is skipped and level 6 is
        // sent.
        int minLevelNo = gv.mConfigManager.get(ConfigManager.ConfigKey.log_level_pass_min_level, 0);
        if (minLevelNo <= 0)
            return;

        if (!MyTools.isInternetConnected(mContext))
            return;

        if (levelNo <= minLevelNo)
            return;

        if (gv.objAppData.isTestMode())
            return;

        // check global variable
        if (gv.objAD_Manager == null)
            return;

        // 取得設定
        String url = gv.mConfigManager.get(ConfigManager.ConfigKey.log_level_pass_url, "");
        // The GUID exists only after RegPhone has received and stored a reply, so level logs are
        // dropped until registration has succeeded.
        String guid = GetPhoneGuid();
        if (guid.isEmpty())
            return;
        if (url.isEmpty())
            return;

        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();

        String postdata = "";
        postdata += "?AID=" + gv.AppID;
        postdata += "&UID=" + guid;
        postdata += "&PID=" + puzzleID;
        postdata += "&LNO=" + levelNo;
        postdata += "&LPD=" + score;
        postdata += "&A_VER=" + MyTools.GetAppVerStr(mContext);
        postdata += "&RS=" + result;
        // A remainTime of -1 sends SCR with no value.
        postdata += "&SCR=" + (remainTime == -1 ? "" : remainTime);
        postdata += "&";

        postdata = EncodingStr(postdata);

        DataPath = url + "?cmd=" + postdata;
        curLogType = LogType.LevelPass;
        GetData();
    }

    // 取得PhoneGuid
    public String GetPhoneGuid() {
        return "" + mContext.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).getString(PREF_PHONE_GUID, "");
    }

    // 儲存註冊手機取得的GUID
    void ProcRegPhoneData() {
        // A reply shorter than 16 characters is ignored and any GUID already stored is kept.
        // commit() writes synchronously.
        if (RecvData.length() >= 16)
            mContext.getSharedPreferences(gv.AppID, Context.MODE_PRIVATE).edit().putString(PREF_PHONE_GUID, RecvData).commit();
    }


    /******************************[ 非同步資料存取 ]******************************/
    void GetData() {
        Thread t = new Thread() {
            public void run() {
                try {
                    // 取得資料
                    RecvData = MyTools.GetUrlData(DataPath, "");
                    switch (curLogType) {
                        case RegPhone:
                            // For registration, a null or empty reply counts as failure. Other
                            // kinds always report COMPLETE.
                            if (RecvData == null || RecvData.isEmpty())
                                DataLoadedHandler.sendEmptyMessage(FAILED);
                            else
                                DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            break;
                        case LevelPass:
                            DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            break;
                        default:
                            DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            break;
                    }
                } catch (Exception ex) {
                    // 發送失敗
                    DataLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        };
        t.start();
    }
}
