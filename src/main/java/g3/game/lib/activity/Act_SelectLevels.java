/*
 * Level-selection screen that clears the application's custom-mode flag and supplies LevelItem_b
 * objects as level items; the other overrides only call the base class.
 */
package g3.game.lib.activity;

import android.os.Bundle;

import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_b;

import g3.game.lib.app.GlobalVariable;

public class Act_SelectLevels extends g0.game.lib.activity.Act_SelectLevels {
	GlobalVariable gv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		// Set before super.Init() so the flag is already false while the base setup runs.
		gv = (GlobalVariable) getApplication();
		gv.CustomMode = false;

		super.Init();
	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();
	}

	@Override
	public LevelItem_Base getLevelItem() {
		return new LevelItem_b(this);
	}

	@Override
	public void SetTitleInfo() {
		super.SetTitleInfo();
	}

}
