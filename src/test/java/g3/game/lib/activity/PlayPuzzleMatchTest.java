/*
 * Plays pk03's first level, which has no preview, and checks the three effects of a turn. A full
 * matching group turns to Remove and becomes invisible. Two cards from different groups stay Open
 * until the close delay, then turn Back, cost one life and count as a turn without a match.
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

/** A matching group is removed; a mismatch closes after the delay and costs a life; the rate text counts matches over flips. */
public class PlayPuzzleMatchTest extends PlayPuzzleBaseTest {
	@Test
	public void matchRemovesMismatchClosesAndCostsALife() throws Exception {
		start(2, 0, false, true); // pk03 level 1: no preview, 8 lives
		play(0);
		assertEquals(PuzzleState.START, act.mPuzzleState);
		assertEquals("8", text(R.id.tvLife));
		List<List<Puzzle_MemoryCard2>> g = cardGroups();
		for (List<Puzzle_MemoryCard2> cards : g)
			for (Puzzle_MemoryCard2 c : cards)
				assertEquals(Card_State.Back, c.CardState);

		// Flipping every card of one group is a match: the cards become Remove and the rate reads
		// 1 match in 1 turn.
		flip(g.get(0));
		idle(800);
		for (Puzzle_MemoryCard2 c : g.get(0)) {
			assertEquals(Card_State.Remove, c.CardState);
			assertEquals(View.INVISIBLE, c.CardView.getVisibility());
		}
		assertEquals("1/1", text(R.id.tvCRateInfo));

		List<Puzzle_MemoryCard2> pair = List.of(g.get(1).get(0), g.get(2).get(0));
		flip(pair);
		TestKit.shot(act.getWindow().getDecorView(), "play");
		for (Puzzle_MemoryCard2 c : pair)
			assertEquals(Card_State.Open, c.CardState);
		// The wrong pair stays Open through flip's 400 ms and is closed once the 1100 ms delay has
		// passed.
		idle(1100);
		for (Puzzle_MemoryCard2 c : pair)
			assertEquals(Card_State.Back, c.CardState);
		assertEquals("7", text(R.id.tvLife));
		// Lives drop from 8 to 7, and the rate becomes 1 match in 2 turns.
		assertEquals("1/2", text(R.id.tvCRateInfo));
	}
}
