package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import g3.game.lib.R;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;
import g3.game.lib.puzzle.Puzzle_MemoryCard2.Card_Type;

/** Word cards show the name, speech cards a speaker and play their sound, black cards a dark image; fall-down drops cards into gaps. */
@Config(shadows = PlayPuzzleCardsTest.SpeechPool.class)
public class PlayPuzzleCardsTest extends PlayPuzzleBaseTest {
	/** Robolectric's SoundPool loads no sound files: this one gives a file its place in the pool as id and records its plays. */
	@Implements(SoundPool.class)
	public static class SpeechPool extends ShadowSoundPool {
		static SpeechPool board;
		static final List<Integer> played = new ArrayList<>();
		final List<Long> offsets = new ArrayList<>();

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			board = this;
			offsets.add(offset);
			return offsets.size();
		}

		@Implementation
		protected int _play(int id, float l, float r, int priority, int loop, float rate, int player) {
			if (this == board)
				played.add(id);
			return 1;
		}
	}

	@Test
	public void cardKindsAndFallDown() throws Exception {
		start(0, 2, false, true); // pk01 level 3: image to word, during the preview
		play(0);
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			for (Puzzle_MemoryCard2 c : g) {
				TextView word = c.CardView.findViewById(R.id.tvWordName);
				boolean isWord = c.CardType == Card_Type.Word;
				assertEquals(isWord ? View.VISIBLE : View.GONE, word.getVisibility());
				assertEquals(isWord ? View.GONE : View.VISIBLE, c.getFaceImageView().getVisibility());
				if (isWord)
					assertEquals(c.CardName, word.getText().toString());
			}

		start(1, 0, false, true); // pk02 level 1: image to speech
		play(3000);
		Puzzle_MemoryCard2 speech = null;
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			for (Puzzle_MemoryCard2 c : g)
				if (c.CardType == Card_Type.Speech) {
					assertTrue(showsDrawable(c.getFaceImageView(), R.drawable.speaker_b));
					speech = c;
				}
		flip(List.of(speech));
		assertEquals(List.of(speech.SoundId), SpeechPool.played);
		long offset = act.getAssets().openFd("sounds/" + speech.CardThemeID + "/en/" + speech.CardName.toLowerCase() + ".wav").getStartOffset();
		assertEquals(offset, (long) SpeechPool.board.offsets.get(speech.SoundId - 1));

		start(2, 2, false, true); // pk03 level 3: image to black
		play(0);
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			for (Puzzle_MemoryCard2 c : g)
				assertEquals(c.CardType == Card_Type.Black, c.getFaceImageView().getColorFilter() != null);

		start(1, 3, false, true); // pk02 level 4: 3 x 4, falling into 2 visible rows
		play(3000);
		assertColumns();
		Puzzle_MemoryCard2 bottom = act.objPuzzle.objCards[3][0];
		flip(groups().get(bottom.CardName));
		idle(1500);
		assertEquals(View.GONE, bottom.CardView.getVisibility());
		assertColumns();
	}

	/** Each column shows its two lowest cards left; the fall icon sits on the top one while cards wait above. */
	void assertColumns() {
		Puzzle_MemoryCard2[][] cards = act.objPuzzle.objCards;
		for (int x = 0; x < 3; x++) {
			List<View> col = new ArrayList<>();
			for (int y = 3; y >= 0; y--)
				if (cards[y][x].CardView.getVisibility() != View.GONE)
					col.add(cards[y][x].CardView);
			assertTrue(col.size() >= 2);
			for (int i = 0; i < col.size(); i++) {
				assertEquals(i < 2, col.get(i).getHeight() > 0);
				assertEquals(i == 1 && col.size() > 2, col.get(i).findViewById(R.id.ivCardFall).getVisibility() == View.VISIBLE);
			}
		}
	}
}
