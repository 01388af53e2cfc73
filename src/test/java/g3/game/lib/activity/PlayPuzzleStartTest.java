/*
 * Checks the start dialog's theme wheel. With only c02 enabled, the wheel must land on it, keep
 * Play hidden while it spins, and show Play once it stops. The dealt cards must then come from
 * c02. The mix level shows Play at once, with no spin, and still deals c02 cards because the
 * enabled themes stay switched off across both screens.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import g03k.star.game.My_Act_PlayPuzzle;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import kankan.wheel.widget.WheelView;

/** Play shows once the start dialog's wheel stops on an enabled theme, whose cards the board deals; a mix level skips the spin. */
public class PlayPuzzleStartTest extends PlayPuzzleBaseTest {
	@Test
	public void wheelPicksEnabledThemeAndMixSkipsSpin() throws Exception {
		// only the Animals theme left on the wheel
		GlobalVariable app = (GlobalVariable) RuntimeEnvironment.getApplication();
		// The theme switches are set on the app before the activity is built, so the wheel is
		// filled only from the themes still enabled.
		app.objAppData.setThemeEnabled("mix", false);
		app.objAppData.setThemeEnabled("c01", false);
		// The activity is built directly rather than through start(), so it idles only 250 ms and
		// the wheel is still spinning for the checks below.
		act = Robolectric.buildActivity(My_Act_PlayPuzzle.class, new Intent().putExtra("PackIdx", 0).putExtra("LevelPos", 1)).setup().get();
		idle(250);
		View play = startDialog().findViewById(R.id.btnPuzzlePlay);
		View fg = startDialog().findViewById(R.id.llDialog_fg);
		assertEquals(View.INVISIBLE, play.getVisibility());
		assertEquals(View.VISIBLE, fg.getVisibility());
		// After 3 s the wheel has stopped: Play is shown and the foreground cover is gone.
		idle(3000);
		TestKit.shot(startDialog().getWindow().getDecorView(), "start");
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, fg.getVisibility());
		WheelView wheel = startDialog().findViewById(R.id.wvSelectTheme);
		// The wheel's position indexes the enabled theme list, which holds only c02.
		assertEquals("c02", gv().objAppData.alEnabledThemesIDs.get(wheel.getCurrentItem()));
		play(3000);
		assertFalse(startDialog().isShowing());
		// The level takes its theme from the wheel's choice, and every dealt group is from that
		// theme.
		assertEquals("c02", level().ThemeID);
		assertTrue(showsDrawable(act.findViewById(R.id.ivPuzzleTheme), R.drawable.cate_c02));
		for (List<Puzzle_MemoryCard2> g : groups().values())
			assertEquals("c02", g.get(0).CardThemeID);

		// Level 0 is a mix level: Play is visible at once, because there is no spin.
		start(0, 0, false, true);
		play = startDialog().findViewById(R.id.btnPuzzlePlay);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, startDialog().findViewById(R.id.llDialog_fg).getVisibility());
		play(2000);
		// The level keeps "mix" as its theme, but its cards come from c02, the only enabled theme.
		assertEquals("mix", level().ThemeID);
		assertTrue(showsDrawable(act.findViewById(R.id.ivPuzzleTheme), R.drawable.cate_mix));
		for (List<Puzzle_MemoryCard2> g : groups().values())
			assertEquals("c02", g.get(0).CardThemeID);
	}
}
