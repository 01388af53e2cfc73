/*
 * Makes the play screen fail three ways, one level each: using up the lives with misses, opening a
 * bomb group, and letting the timer run out. Every case goes through assertFailed, which waits for
 * the fail dialog to animate in before checking the state and both buttons.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

import java.util.List;

import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_State;

/** No lives left, a bomb group, or the timer running out each shows the fail dialog with Replay and Back. */
public class PlayPuzzleLoseTest extends PlayPuzzleBaseTest {
	@Test
	public void losingShowsTheFailDialog() throws Exception {
		// The third miss in a row takes the last of the 3 lives, so the state must still be START
		// after two misses.
		start(0, 1, false, true); // pk01 level 2: 3 lives
		play(3000);
		miss();
		miss();
		assertEquals(PuzzleState.START, act.mPuzzleState);
		miss();
		assertFailed();
		assertEquals("0", text(R.id.tvLife));
		// On failing, every remaining card is turned face up.
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			for (Puzzle_MemoryCard2 c : g)
				assertEquals(Card_State.Open, c.CardState);
		act.findViewById(R.id.ibFail_Dialog_Replay).performClick();
		idle(200);
		assertTrue(act.isFinishing());
		// Replay finishes this screen and starts the same level again, so LevelPos is still 1.
		assertEquals(1, started().getIntExtra("LevelPos", -1));

		start(1, 2, false, true); // pk02 level 3: one bomb pair
		play(4000);
		// Bombs are grouped under the card name "bomb", and this level has exactly one pair of
		// them.
		List<Puzzle_MemoryCard2> bombs = groups().get("bomb");
		assertEquals(2, bombs.size());
		flip(bombs);
		idle(1000);
		assertFailed();
		for (Puzzle_MemoryCard2 c : bombs)
			assertTrue(showsDrawable(c.getFaceImageView(), R.drawable.bomb_b));
		TestKit.shot(act.getWindow().getDecorView(), "fail");
		idle(4000);
		act.findViewById(R.id.ibFail_Dialog_Back).performClick();
		idle(200);
		assertTrue(act.isFinishing());
		assertNull(started());

		start(3, 0, false, true); // pk04 level 1: 30 s
		play(0);
		// At 29 s the 30-second timer is still running; 2 s later it has run out.
		idle(29000);
		assertEquals(PuzzleState.START, act.mPuzzleState);
		idle(2000);
		assertFailed();
	}

	void assertFailed() {
		// The dialog shows after an animation, so the checks wait 3 s before reading the state and
		// views.
		idle(3000);
		assertEquals(PuzzleState.FAIL, act.mPuzzleState);
		assertTrue(shown(act.findViewById(R.id.rlDialog_PuzzleFail)));
		assertEquals(View.VISIBLE, act.findViewById(R.id.ibFail_Dialog_Replay).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.ibFail_Dialog_Back).getVisibility());
	}
}
