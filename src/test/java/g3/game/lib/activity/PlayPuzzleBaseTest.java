package g3.game.lib.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import g03k.star.game.My_Act_PlayPuzzle;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;
import g3.game.lib.app.LevelData;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;

/** Starts the play screen as the level screens do and plays its board (one test a class: the app keeps singletons). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class PlayPuzzleBaseTest {
	My_Act_PlayPuzzle act;

	/** Extras as Act_SelectLevels puts them, or as Act_CustomPackLevels does when custom. */
	My_Act_PlayPuzzle start(int pack, int level, boolean custom, boolean preview) {
		Bundle b = new Bundle();
		b.putInt("PackIdx", pack);
		b.putInt("LevelPos", level);
		if (custom) {
			b.putBoolean("Preview", preview);
			b.putBoolean("CustomMode", true);
		}
		return start(new Intent().putExtras(b));
	}

	My_Act_PlayPuzzle start(Intent i) {
		act = Robolectric.buildActivity(My_Act_PlayPuzzle.class, i).setup().get();
		idle(300);
		return act;
	}

	LevelData level() {
		return ((Act_PlayPuzzle) act).ldata;
	}

	GlobalVariable gv() {
		return (GlobalVariable) act.getApplication();
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static Dialog startDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Lets the wheel stop, taps Play and waits for the board to be dealt (and previewed). */
	void play(long previewMs) throws Exception {
		idle(3000);
		startDialog().findViewById(R.id.btnPuzzlePlay).performClick();
		for (int i = 0; i < 300 && act.findViewById(R.id.pbLoading).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle(100 + previewMs);
	}

	/** Cards grouped by name (bombs too), empty cells left out. */
	Map<String, List<Puzzle_MemoryCard2>> groups() {
		Map<String, List<Puzzle_MemoryCard2>> m = new LinkedHashMap<>();
		for (Puzzle_MemoryCard2[] row : act.objPuzzle.objCards)
			for (Puzzle_MemoryCard2 c : row)
				if (c.CardState != Puzzle_MemoryCard2.Card_State.Empty)
					m.computeIfAbsent(c.CardName, k -> new ArrayList<>()).add(c);
		return m;
	}

	List<List<Puzzle_MemoryCard2>> cardGroups() {
		List<List<Puzzle_MemoryCard2>> l = new ArrayList<>(groups().values());
		l.removeIf(g -> g.get(0).CardType == Puzzle_MemoryCard2.Card_Type.Bomb);
		return l;
	}

	static void flip(List<Puzzle_MemoryCard2> cards) {
		for (Puzzle_MemoryCard2 c : cards)
			c.CardView.performClick();
		idle(400);
	}

	/** Opens one card of two groups and waits until they are closed again. */
	void miss() {
		List<List<Puzzle_MemoryCard2>> g = cardGroups();
		flip(List.of(g.get(0).get(0), g.get(1).get(0)));
		idle(1100);
	}

	/** Opens every group but the bombs, then waits for the finish dialog and its stars. */
	void clear() {
		for (List<Puzzle_MemoryCard2> g : cardGroups())
			flip(g);
		idle(7000);
	}

	/** A dialog of the play screen shows while its fill-after animation holds it. */
	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE || (v.getAnimation() != null && v.getAnimation().getFillAfter());
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	boolean showsDrawable(View iv, int resId) {
		return ((ImageView) iv).getDrawable().getConstantState().equals(act.getDrawable(resId).getConstantState());
	}

	Intent started() {
		return shadowOf(act).getNextStartedActivity();
	}
}
