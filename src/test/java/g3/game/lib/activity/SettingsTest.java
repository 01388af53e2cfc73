/*
 * Opens settings from the main menu. It resets seeded progress and switches sound off. Picking the
 * second language must make settings finish with RESULT_OK and reload in that language; passing
 * that result to the main menu must make it restart itself. A config with more flags set then
 * shows the extra rows. Last, the language name falls back for a device language that is not
 * offered.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Dlg_Settings;
import g0.game.lib.common.LangLib;
import g0.game.lib.ad.TestKit;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reset, the language switch (settings and main menu reload), sound, rows shown by the config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @Test
    public void settings() throws Exception {
        // The app reads config from MainStartTest.config; with this empty config the expand, rate
        // and update rows stay hidden.
        GlobalVariable gv = MainStartTest.config("", false);
        // The progress and records are seeded so the reset below has something to clear.
        gv.objAppData.setCurPassLevelIdx(0, 1);
        gv.objAppData.SetPackLevelRec("pk01", 0, "3");
        gv.myAppData.SetCustPackLevelRec("cp01", 0, "2");

        My_Act_Main main = Robolectric.buildActivity(My_Act_Main.class).setup().get();
        main.findViewById(R.id.btnOptions).performClick();
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        My_Dlg_Settings act = Robolectric.buildActivity(My_Dlg_Settings.class, req.intent).setup().get();
        for (int id : new int[]{R.id.llBtnExpand, R.id.llBtnRateUs, R.id.llBtnUpdate})
            assertEquals(View.GONE, act.findViewById(id).getVisibility());
        TestKit.shot(act.getWindow().getDecorView(), "settings");

        act.findViewById(R.id.llBtnReset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset's work is posted to the main looper, so it is run before the checks.
        ShadowLooper.idleMainLooper();
        // After reset, -1 is the passed-level index for a pack with no level passed, and both
        // records read as empty strings.
        assertEquals(-1, gv.objAppData.getCurPassLevelIdx(0));
        assertEquals("", gv.objAppData.GetPackLevelRec("pk01", 0));
        assertEquals("", gv.myAppData.GetCustPackLevelRec("cp01", 0));
        assertEquals(act.getString(R.string.ResetFinishMsg), ShadowToast.getTextOfLatestToast());

        ImageButton sound = act.findViewById(R.id.ibSoundOnOff);
        // One tap turns sound effects off and swaps the button to the off drawable.
        sound.performClick();
        assertTrue(gv.mSoundManager.isSoundTurnedOff);
        assertEquals(R.drawable.sound_effect_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // picking the other language saves it, reports RESULT_OK and reloads in that language
        ((Spinner) act.findViewById(R.id.spOptionsLanguage)).setSelection(1);
        // The spinner's selection listener runs on the looper.
        ShadowLooper.idleMainLooper();
        assertEquals("zh_TW", gv.getSharedPreferences(gv.AppID, 0).getString("AppLangCode", ""));
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Intent reload = shadowOf(act).getNextStartedActivity();
        // The reload intent opens settings again, now titled in the second language with that
        // language selected.
        My_Dlg_Settings act2 = Robolectric.buildActivity(My_Dlg_Settings.class, reload).setup().get();
        assertEquals("設定", ((TextView) act2.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals(1, ((Spinner) act2.findViewById(R.id.spOptionsLanguage)).getSelectedItemPosition());

        // Earlier intents are cleared from the queue so the next read is the main menu's restart.
        shadowOf(main).clearNextStartedActivities();
        // A RESULT_OK from settings makes the main menu finish and start itself again, which
        // reloads it in the new language.
        shadowOf(main).callOnActivityResult(req.requestCode, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(My_Act_Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // rows that the remote config (and the rate flag) turn on
        gv = MainStartTest.config("show_myapps_flag=F\nupdate_ver=9.0", true);
        // The rate-us flag is set on the promo manager so its row shows along with the rows the
        // config turns on.
        gv.objPromoMgr.SetShowRateUsFlag();
        My_Dlg_Settings act3 = Robolectric.buildActivity(My_Dlg_Settings.class).setup().get();
        for (int id : new int[]{R.id.llBtnExpand, R.id.llBtnRateUs, R.id.llBtnUpdate})
            assertEquals(View.VISIBLE, act3.findViewById(id).getVisibility());

        // a device language that is not offered is named as the first one
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("English", LangLib.GetLangName(gv));
    }
}
