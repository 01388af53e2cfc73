/*
 * Holds a level's identity (pack index and id, level index and number) and its in-memory state. It
 * reads and writes the level's best record through AppData, keyed by PackID and LevelIdx.
 */
package g0.game.lib.app;

import android.content.Context;

/**
 * 共用函式庫: 主要處理level不需更動的資料(pack_id, pack_index)...
 */
public class LevelDataBase {
    public int LevelNo = 1; //level基本id
    public int LevelIdx =0;
    public String LevelInfo = ""; //for label desc
    public int PackIdx =0;
    public String PackID = "";
    public Context ctx;
    public GlobalVariable gv;
    /**
     * State starts as LOCK and is kept only in this object; callers set it.
     */
    LevelState curLevelState = LevelState.LOCK; //level state
    public enum LevelState {
        LOCK,
        PLAY,
        PASS,
        LOCK2,
        FINAL_OFF,
        FINAL_ON
    }

    public LevelDataBase(Context context, int pack_index, int level_index) {
        ctx = context;
        gv = ((GlobalVariable)ctx.getApplicationContext());

        PackIdx = pack_index;
        LevelIdx =level_index;
        // LevelNo is one-based, so index 0 gives level 1; subclasses may overwrite it.
        LevelNo =level_index +1;
        PackID = gv.objAppData.getPackID(PackIdx);
    }

    public LevelState getLevelState() {
        return curLevelState;
    }

    public void setLevelState(LevelState levelState) {
        curLevelState = levelState;
    }

    public String getBestRec() {
        return gv.objAppData.GetPackLevelRec(PackID, LevelIdx);
    }

    public void setBestRec(String levBestRec) {
        gv.objAppData.SetPackLevelRec(PackID, LevelIdx, levBestRec);
    }
}
