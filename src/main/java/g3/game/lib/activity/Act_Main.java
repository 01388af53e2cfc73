/*
 * Library main screen layered on Act_Main2 that caches the application object as GlobalVariable in
 * gv after base initialisation. Its other overrides only defer to super.
 */
package g3.game.lib.activity;

import android.os.Bundle;

import g0.game.lib.activity.Act_Main2;

import g3.game.lib.app.GlobalVariable;

public class Act_Main extends Act_Main2{
	GlobalVariable gv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		super.Init();
		
		gv = (GlobalVariable) getApplication();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void ProcEvent() {
		
		super.ProcEvent();
	}
}
