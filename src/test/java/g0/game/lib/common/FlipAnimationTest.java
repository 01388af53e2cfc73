/*
 * Flips one Puzzle_MemoryCard2 open and then closes it after a delay, idling the main looper. The
 * listener records callbacks in events, so the test checks both their order and the face and back
 * visibility after each flip. A full flip is two HALF_FLIP_MS halves, and each wait adds 50 ms
 * slack.
 */
package g0.game.lib.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import g3.game.lib.R;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_State;

@RunWith(RobolectricTestRunner.class)
public class FlipAnimationTest {
	final ArrayList<String> events = new ArrayList<>();

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void cardFlipOpensAndClosesAfterTheGivenDelay() {
		Context ctx = RuntimeEnvironment.getApplication();
		Puzzle_MemoryCard2 card = new Puzzle_MemoryCard2(ctx);
		card.CardView = LayoutInflater.from(ctx).inflate(R.layout.card, null);
		card.setOnCardStateChangeListener(new Puzzle_MemoryCard2.OnCardStateChangeListener() {
			public void onOpenStart() { events.add("openStart"); }
			public void onOpenEnd() { events.add("openEnd"); }
			public void onCloseStart() { events.add("closeStart"); }
			public void onCloseEnd() { events.add("closeEnd"); }
		});

		card.FlipCardOpen(0);
		idle(2 * FlipAnimation.HALF_FLIP_MS + 50);
		assertEquals(Card_State.Open, card.CardState);
		assertEquals(View.VISIBLE, card.getCardFaceView().getVisibility());
		assertEquals(View.GONE, card.getCardBackView().getVisibility());

		// Puzzle_Memory2 closes a failed match after MatchFailDelayRun (700 ms).
		card.FlipCardClose(700, true);
		// At 650 ms the 700 ms delay hasn't run out, so the card is still open and no close
		// callback has fired.
		idle(650);
		assertEquals(Card_State.Open, card.CardState);
		assertEquals("[openStart, openEnd]", events.toString());
		// The first 50 ms reach the delay's end; the two flip halves plus slack then let the close
		// finish.
		idle(50 + 2 * FlipAnimation.HALF_FLIP_MS + 50);
		assertEquals(Card_State.Back, card.CardState);
		assertEquals(View.VISIBLE, card.getCardBackView().getVisibility());
		assertEquals(View.GONE, card.getCardFaceView().getVisibility());
		assertEquals("[openStart, openEnd, closeStart, closeEnd]", events.toString());
	}
}
