/*
 * Pauses a timed level in two ways. The first pause uses the pause button in the middle of a turn;
 * continuing must let that turn finish and restart the timer. The second uses the Back key, and
 * the pause dialog there switches speech off and replays. The replayed screen must start with
 * speech still off.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g3.game.lib.R;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_State;

/** Pause by button and Back key stops board and timer; Continue, the speech switch (kept) and Replay. */
public class PlayPuzzlePauseTest extends PlayPuzzleBaseTest {
	@Test
	public void pauseContinueSpeechAndReplay() throws Exception {
		start(3, 0, false, true); // pk04 level 1: timed
		play(0);
		ProgressBar timer = act.myCountDownProgressBar.mProgressBar;
		List<Puzzle_MemoryCard2> pair = cardGroups().get(1);
		// The group's cards are clicked directly, without flip's idle, so the pause lands while
		// the match is still in progress.
		for (Puzzle_MemoryCard2 c : pair)
			c.CardView.performClick(); // the board pauses while the last card of the group still turns
		act.findViewById(R.id.ibPuzzlePause).performClick();
		assertEquals(PuzzleState.PAUSE, act.mPuzzleState);
		assertTrue(shown(act.findViewById(R.id.llDialog_PuzzlePause)));
		// The bar's progress is saved so the test can show that 5 s of pause does not change it.
		int left = timer.getProgress();
		Puzzle_MemoryCard2 card = cardGroups().get(0).get(0);
		// A card clicked while paused stays Back.
		card.CardView.performClick();
		idle(5000);
		assertEquals(left, timer.getProgress());
		assertEquals(Card_State.Back, card.CardState);

		act.findViewById(R.id.ibPause_Dialog_Continue).performClick();
		idle(2000);
		assertEquals(PuzzleState.START, act.mPuzzleState);
		assertFalse(shown(act.findViewById(R.id.llDialog_PuzzlePause)));
		// After 2 s of play the bar has dropped by more than 1500, so the count down is running
		// again.
		assertTrue(timer.getProgress() < left - 1500);
		// The match started before the pause completes after Continue.
		assertEquals(Card_State.Remove, pair.get(0).CardState);

		// Back during play pauses instead of leaving, and shows the exit message as a toast.
		act.onBackPressed();
		assertEquals(PuzzleState.PAUSE, act.mPuzzleState);
		assertEquals(act.getString(R.string.Exit_Level_Msg), ShadowToast.getTextOfLatestToast());
		assertTrue(act.objPuzzle.isTurnOnSpeech);
		act.findViewById(R.id.ibPause_Dialog_Speech).performClick();
		assertFalse(act.objPuzzle.isTurnOnSpeech);
		assertTrue(showsDrawable(act.findViewById(R.id.ibPause_Dialog_Speech), R.drawable.speech_off));
		act.findViewById(R.id.ibPause_Dialog_Replay).performClick();
		idle(400);
		assertTrue(act.isFinishing());
		Intent replay = started();
		// Replay restarts the same pack, pk04 (index 3).
		assertEquals(3, replay.getIntExtra("PackIdx", -1));

		start(replay);
		play(0);
		// The speech switch is held outside the activity, so the new play screen starts with
		// speech off too.
		assertFalse(act.objPuzzle.isTurnOnSpeech);
	}
}
