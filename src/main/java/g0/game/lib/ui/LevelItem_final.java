package g0.game.lib.ui;

import android.content.Context;
import android.view.View;

import g0.game.lib.app.LevelDataBase;

/**
 * The cell after a pack's last level: shows FinalLogoResId, bright once the pack is finished
 * (FINAL_ON) and dimmed before (FINAL_OFF).
 */
public class LevelItem_final extends LevelItem_Base {
    public int FinalLogoResId = 0;

    public LevelItem_final(Context context) {
        super(context);
    }

    @Override
    public void setLevelData(LevelDataBase levelData) {
        super.setLevelData(levelData);
        tvCellNo.setVisibility(View.INVISIBLE);
        ivCellMark.setImageResource(FinalLogoResId);
        ivCellMark.setVisibility(View.VISIBLE);
        ivCellMark.setAlpha(levelData.getLevelState() == LevelDataBase.LevelState.FINAL_ON ? 1.0f : 0.4f);
    }
}
