/*
 * Main screen subclass that marks itself as the main activity without a pro version, and routes
 * the settings and pack-selection Intents to this package's screens.
 */
package g03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g3.game.lib.activity.Act_Main;

public class My_Act_Main extends Act_Main {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		// Both flags are set before super.Init() runs, so anything read during base initialisation
		// sees these values.
		isMainActivity = true;
		HasProVersion = false;
		super.Init();
	}	
	
	@Override
	public void StartActivity_Settings(Intent i){
		i.setClass(this,My_Dlg_Settings.class);
		super.StartActivity_Settings(i);
	}	
	
	@Override
	public void StartActivity_SelectPacks(Intent i){
		i.setClass(this,My_Act_SelectPacks.class);
		super.StartActivity_SelectPacks(i);
	}	
	
}
