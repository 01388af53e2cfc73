/*
 * Drives the play-mode screen under Robolectric: it checks the title text, then clicks each mode
 * button and reads the intent the activity's shadow recorded to see which screen it launched.
 */
package g3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import g03k.star.game.My_Act_CustomLevels;
import g03k.star.game.My_Act_SelectPacks;
import g03k.star.game.My_Act_SelectPlayMode;
import g3.game.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The play-mode screen, when started: Challenge opens the packs, Custom the custom packs. */
@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {
    @Test
    public void playModes() {
        My_Act_SelectPlayMode act = Robolectric.buildActivity(My_Act_SelectPlayMode.class).setup().get();
        assertEquals(act.getString(R.string.SelectPlayMode), ((TextView) act.findViewById(R.id.tvTitleInfo)).getText().toString());
        act.findViewById(R.id.llChallengeBtn).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the Custom check
        // below sees only the intent from its own click.
        assertEquals(My_Act_SelectPacks.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.llCustomBtn).performClick();
        assertEquals(My_Act_CustomLevels.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
