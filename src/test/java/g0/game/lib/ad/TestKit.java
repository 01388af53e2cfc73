package g0.game.lib.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import g0.game.lib.R;
import g03k.star.game.My_Act_PlayPuzzle;
import g3.game.lib.puzzle.Puzzle_MemoryCard2;

/** Time, screenshots and the server stand-in for the tests. */
public class TestKit {
	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Lets background threads (HTTP) finish: idles the main looper until cond holds (at most 10 s). */
	public static boolean waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (cond.call()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Saves the drawn view as target/screens/NAME.png, drawn at the current clock so animated views show. */
	public static void shot(View root, String name) throws Exception {
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts a level as the level grid does, taps Play on the start dialog; the board is dealt (no preview here). */
	public static My_Act_PlayPuzzle startLevel(int pack, int level) throws Exception {
		My_Act_PlayPuzzle act = Robolectric.buildActivity(My_Act_PlayPuzzle.class,
				new Intent().putExtra("PackIdx", pack).putExtra("LevelPos", level)).setup().get();
		idle(3000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPuzzlePlay).performClick();
		waitFor(() -> act.findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
		idle(100);
		return act;
	}

	/** Plays a level to the win by opening each group of cards (bombs left), then lets the finish run. */
	public static My_Act_PlayPuzzle win(int pack, int level) throws Exception {
		My_Act_PlayPuzzle act = startLevel(pack, level);
		Map<String, List<Puzzle_MemoryCard2>> groups = new LinkedHashMap<>();
		for (Puzzle_MemoryCard2[] row : act.objPuzzle.objCards)
			for (Puzzle_MemoryCard2 c : row)
				if (c.CardState != Puzzle_MemoryCard2.Card_State.Empty && c.CardType != Puzzle_MemoryCard2.Card_Type.Bomb)
					groups.computeIfAbsent(c.CardName, k -> new ArrayList<>()).add(c);
		for (List<Puzzle_MemoryCard2> g : groups.values()) {
			for (Puzzle_MemoryCard2 c : g) c.CardView.performClick();
			idle(400);
		}
		idle(7000);
		return act;
	}

	/** What the server stand-in took in (its /log/received). */
	public static String received() throws Exception {
		try (java.io.InputStream in = new URL("http://127.0.0.1:8089/log/received").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A class rule: the server stand-in on 127.0.0.1:8089 (the app's URLs are fixed), started unless already up. */
	public static ExternalResource server() {
		return new ExternalResource() {
			Process p;

			@Override
			protected void before() throws Exception {
				if (listening()) return;
				p = new ProcessBuilder("python3", "stubs/server/server.py", "8089").redirectErrorStream(true)
						.redirectOutput(new File("target/server-stand-in.log")).start();
				for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
			}

			@Override
			protected void after() {
				if (p != null) p.destroy();
			}
		};
	}

	static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 8089)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
