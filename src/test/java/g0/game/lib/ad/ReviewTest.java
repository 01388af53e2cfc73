/*
 * Checks that the in-app review is counted once when enough levels have been passed in the
 * session, and that later wins don't count it again.
 */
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

/** In-app review once rate_puzzle_flag=Y;5;0 levels are passed (server stand-in's config; started here when not up). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	@Test
	public void reviewLaunchesOnceTheConfiguredLevelsArePassed() throws Exception {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mConfigManager.LoadRemoteSuccessed));
		// The counter is set directly on Promo_Manager. From 3, the first win leaves the review
		// count at 0, and the second brings it to 1 and resets the counter to 0.
		Promo_Manager.forInAppReviewTempCount = 3; // three levels passed this session
		TestKit.win(2, 0);
		assertEquals(0, gv.objPromoMgr.getInAppReviwCount());
		TestKit.win(2, 0);
		assertEquals(1, gv.objPromoMgr.getInAppReviwCount());
		assertEquals(0, Promo_Manager.forInAppReviewTempCount);
		TestKit.win(2, 0);
		assertEquals(1, gv.objPromoMgr.getInAppReviwCount());
	}
}
