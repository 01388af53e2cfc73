package g0.game.lib.activity;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import g0.game.lib.R;
import g0.game.lib.ad.TestKit;
import g0.game.lib.common.ConfigManager;
import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Dlg_Settings;
import g3.game.lib.app.GlobalVariable;

/** The remote config from the server stand-in (started here when not up) drives the screens, also offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteConfigTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	/** iap_enabled=Y shows No Ads on the menu; update_ver=2.96 (app 2.95) shows the Update row in settings. */
	static void assertScreensFollowConfig() {
		My_Act_Main main = Robolectric.buildActivity(My_Act_Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ibNoAds).getVisibility());
		My_Dlg_Settings settings = Robolectric.buildActivity(My_Dlg_Settings.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llBtnUpdate).getVisibility());
	}

	@Test
	public void configFromServerChangesScreensAndServesOfflineStarts() throws Exception {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mConfigManager.LoadRemoteSuccessed));
		assertScreensFollowConfig();

		// Next start offline (no server at these paths): the kept copy serves.
		gv.mConfigManager = new ConfigManager(gv, "http://127.0.0.1:9/", "config.txt", "http://127.0.0.1:9/");
		gv.mConfigManager.LoadRemoteConfigData();
		Thread.sleep(300);
		assertFalse(gv.mConfigManager.LoadRemoteSuccessed);
		assertScreensFollowConfig();
	}
}
