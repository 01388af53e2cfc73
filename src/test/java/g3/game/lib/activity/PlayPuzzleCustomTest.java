/*
 * Plays custom pack cp01's first level twice through the base helpers. The first run misses three
 * times before clearing and sets the record; the replay intent from the finish dialog starts the
 * second run, which clears without a miss. The second run must show the first run's best and a
 * new-best crown.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;

/** A custom level has no lives or timer, scores matches over flips in percent and keeps the best, with a crown on a new best. */
public class PlayPuzzleCustomTest extends PlayPuzzleBaseTest {
	@Test
	public void customLevelScoresAndKeepsBest() throws Exception {
		start(0, 0, true, false); // cp01 level 1: 2 x 2, image to word, no preview
		assertEquals(View.GONE, act.findViewById(R.id.rlPuzzleLife).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.rlPuzzleTimer).getVisibility());
		play(0);
		assertEquals("2 x 2", text(R.id.tvTitleInfo));
		// Three misses would end a level that has lives, so the state staying START shows custom
		// mode counts none.
		miss();
		miss();
		miss();
		assertEquals(PuzzleState.START, act.mPuzzleState);
		clear();
		assertTrue(shown(act.findViewById(R.id.rlDialog_PuzzleFinish_cust)));
		assertFalse(shown(act.findViewById(R.id.rlDialog_PuzzleFinish)));
		// Each miss is one turn without a match and each cleared group one turn with one: 2
		// matches in 5 turns is 40%.
		assertEquals("Score : 40%", text(R.id.tvCustRecord));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.ivNewRecIcon).getVisibility());
		// The record is saved as the bare number, without the percent sign, keyed by pack ID and
		// level position.
		assertEquals("40", gv().myAppData.GetCustPackLevelRec("cp01", 0));
		act.findViewById(R.id.ibCustFinish_Dialog_Replay).performClick();
		idle(200);
		Intent replay = started();
		assertTrue(replay.getBooleanExtra("CustomMode", false));

		// The replay intent keeps CustomMode, so it opens the same custom level and reads the
		// record saved above.
		start(replay);
		play(0);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ivBestRec).getVisibility());
		assertEquals("40%", text(R.id.tvBestRec));
		clear();
		assertEquals("Score : 100%", text(R.id.tvCustRecord));
		// 100 beats the saved 40, so the crown shows and the record is overwritten.
		assertEquals(View.VISIBLE, act.findViewById(R.id.ivNewRecIcon).getVisibility());
		assertEquals("100", gv().myAppData.GetCustPackLevelRec("cp01", 0));
		TestKit.shot(act.getWindow().getDecorView(), "play_custom");
		act.findViewById(R.id.ibCustFinish_Dialog_Back).performClick();
		idle(200);
		assertTrue(act.isFinishing());
		assertNull(started());
	}
}
