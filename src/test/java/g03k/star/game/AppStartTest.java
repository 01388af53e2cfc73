package g03k.star.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import g3.game.lib.app.GlobalVariable;

/** Starts the app as Android would: the manifest's application, then its launcher activity; saves the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Test
	public void startsLauncherAndSavesScreen() throws Exception {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		assertNotNull(gv.objAppData);
		Intent launch = gv.getPackageManager().getLaunchIntentForPackage(gv.getPackageName());
		assertEquals(My_Act_Main.class.getName(), launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(cls, launch).setup().get();
		View root = act.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
