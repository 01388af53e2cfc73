/*
 * Clears three boards and checks the finish dialog for each. It checks the stars, the saved
 * record, the word list and the buttons each result offers. Replay and Next finish the screen and
 * queue the next intent, which the second run starts again. Back leaves without starting anything.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import g0.game.lib.ad.TestKit;
import g3.game.lib.R;

/** Clearing the board wins: stars from lives (or time) left, the finish dialog, the record; Replay, Next and Back. */
public class PlayPuzzleWinTest extends PlayPuzzleBaseTest {
	@Test
	public void clearingTheBoardWinsStars() throws Exception {
		start(0, 0, false, true); // pk01 level 1: 3 lives, 2 stars above 1 life left, 3 above 2
		play(2000);
		// One miss leaves 2 of 3 lives, which is above 1 but not above 2, so the result is 2
		// stars.
		miss();
		clear();
		assertTrue(shown(act.findViewById(R.id.rlDialog_PuzzleFinish)));
		assertStars(2);
		TestKit.shot(act.getWindow().getDecorView(), "finish");
		// the logo timer runs again when it is started after being ended
		AnimationDrawable logo = (AnimationDrawable) ((ImageView) act.findViewById(R.id.ivFinish_FinishLogo)).getDrawable();
		// Ending the timer and stopping the logo first shows that StartMyTimer restarts the logo
		// animation within 1.5 s.
		act.EndMyTimer();
		logo.stop();
		act.StartMyTimer(1000);
		idle(1500);
		assertTrue(logo.isRunning());
		// The finish dialog's word list must name exactly the cards on the board, each name once.
		ListAdapter words = ((ListView) act.findViewById(R.id.lvWordList)).getAdapter();
		Set<String> listed = new HashSet<>();
		for (int i = 0; i < words.getCount(); i++)
			listed.add(((android.widget.TextView) words.getView(i, null, null).findViewById(R.id.tvCardName)).getText().toString());
		assertEquals(groups().keySet(), listed);
		assertEquals("2", gv().objAppData.GetPackLevelRec("pk01", 0));
		// With level 0 passed, the pack's passed-level index becomes 0.
		assertEquals(0, gv().objAppData.getCurPassLevelIdx(0));
		// Replay is offered below 3 stars and hidden at 3 (checked after the second run).
		assertEquals(View.VISIBLE, act.findViewById(R.id.ibFinish_Dialog_Replay).getVisibility());
		act.findViewById(R.id.ibFinish_Dialog_Replay).performClick();
		idle(400);
		assertTrue(act.isFinishing());
		Intent replay = started();
		assertEquals(0, replay.getIntExtra("LevelPos", -1));

		start(replay);
		play(2000);
		clear();
		assertStars(3);
		assertEquals("3", gv().objAppData.GetPackLevelRec("pk01", 0));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.ibFinish_Dialog_Replay).getVisibility());
		act.findViewById(R.id.ibFinish_Dialog_NextLevel).performClick();
		idle(600);
		assertTrue(act.isFinishing());
		// Next finishes this screen and opens the next level, position 1.
		assertEquals(1, started().getIntExtra("LevelPos", -1));

		start(3, 0, false, true); // pk04 level 1: 30 s, 2 stars above 10 s left, 3 above 20 s
		play(0);
		// Waiting 12 s of 30 leaves about 18 s after the quick clearing flips. That is above 10
		// but not above 20, so the result is 2 stars.
		idle(12000);
		clear();
		assertStars(2);
		assertEquals("2", gv().objAppData.GetPackLevelRec("pk04", 0));
		act.findViewById(R.id.ibFinish_Dialog_Back).performClick();
		idle(200);
		assertTrue(act.isFinishing());
		assertNull(started());
	}

	/**
	 * Only the first `stars` of the three star images show the filled drawable; the rest show
	 * another.
	 */
	void assertStars(int stars) {
		int[] ids = {R.id.ivScoreStar1, R.id.ivScoreStar2, R.id.ivScoreStar3};
		for (int i = 0; i < 3; i++)
			assertEquals(i < stars, showsDrawable(act.findViewById(ids[i]), R.drawable.star_a));
	}
}
