/*
 * Exercises the level-selection grid for the first pack with a loaded config that allows one level
 * offline. The helpers find a visible cell by level index, tap it and report what started, or
 * sample one drawn pixel; they use the grid and act fields that the test fills in first. The test
 * walks the snake layout, each cell state and its stars, and the connecting line drawn into each
 * cell. It then checks what a tap does in each state: online, offline, in test mode, with ads
 * removed, and after the level count changes.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.activity.Act_MyStore3;
import g0.game.lib.app.LevelDataBase.LevelState;
import g0.game.lib.ui.LevelItem_Base;
import g03k.star.game.My_Act_PlayPuzzle;
import g03k.star.game.My_Act_SelectLevels;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The level grid's snake path and states, and what a tap on each state does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {
    GridView grid;
    My_Act_SelectLevels act;

    /**
     * Searches only the grid's laid-out children and skips hidden placeholders, so it returns null
     * for a level that is not on screen.
     */
    LevelItem_Base cell(int levelIdx) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            LevelItem_Base c = (LevelItem_Base) grid.getChildAt(i);
            if (c.getVisibility() == View.VISIBLE && c.ItemData.LevelIdx == levelIdx) return c;
        }
        return null;
    }

    /** Taps the level's cell; returns the level position of the play screen it opened, or -1. */
    int tap(int levelIdx) {
        LevelItem_Base c = cell(levelIdx);
        grid.performItemClick(c, grid.indexOfChild(c), 0);
        Intent i = shadowOf(act).getNextStartedActivity();
        // A result of -1 means nothing started, as happens for a LOCK level, and -2 means some
        // other screen started. Otherwise the pack must be 0 and the level position is returned.
        if (i == null) return -1;
        if (!i.getComponent().getClassName().equals(My_Act_PlayPuzzle.class.getName())) return -2;
        assertEquals(0, i.getIntExtra("PackIdx", -1));
        return i.getIntExtra("LevelPos", -1);
    }

    /**
     * Draws the view into a fresh ARGB bitmap and returns one pixel from it. A value of 0 is fully
     * transparent, meaning no line was drawn at that spot.
     */
    static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void levelGrid() throws Exception {
        GlobalVariable gv = MainStartTest.config("offline_cards=1", true);
        // A last passed index of 0 with a record of 2 makes level 0 PASS with two stars on. Level
        // 1 is then the next to PLAY, and the later levels are locked.
        gv.objAppData.setCurPassLevelIdx(0, 0);
        gv.objAppData.SetPackLevelRec("pk01", 0, "2");
        Intent in = new Intent().putExtra("PackIdx", 0);
        ActivityController<My_Act_SelectLevels> ctl = Robolectric.buildActivity(My_Act_SelectLevels.class, in).setup();
        act = ctl.get();
        ShadowLooper.idleMainLooper();
        grid = act.findViewById(R.id.gvLevels);
        assertEquals("1/4", ((TextView) act.findViewById(R.id.tvTitleInfo2)).getText().toString());

        // snake path: even rows run left to right, odd rows right to left
        int cols = grid.getNumColumns();
        for (int l = 0; l < 4; l++) {
            // Worked example with three columns: level 3 falls in row 1, which is odd, so col = 3
            // - 1 - 0 = 2 and its child index is 5.
            int row = l / cols, col = row % 2 == 0 ? l % cols : cols - 1 - l % cols;
            assertEquals(l, ((LevelItem_Base) grid.getChildAt(row * cols + col)).ItemData.LevelIdx);
        }
        LevelState[] states = {LevelState.PASS, LevelState.PLAY, LevelState.LOCK, LevelState.LOCK2};
        for (int l = 0; l < 4; l++) assertEquals(states[l], cell(l).ItemData.getLevelState());
        int[] stars = {R.drawable.lv_star_on, R.drawable.lv_star_on, R.drawable.lv_star_off};
        int[] starIds = {R.id.ivCellStar1, R.id.ivCellStar2, R.id.ivCellStar3};
        for (int s = 0; s < 3; s++)
            assertEquals(stars[s], shadowOf(((ImageView) cell(0).findViewById(starIds[s])).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, cell(1).findViewById(R.id.llCellStars).getVisibility());
        // the first cell's line leaves to the right only; the last one (row 2, right end) comes from above
        LevelItem_Base first = cell(0), last = cell(3);
        // The line checks read pixels at mid-height on the side edges and one pixel below the top
        // at the middle. A colored pixel means a line segment is there; 0 means none.
        int h = first.getHeight();
        assertEquals(act.getColor(R.color.lv_pass), pixel(first, first.getWidth() - 1, h / 2));
        assertEquals(0, pixel(first, 0, h / 2));
        assertEquals(act.getColor(R.color.lv_lock), pixel(last, last.getWidth() / 2, 1));
        assertEquals(0, pixel(last, last.getWidth() - 1, h / 2));
        TestKit.shot(act.getWindow().getDecorView(), "levels");

        assertEquals(0, tap(0));
        assertEquals(1, tap(1));
        // A LOCK cell starts nothing, while a LOCK2 cell opens the store screen instead of a
        // level.
        assertEquals(-1, tap(2));
        LevelItem_Base lock2 = cell(3);
        grid.performItemClick(lock2, grid.indexOfChild(lock2), 0);
        assertEquals(Act_MyStore3.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // offline only the first offline_cards levels open
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the active network cleared above, the app is offline, and offline_cards=1 lets only
        // level 0 open. Level 1 starts nothing and shows the no-connection message instead.
        assertEquals(0, tap(0));
        assertEquals(-1, tap(1));
        assertEquals(act.getString(R.string.NoInternetConnected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // test mode: a long press on the title turns on marking levels passed with a tap
        gv.objAppData.isTestMode = true;
        TextView title = act.findViewById(R.id.tvTitleInfo);
        title.performLongClick();
        assertEquals("Starter [On]", title.getText().toString());
        // In test mode this tap opens nothing but marks level 2 as passed: the last passed index
        // moves to 2 and the level's record becomes 3.
        assertEquals(-1, tap(2));
        assertEquals(2, gv.objAppData.getCurPassLevelIdx(0));
        assertEquals("3", gv.objAppData.GetPackLevelRec("pk01", 2));

        // ads removed: the LOCK2 level is playable, and offline limits are gone
        gv.objAppData.isTestMode = false;
        // The remove-ads flag is read again after pause and resume. The network is still off at
        // this point, so tap(3) returning 3 also shows that the offline limit no longer applies.
        gv.getSharedPreferences(gv.AppID, 0).edit().putBoolean("IAP_ID_REMOVEADS", true).commit();
        ctl.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(LevelState.PLAY, cell(3).ItemData.getLevelState());
        assertEquals(3, tap(3));

        // seven levels on three columns: the last one (row 3, left end) also comes from above
        act.total_levels = 7;
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // With seven levels on three columns, level 6 falls at row 2, column 0, the left end. Its
        // line therefore enters from the top, and its left edge stays transparent. The height h
        // from the first cell is reused for this cell.
        last = cell(6);
        assertEquals(act.getColor(R.color.lv_lock), pixel(last, last.getWidth() / 2, 1));
        assertEquals(0, pixel(last, 0, h / 2));
    }
}
