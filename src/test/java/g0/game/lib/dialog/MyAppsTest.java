package g0.game.lib.dialog;

import static g0.game.lib.ad.TestKit.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import g0.game.lib.R;
import g0.game.lib.ad.TestKit;
import g0.game.lib.myappbar.MyAppBar;
import g03k.star.game.My_Act_Main;
import g3.game.lib.app.GlobalVariable;

/** Promoted apps from the server stand-in's apps.txt (started here when it is not up). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAppsTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	@Test
	public void appBarAndMoreAppsListTheAppsNotInstalledAndOpenTheirStorePage() throws Exception {
		ActivityController<My_Act_Main> mc = Robolectric.buildActivity(My_Act_Main.class).setup();
		My_Act_Main main = mc.get();
		GlobalVariable gv = (GlobalVariable) main.getApplication();
		MyAppBar bar = main.findViewById(R.id.myAppBar);
		// Both the bar's own load and the remote config must finish, since the button count and
		// More apps visibility depend on them.
		assertTrue(TestKit.waitFor(() -> bar.LoadSuccessed && gv.mConfigManager.LoadRemoteSuccessed));
		// apps.txt: this app (same version, no update offered) and three others, two of them new
		assertEquals(3, bar.getChildCount());
		// Two of the three listed apps are new, and the first button's text carries the NEW
		// suffix.
		assertEquals(2, bar.alObjs_NotExist_New.size());
		assertEquals("Word Puzzle NEW", ((Button) bar.getChildAt(0)).getText().toString());
		bar.getChildAt(0).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.wordpuzzle",
				shadowOf(main).getNextStartedActivity().getDataString());

		// An app installed meanwhile drops out when the menu comes back.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.wordpuzzle";
		shadowOf(main.getPackageManager()).installPackage(installed);
		// show_myapps_flag=Y;0;3: More apps shows once three levels are passed.
		assertEquals(View.GONE, main.findViewById(R.id.btnMoreApps).getVisibility());
		// CustomMode false and three passed levels in pack 0 meet the count of 3 in
		// show_myapps_flag.
		gv.CustomMode = false;
		for (int i = 0; i < 3; i++) gv.objAppData.setLevelPass(gv.objAppData.getLevelDataBase(0, i));
		// The resume rebuilds the bar: the installed app drops out, leaving one button and one new
		// app fewer.
		mc.pause().resume();
		assertEquals(2, bar.getChildCount());
		assertEquals(1, bar.alObjs_NotExist_New.size());
		idle(100);
		TestKit.shot(main.getWindow().getDecorView(), "main_appbar");

		main.findViewById(R.id.btnMoreApps).performClick();
		idle(100);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gvMyApps);
		// The second idle lets the dialog's grid lay out before a child is taken from it.
		idle(100);
		assertEquals(2, grid.getCount());
		TestKit.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "myapps");
		// With wordpuzzle installed, the grid holds two apps and position 1 is numbercards.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.numbercards",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
