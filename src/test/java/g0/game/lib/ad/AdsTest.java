package g0.game.lib.ad;

import static g0.game.lib.ad.TestKit.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import g0.game.lib.R;
import g0.game.lib.activity.Act_MyStore3;
import g3.game.lib.app.GlobalVariable;

/** Ads by the server stand-in's config (banner flags Y;N;Y;Y.., offline_cards=2, ad_full_count=3); starts it when not up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	@After
	public void clear() {
		BillingClient.OwnedPurchases.clear();
	}

	static boolean bannerShown(Activity a) {
		ViewGroup rl = a.findViewById(R.id.rlAdViewBanner);
		return rl.getVisibility() == View.VISIBLE && ((ViewGroup) rl.getChildAt(0)).getChildAt(0) instanceof AdView;
	}

	static long fullAdsShown() {
		return ShadowLog.getLogsForTag("AdMob>").stream().filter(l -> l.msg.equals("onFullAdShowedFullScreenContent()")).count();
	}

	@Test
	public void bannerFromTheThirdLevelAndAnInterstitialEveryThirdLevelUnlessAdsAreRemoved() throws Exception {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mConfigManager.LoadRemoteSuccessed));
		AD_Manager3 ads = gv.objAD_Manager;
		// pk03: levels 1 and 2 before offline_cards show no banner; each start counts towards the interstitial.
		assertFalse(bannerShown(TestKit.startLevel(2, 0)));
		assertFalse(bannerShown(TestKit.startLevel(2, 1)));
		assertEquals(2, ads.FullAdCount);
		assertFalse(ads.isFullADReady());
		Activity third = TestKit.win(2, 2);
		assertTrue(bannerShown(third));
		assertEquals(1, fullAdsShown());
		assertEquals(0, ads.FullAdCount);
		// Called again for the same screen, the banner and the rect ad move into the new layouts.
		assertSame(ads.BannerAD_AdMob, ((ViewGroup) ads.InitBannerAD(third)).getChildAt(0));
		ads.InitRectAD(third);
		assertSame(ads.RectAD_AdMob, ((ViewGroup) ads.InitRectAD(third)).getChildAt(0));

		// A purchase in the billing stand-in (test code), found when the store opens: no more ads.
		BillingClient.OwnedPurchases.add(new Purchase("removeads", Purchase.PurchaseState.PURCHASED));
		Robolectric.buildActivity(Act_MyStore3.class).setup();
		idle(1500);
		for (int i = 0; i < 3; i++) assertFalse(bannerShown(TestKit.win(2, 2)));
		assertEquals(0, ads.FullAdCount);
		assertEquals(1, fullAdsShown());
	}
}
