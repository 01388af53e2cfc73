/*
 * Keeps the player's score in memory and in SharedPreferences, but only when the fun_score_enabled
 * string resource is "Y". The constructor loads the saved score, and each change is written back
 * at once through SaveData.
 */
package g0.game.lib.common;

import android.content.Context;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

public class ScoreManager {
    private static ScoreManager mScoreManager;
    int mUserScore = 0;
    final int InitScore = 100;
    public boolean isNewUser = false;
    Context mContext;

    // Vars
    final static String PREF_SHAREDPREFERENCES_NAME = "SHAREDPREFERENCES_SCORE";
    public GlobalVariable gv;
    boolean SoundEnabled = true;
    final static String PREF_USERSCORE = "USER_SCORE";

    public ScoreManager(Context ctx) {
        mContext = ctx;
        gv = (GlobalVariable) ctx.getApplicationContext();

        if (isScoreFunEnabled()) {
            // -99 marks that no score has been saved. A first run starts the player at 100, saves
            // it, and sets isNewUser. When the feature is off, the score stays 0 and nothing is
            // read.
            mUserScore = mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PREF_USERSCORE, -99);
            if (mUserScore == -99) {
                isNewUser = true;
                mUserScore = InitScore;
                SaveData();
            }
        }
    }

    public static ScoreManager getInstance(Context mContext) {
        if (mScoreManager == null)
            mScoreManager = new ScoreManager(mContext);
        return mScoreManager;
    }

    // 是否開啟分數功能
    public boolean isScoreFunEnabled() {
        return mContext.getString(R.string.fun_score_enabled).equals("Y");
    }

    // 新增用戶對話盒
    public String getNewUserMsg() {
        // The message resource's format placeholder receives InitScore as a string, "100".
        return String.format(mContext.getString(R.string.NewUser_Msg), InitScore + "");
    }

    public int getUserScore() {
        return mUserScore;
    }

    public void setUserScore(int score) {
        mUserScore = score;
        SaveData();
    }

    // 加分
    public void addScore(int score) {
        mUserScore += score;
        SaveData();
    }

    // 扣分，不足扣回傳False
    public boolean removeScore(int score) {
        // Refuses a deduction larger than the balance and leaves the score unchanged. An equal
        // amount is allowed and takes the score to 0.
        if (score > mUserScore)
            return false;
        mUserScore -= score;
        SaveData();
        return true;
    }

    private void SaveData() {
        mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(PREF_USERSCORE, mUserScore).commit();
    }

}
