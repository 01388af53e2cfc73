/*
 * Drives the custom-levels screen through Robolectric with no remote config. It reads the page
 * currently in view from the gallery and checks its pack number, card icons and level slots. It
 * then moves between the two pages with the arrow buttons and with synthetic swipes. A tap on a
 * slot must start exactly one play screen carrying pack, position, preview and custom-mode extras,
 * and Reset clears a stored record once the user confirms it. The helpers use the act and gallery
 * fields, which the test sets before its first call to page() or swipe().
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.ui.MyGallery2;
import g03k.star.game.My_Act_CustomLevels;
import g03k.star.game.My_Act_PlayPuzzle;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** One gallery page a custom pack, Prev/Next and swipe, preview switch, Reset, a slot opens its level. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomLevelsTest {
    My_Act_CustomLevels act;
    MyGallery2 gallery;

    /**
     * Lets the gallery settle for one simulated second, then returns the child whose left edge
     * sits at the gallery's left padding, which is taken as the page in view. Returns null if no
     * child is aligned there, as can happen while a scroll is still running.
     */
    View page() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < gallery.getChildCount(); i++)
            if (gallery.getChildAt(i).getLeft() == gallery.getPaddingLeft()) return gallery.getChildAt(i);
        return null;
    }

    /**
     * Returns the resource id that the image's drawable was built from, as Robolectric's shadow
     * records it, so icons are compared by resource rather than by pixels.
     */
    static int res(View page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends one horizontal drag at mid-height: down at from, a move halfway, a move at to, and up
     * at to. Every event shares the same down time and is stamped 50 ms after the one before.
     * Going from 0.8 to 0.1 of the width is a right-to-left drag that should advance one page.
     */
    void swipe(float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = gallery.getHeight() / 2f;
        float[] xs = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++)
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0));
    }

    @Test
    public void customPacks() throws Exception {
        GlobalVariable gv = MainStartTest.config("", false);
        act = Robolectric.buildActivity(My_Act_CustomLevels.class).setup().get();
        gallery = act.findViewById(R.id.mgyCustLevels);
        View p = page();
        assertEquals("1/2", ((TextView) p.findViewById(R.id.tvPackNo)).getText().toString());
        assertEquals(R.drawable.card_color_small, res(p, R.id.ivPackIcon1));
        assertEquals(R.drawable.card_word_small, res(p, R.id.ivPackIcon2));
        assertEquals(View.GONE, p.findViewById(R.id.ivPackIcon3).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ivPackIcon4).getVisibility());
        // Only the first four of the sixteen slots hold levels on this page. The other slots stay
        // INVISIBLE rather than GONE, so the grid keeps its shape.
        String[] info = {"2x2", "3x2", "3x4", "4x4"};
        for (int i = 0; i < 16; i++) {
            View slot = p.findViewById(act.getResources().getIdentifier("liLevel_" + i, "id", act.getPackageName()));
            assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, slot.getVisibility());
            if (i < 4) assertEquals(info[i], ((TextView) slot.findViewById(R.id.tvLevelInfo)).getText().toString());
        }
        // On the first page Prev is hidden; after Next, the second page hides Next instead.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.ib_Prev).getVisibility());
        TestKit.shot(act.getWindow().getDecorView(), "custom");

        act.findViewById(R.id.ib_Next).performClick();
        p = page();
        assertEquals("2/2", ((TextView) p.findViewById(R.id.tvPackNo)).getText().toString());
        assertEquals(R.drawable.card_black_small, res(p, R.id.ivPackIcon2));
        assertEquals(R.drawable.bomb_a, res(p, R.id.ivPackIcon4));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ib_Prev).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.ib_Next).getVisibility());
        act.findViewById(R.id.ib_Prev).performClick();
        assertEquals(0, gallery.getSelectedItemPosition());
        // A right-to-left swipe across 70 percent of the width selects position 1, and the reverse
        // swipe brings back position 0.
        swipe(gallery.getWidth() * 0.8f, gallery.getWidth() * 0.1f);
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("2/2", ((TextView) page().findViewById(R.id.tvPackNo)).getText().toString());
        swipe(gallery.getWidth() * 0.1f, gallery.getWidth() * 0.8f);
        assertEquals(0, gallery.getSelectedItemPosition());
        p = page();

        // The preview switch changes its icon to preview_no, and the level launched afterwards
        // then carries Preview=false.
        act.findViewById(R.id.ibPreview).performClick();
        assertEquals(R.drawable.preview_no, shadowOf(((ImageView) act.findViewById(R.id.ibPreview)).getDrawable()).getCreatedFromResId());
        p.findViewById(R.id.liLevel_1).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(My_Act_PlayPuzzle.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("PackIdx", -1));
        assertEquals(1, play.getIntExtra("LevelPos", -1));
        assertFalse(play.getBooleanExtra("Preview", true));
        assertTrue(play.getBooleanExtra("CustomMode", false));
        // No second start is queued, so one slot tap starts exactly one activity.
        assertNull(shadowOf(act).getNextStartedActivity());

        // Storing a record for cp01 level 1 gives Reset something to clear. The positive button of
        // the confirm dialog must be clicked, and the looper run, before the record reads as
        // empty.
        gv.myAppData.SetCustPackLevelRec("cp01", 1, "3");
        act.findViewById(R.id.ivReset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", gv.myAppData.GetCustPackLevelRec("cp01", 1));
    }
}
