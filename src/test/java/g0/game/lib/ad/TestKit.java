package g0.game.lib.ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Time, screenshots and the server stand-in for h5's tests. */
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

	public static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The server stand-in on 127.0.0.1:8089 (the app's URLs are fixed): started here unless already up. */
	public static Process startServer() throws Exception {
		if (listening()) return null;
		Process p = new ProcessBuilder("python3", "stubs/server/server.py", "8089").redirectErrorStream(true)
				.redirectOutput(new File("target/server-stand-in.log")).start();
		for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
		return p;
	}

	public static void stopServer(Process p) {
		if (p != null) p.destroy();
	}

	static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 8089)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
