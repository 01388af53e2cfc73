/*
 * Adds a row of three stars to the level cell. The row shows only for passed levels, and it lights
 * as many stars as the number stored as the level's best record.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;

/**
 * Level cell that also shows the stars (1-3) of a passed level's best record.
 */
public class LevelItem_b extends LevelItem_Base {
    ImageView[] ivStars;

    public LevelItem_b(Context context) {
        super(context);
        ivStars = new ImageView[]{(ImageView) findViewById(R.id.ivCellStar1),
                (ImageView) findViewById(R.id.ivCellStar2), (ImageView) findViewById(R.id.ivCellStar3)};
    }

    @Override
    public void setLevelData(LevelDataBase levelData) {
        super.setLevelData(levelData);
        boolean passed = levelData.getLevelState() == LevelDataBase.LevelState.PASS;
        // The best record is read as a star count, with 0 as the fallback; e.g. 2 lights the first
        // two stars and dims the third, and any value above 3 lights all three.
        int stars = passed ? MyTools.TryParseInt(levelData.getBestRec(), 0) : 0;
        findViewById(R.id.llCellStars).setVisibility(passed ? View.VISIBLE : View.GONE);
        for (int i = 0; i < ivStars.length; i++) {
            ivStars[i].setImageResource(i < stars ? R.drawable.lv_star_on : R.drawable.lv_star_off);
        }
    }
}
