/*
 * Checks the theme-expansion screen with one theme package registered as installed in
 * Robolectric's package manager. Rows are read by position, and each row's action icon shows
 * whether its theme is installed or missing. A tap either starts a store view for the missing
 * package or shows a message for the installed one. The delayed info message is checked twice:
 * once to see that it opens by itself, and once to see that it stays away when the screen is
 * closed before it fires.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g03k.star.game.My_Dlg_ExpandThemes;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The theme list: a row a theme after "mix", installed or download mark, what a tap does. */
@RunWith(RobolectricTestRunner.class)
public class ExpandTest {
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int res(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void themeList() {
        GlobalVariable gv = MainStartTest.config("", false);
        PackageInfo pi = new PackageInfo();
        // Registering c02 makes its row show the installed mark. Because c01 stays missing, the
        // info message also appears.
        pi.packageName = "g03k.star.theme.c02";
        shadowOf(gv.getPackageManager()).installPackage(pi);

        My_Dlg_ExpandThemes act = Robolectric.buildActivity(My_Dlg_ExpandThemes.class).setup().get();
        // The info message is posted with a delay, so the main looper runs one simulated second
        // before the latest dialog is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // not every theme is installed: the info message opens by itself
        assertEquals(act.getString(R.string.ExpandPuzzleDataMsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ListView lv = act.findViewById(R.id.lvThemes);
        assertEquals(2, lv.getChildCount());
        View c01 = lv.getChildAt(0), c02 = lv.getChildAt(1);
        assertEquals("Fruits", text(c01, R.id.tvThemeName));
        assertEquals("+8", text(c01, R.id.tvExpandInfo));
        assertEquals(R.drawable.cate_c01, res(c01, R.id.ivThemeIcon));
        assertEquals(R.drawable.download, res(c01, R.id.ivAction));
        assertEquals("Animals", text(c02, R.id.tvThemeName));
        assertEquals(R.drawable.ok, res(c02, R.id.ivAction));

        lv.performItemClick(c01, 0, 0);
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=g03k.star.theme.c01"));

        lv.performItemClick(c02, 1, 1);
        // Tapping an installed theme starts nothing and only shows AlreadyExpandMsg.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.AlreadyExpandMsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // closed within the second: the info message does not open on the finished screen
        My_Dlg_ExpandThemes closed = Robolectric.buildActivity(My_Dlg_ExpandThemes.class).setup().get();
        // After closing and idling the same one second, AlreadyExpandMsg is still the latest
        // dialog. This shows the closed screen never opened its own info message.
        closed.findViewById(R.id.ibDialogClose).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(act.getString(R.string.AlreadyExpandMsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
