package g0.game.lib.ad;

import static org.junit.Assert.*;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import g3.game.lib.app.GlobalVariable;

/** Usage logs to the server stand-in (log_level_pass_min_level=2); starts it when not up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageLogTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	@Test
	public void phoneRegistersAndLevelsAboveTheMinimumAreLogged() throws Exception {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mMyLogManager.GetPhoneGuid().length() == 32));
		String guid = gv.mMyLogManager.GetPhoneGuid();
		TestKit.win(2, 0);
		TestKit.win(2, 2);
		// Winning level indices 0 and 2 of pack 3 must log LNO=3 but not LNO=1, below the minimum;
		// the trailing & keeps 3 from matching 30.
		String mine = "UID=" + guid + "&PID=pk03&LNO=";
		assertTrue(TestKit.waitFor(() -> TestKit.received().contains(mine + "3&")));
		assertFalse(TestKit.received().contains(mine + "1&"));
	}
}
