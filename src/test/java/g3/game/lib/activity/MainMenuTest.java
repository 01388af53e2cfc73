/*
 * Clicks through the main menu with no remote config and checks each result on the shared
 * application state or on what Robolectric recorded. It covers the sound flag and icon, the share
 * chooser wrapping a send intent with the store link, Settings started for a result, and the exit
 * dialog. It then turns on test mode through the hidden gesture and checks that Back's confirm
 * closes the menu and turns test mode off. Finally it checks that a newly built menu switches
 * sound back on.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Dlg_Settings;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sound switch, Share, Settings, hidden test mode, Back's exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void menuButtons() {
        GlobalVariable gv = MainStartTest.config("", false);
        My_Act_Main act = Robolectric.buildActivity(My_Act_Main.class).setup().get();
        ShadowActivity sa = shadowOf(act);

        ImageButton sound = act.findViewById(R.id.ibSoundOnOff);
        // Each click flips isSoundTurnedOff and updates the icon, so two clicks return sound to
        // on.
        sound.performClick();
        assertTrue(gv.mSoundManager.isSoundTurnedOff);
        assertEquals(R.drawable.sound_effect_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertFalse(gv.mSoundManager.isSoundTurnedOff);

        act.findViewById(R.id.btnShare).performClick();
        Intent chooser = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=g03k.star.game"));

        act.findViewById(R.id.btnOptions).performClick();
        // Settings is started for a result, with LANGUAGE_CHANGE_REQUEST as the request code.
        ShadowActivity.IntentForResult settings = sa.getNextStartedActivityForResult();
        assertEquals(My_Dlg_Settings.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(act.LANGUAGE_CHANGE_REQUEST, settings.requestCode);

        act.onBackPressed();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.Exit_Msg), shadowOf(dlg).getTitle().toString());
        // The negative button only dismisses the dialog, so the menu must not be finishing.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(act.isFinishing());

        // test mode: ten taps on the logo, then a long press on the app name
        TextView version = act.findViewById(R.id.tvAppVersion);
        // Nine taps followed by a long press leave the version text unchanged. After the tenth
        // tap, the same long press adds the t suffix, so the count must reach ten.
        for (int i = 0; i < 9; i++) act.findViewById(R.id.ivLogo).performClick();
        act.findViewById(R.id.ivAppName).performLongClick();
        assertEquals("Ver 2.95", version.getText().toString());
        act.findViewById(R.id.ivLogo).performClick();
        act.findViewById(R.id.ivAppName).performLongClick();
        assertEquals("Ver 2.95t", version.getText().toString());

        // in test mode Back asks for a rating first; its Exit leaves test mode and closes
        act.onBackPressed();
        // The positive button here both closes the menu and turns test mode off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(act.isFinishing());
        assertFalse(gv.objAppData.isTestMode());

        // a menu built again switches sound back on, and its icon shows it
        sound.performClick();
        // The click just before turns sound off on the finished menu, so building this new menu is
        // what switches sound back on and sets the icon.
        My_Act_Main act2 = Robolectric.buildActivity(My_Act_Main.class).setup().get();
        assertFalse(gv.mSoundManager.isSoundTurnedOff);
        ImageButton sound2 = act2.findViewById(R.id.ibSoundOnOff);
        assertEquals(R.drawable.sound_effect_on, shadowOf(sound2.getDrawable()).getCreatedFromResId());
        act2.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(act2.isFinishing());
    }
}
