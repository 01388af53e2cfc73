/*
 * Settings dialog that adds a sound-effect toggle and extends reset so it also clears the
 * custom-level records. Init sets gv before the base setup, then binds the toggle button and shows
 * its current state.
 */
package g3.game.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import g0.game.lib.common.SoundManager;

import g3.game.lib.R;
import g3.game.lib.app.GlobalVariable;

public class Dlg_Settings extends g0.game.lib.activity.Dlg_Settings {
	GlobalVariable gv;
	ImageButton ibtnSoundEffect;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init() {
		gv = (GlobalVariable) getApplication();

		super.Init();

		ibtnSoundEffect = (ImageButton) findViewById(R.id.ibSoundOnOff);
		UpdateSoundEffectUI();
	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();

		ibtnSoundEffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the press sound plays, and the icon is then refreshed
				// to match the new state.
				gv.mSoundManager.isSoundTurnedOff = !gv.mSoundManager.isSoundTurnedOff;
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				UpdateSoundEffectUI();
			}
		});
	}
	
	public void UpdateSoundEffectUI() {
		if (gv.mSoundManager.isSoundTurnedOff) {
			ibtnSoundEffect.setImageResource(R.drawable.sound_effect_off);
		} else {
			ibtnSoundEffect.setImageResource(R.drawable.sound_effect_on);
		}
	}
	
	@Override
	public void ProcReset() {
		// Custom-level records are cleared and saved before the base reset runs.
		gv.myAppData.ResetAllCustLevelState();
		super.ProcReset();
	}
}
