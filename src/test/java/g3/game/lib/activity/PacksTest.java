/*
 * Checks the pack list twice on shared application state. First, with no remote config, four pack
 * rows show their name, icon, preview and timer marks, and passed/total counts, and the theme-list
 * button is hidden. Then, with a loaded config holding show_myapps_flag=F, that button shows and
 * opens the theme screen. Taps on a row and on the custom button are checked by the intent
 * Robolectric records as the next started activity.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g03k.star.game.My_Act_CustomLevels;
import g03k.star.game.My_Act_SelectLevels;
import g03k.star.game.My_Act_SelectPacks;
import g03k.star.game.My_Dlg_ExpandThemes;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Pack rows (name, icon, preview/timer marks, passed/total), opening a pack, custom packs, theme list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PacksTest {
    static int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void packList() throws Exception {
        GlobalVariable gv = MainStartTest.config("", false);
        // A last passed index of 1 in pack 0 means levels 0 and 1 are passed, so the first row
        // reads 2/4.
        gv.objAppData.setCurPassLevelIdx(0, 1);
        My_Act_SelectPacks act = Robolectric.buildActivity(My_Act_SelectPacks.class).setup().get();
        // Runs the main looper for three simulated seconds so the list and any delayed work settle
        // before the rows are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.ibThemeList).getVisibility());

        ListView lv = act.findViewById(R.id.lvLevelPacks);
        assertEquals(4, lv.getChildCount());
        View pk01 = lv.getChildAt(0), pk03 = lv.getChildAt(2), pk04 = lv.getChildAt(3);
        assertEquals("Starter", ((TextView) pk01.findViewById(R.id.tvPackInfo1)).getText().toString());
        assertEquals("2/4", ((TextView) pk01.findViewById(R.id.tvPackInfo2)).getText().toString());
        assertEquals("0/3", ((TextView) pk04.findViewById(R.id.tvPackInfo2)).getText().toString());
        assertEquals(R.drawable.pack_pk01, res(pk01, R.id.ivPackIcon));
        // Rows are read by position: row 0 is pk01, row 2 is pk03 and row 3 is pk04. Of the rows
        // checked, pk04 is the one that shows the timer.
        assertEquals(R.drawable.preview, res(pk01, R.id.ivPackPreview));
        assertEquals(R.drawable.preview_no, res(pk03, R.id.ivPackPreview));
        assertEquals(View.INVISIBLE, pk01.findViewById(R.id.ivPackTimer).getVisibility());
        assertEquals(View.VISIBLE, pk04.findViewById(R.id.ivPackTimer).getVisibility());
        assertEquals(R.drawable.timer, res(pk04, R.id.ivPackTimer));
        TestKit.shot(act.getWindow().getDecorView(), "packs");

        // Tapping row 1 opens the level grid with PackIdx 1, matching the row's position.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent levels = shadowOf(act).getNextStartedActivity();
        assertEquals(My_Act_SelectLevels.class.getName(), levels.getComponent().getClassName());
        assertEquals(1, levels.getIntExtra("PackIdx", -1));

        act.findViewById(R.id.llCustomBtn).performClick();
        assertEquals(My_Act_CustomLevels.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Rebuilding the config as loaded and then rebuilding the screen is what makes the
        // theme-list button visible.
        gv = MainStartTest.config("show_myapps_flag=F", true);
        act = Robolectric.buildActivity(My_Act_SelectPacks.class).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ibThemeList).getVisibility());
        act.findViewById(R.id.ibThemeList).performClick();
        assertEquals(My_Dlg_ExpandThemes.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
