package g0.game.lib.dialog;

import static g0.game.lib.ad.TestKit.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import g0.game.lib.R;
import g0.game.lib.ad.Promo_Manager;
import g0.game.lib.ad.TestKit;
import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Act_SelectPacks;
import g03k.star.game.My_Dlg_Settings;
import g3.game.lib.app.GlobalVariable;

/** Rating. Uses the server stand-in's config (smart_rate_flag=Y;5;0;5), started here when it is not up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingTest {
	@ClassRule
	public static ExternalResource server = TestKit.server();

	/** The smart rating dialog is the latest dialog and showing; returns its row of stars. */
	static ViewGroup smartDialogStars() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.findViewById(R.id.llRateStars);
	}

	@Test
	public void rateButtonsOfferTheSmartDialogAndFiveStarsOpenTheStoreOnce() throws Exception {
		ActivityController<My_Act_Main> mc = Robolectric.buildActivity(My_Act_Main.class).setup();
		My_Act_Main main = mc.get();
		GlobalVariable gv = (GlobalVariable) main.getApplication();
		assertTrue(TestKit.waitFor(() -> gv.mConfigManager.LoadRemoteSuccessed));
		// Five passed levels, as PuzzleSuccess counts them; then back from the pack list to the menu.
		Promo_Manager.forSmartRateTempCount = 5;
		gv.objPromoMgr.ProcShowMenuRateUsButton();
		mc.pause();
		Robolectric.buildActivity(My_Act_SelectPacks.class).setup().pause();
		mc.resume();
		idle(100);
		assertEquals(5, smartDialogStars().getChildCount());
		TestKit.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "rating");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnRateLater).performClick();

		main.findViewById(R.id.btnRate).performClick();
		assertNotNull(smartDialogStars());
		Robolectric.buildActivity(My_Dlg_Settings.class).setup().get().findViewById(R.id.llBtnRateUs).performClick();
		assertNotNull(smartDialogStars());
		main.onBackPressed();
		assertEquals(main.getString(R.string.RateUs),
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		// The house button asks first; Rate us there opens the smart dialog.
		main.findViewById(R.id.ibtnMHouse).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		smartDialogStars().getChildAt(4).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=g03k.star.game",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(5, gv.objAppData.getSmartRating());
		assertTrue(gv.objPromoMgr.getHasRateUs());

		// Rated: the exit dialog no longer offers Rate us, and the menu stops offering the dialog.
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.Exit_Msg), shadowOf(exit).getTitle().toString());
		assertFalse(gv.objPromoMgr.isShowSmartRatingDialog());
	}
}
