package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import g0.game.lib.ad.TestKit;
import g0.game.lib.common.ConfigManager;
import g03k.star.game.My_Act_Main;
import g03k.star.game.My_Act_SelectPacks;
import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/** The README's start command: the application builds its managers, the menu shows the version, Play opens the packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStartTest {
    /** Gives the app a remote config as if it had loaded (loaded=false: none came); leaves custom mode as the menu does. */
    static GlobalVariable config(String text, boolean loaded) {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        gv.CustomMode = false;
        gv.getSharedPreferences("ConfigManager", 0).edit().putString("RemoteConfigData", text).commit();
        gv.mConfigManager = new ConfigManager(gv, "", "", "");
        gv.mConfigManager.LoadRemoteSuccessed = loaded;
        return gv;
    }

    @Test
    public void startShowsVersionAndPlayOpensPacks() throws Exception {
        // As Android starts the app: the manifest's application, then its launcher activity.
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        assertNotNull(gv.objAppData);
        assertNotNull(gv.myAppData);
        assertNotNull(gv.mSoundManager);
        assertNotNull(gv.mySoundMgr);
        assertNotNull(gv.objPromoMgr);
        assertNotNull(gv.objAD_Manager);

        Intent launch = gv.getPackageManager().getLaunchIntentForPackage(gv.getPackageName());
        assertEquals(My_Act_Main.class.getName(), launch.getComponent().getClassName());
        My_Act_Main act = Robolectric.buildActivity(My_Act_Main.class, launch).setup().get();
        assertEquals("Ver 2.95", ((TextView) act.findViewById(R.id.tvAppVersion)).getText().toString());
        TestKit.shot(act.getWindow().getDecorView(), "main");

        act.findViewById(R.id.btnPlay).performClick();
        assertEquals(My_Act_SelectPacks.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
