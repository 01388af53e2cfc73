package g0.game.lib.activity;

import static g0.game.lib.ad.TestKit.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import g0.game.lib.R;
import g0.game.lib.ad.TestKit;
import g0.game.lib.ui.LevelItem_Base;
import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Act_PlayPuzzle;
import g03k.star.game.My_Act_SelectLevels;
import g3.game.lib.app.GlobalVariable;

/** The no-ads store. Uses the server stand-in (started here when it is not up). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	@After
	public void clear() {
		BillingClient.OwnedPurchases.clear();
	}

	/** Taps pk01's 4th level on the level grid and returns the intent it started. */
	Intent clickLevel3() {
		// PackIdx 0 selects pk01; the idle lets the grid lay out its cells before they are
		// scanned.
		My_Act_SelectLevels act = Robolectric.buildActivity(My_Act_SelectLevels.class, new Intent().putExtra("PackIdx", 0)).setup().get();
		idle(500);
		GridView grid = act.findViewById(R.id.gvLevels);
		// A GridView's children are only the cells laid out, so level index 3 is found only when
		// its cell is on screen; if none matches, nothing is clicked and no intent is started.
		for (int i = 0; i < grid.getChildCount(); i++) {
			LevelItem_Base cell = (LevelItem_Base) grid.getChildAt(i);
			if (cell.ItemData != null && cell.ItemData.LevelIdx == 3) grid.performItemClick(cell, i, 0);
		}
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void buyFailsUnpaidAndAPurchaseInTheStandInRemovesAds() throws Exception {
		// The menu's controller is kept so the final checks can run after a pause and resume of
		// the menu.
		ActivityController<My_Act_Main> mc = Robolectric.buildActivity(My_Act_Main.class).setup();
		My_Act_Main main = mc.get();
		GlobalVariable gv = (GlobalVariable) main.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mConfigManager.LoadRemoteSuccessed));
		gv.CustomMode = false; // as the pack list leaves it
		// Passing levels 0 to 2 of pack 0 leaves index 3 as the first level past the try levels,
		// so its tap tests the LOCK2 lock and not a plain lock.
		for (int i = 0; i < 3; i++) gv.objAppData.setLevelPass(gv.objAppData.getLevelDataBase(0, i));
		// pk01 has 3 try levels: its 4th is LOCK2 and opens the store.
		assertEquals(Act_MyStore3.class.getName(), clickLevel3().getComponent().getClassName());
		main.findViewById(R.id.ibNoAds).performClick();
		Intent toStore = shadowOf(main).getNextStartedActivity();
		assertEquals(Act_MyStore3.class.getName(), toStore.getComponent().getClassName());

		ActivityController<Act_MyStore3> sc = Robolectric.buildActivity(Act_MyStore3.class, toStore).setup();
		idle(1500);
		// The third child of llIAPRoot is taken as the removeads row; the title check below fails
		// if the row order changes.
		View row = ((ViewGroup) sc.get().findViewById(R.id.llIAPRoot)).getChildAt(2);
		assertEquals("removeads", ((TextView) row.findViewById(R.id.tvIapTitle)).getText().toString());
		assertEquals("US$0.99", ((TextView) row.findViewById(R.id.tvIapPrice)).getText().toString());
		Button buy = row.findViewById(R.id.btnIapBuy);
		TestKit.shot(sc.get().getWindow().getDecorView(), "store");

		// With OwnedPurchases empty, the tap ends in the PurchaseFailText dialog and the ads flag
		// stays off.
		buy.performClick();
		idle(100);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.PurchaseFailText), shadowOf(dlg).getMessage().toString());
		assertFalse(gv.objAppData.isRemoveAds());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ivProIcon).getVisibility());

		// Test code puts a purchase in the billing stand-in; the store's next resume finds it.
		BillingClient.OwnedPurchases.add(new Purchase("removeads", Purchase.PurchaseState.PURCHASED));
		sc.pause().resume();
		idle(1500);
		assertEquals(main.getString(R.string.StorePurchasedText), buy.getText().toString());
		assertFalse(buy.isEnabled());
		sc.pause().stop().destroy();
		// The store is torn down first, so the menu's resume shows the state left by the purchase:
		// pro icon, NoAds suffix and isRemoveAD.
		mc.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivProIcon).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.tvAppVersion)).getText().toString().endsWith(" NoAds"));
		assertTrue(gv.objAD_Manager.isRemoveAD());

		// pk01's 4th level, LOCK2 before, now opens.
		assertEquals(My_Act_PlayPuzzle.class.getName(), clickLevel3().getComponent().getClassName());
	}
}
