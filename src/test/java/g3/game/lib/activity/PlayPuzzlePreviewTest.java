package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;

import java.util.List;

import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g3.game.lib.R;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_State;

/** A preview level shows every card face up for its preview seconds with a count down, then closes them. */
public class PlayPuzzlePreviewTest extends PlayPuzzleBaseTest {
	@Test
	public void previewShowsCardsThenClosesThem() throws Exception {
		start(0, 2, false, true); // pk01 level 3: 4 s preview
		play(0); // dealt 600 ms ago (the deal animation runs the clock)
		assertEquals(PuzzleState.INIT, act.mPuzzleState);
		assertEquals(View.VISIBLE, act.findViewById(R.id.tvCountDown).getVisibility());
		assertEquals("4", text(R.id.tvCountDown));
		assertFaces(Card_State.Open, View.VISIBLE);
		idle(1000);
		assertEquals("3", text(R.id.tvCountDown));
		idle(2200);
		assertFaces(Card_State.Open, View.VISIBLE);
		idle(600);
		assertFaces(Card_State.Back, View.GONE);
		assertEquals(View.GONE, act.findViewById(R.id.tvCountDown).getVisibility());
		assertEquals(PuzzleState.START, act.mPuzzleState);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ibPuzzlePause).getVisibility());
	}

	void assertFaces(Card_State state, int faceVisibility) {
		assertEquals(6, cardGroups().size());
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			for (Puzzle_MemoryCard2 c : g) {
				assertEquals(state, c.CardState);
				assertEquals(faceVisibility, c.getCardFaceView().getVisibility());
			}
	}
}
