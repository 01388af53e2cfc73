/*
 * Play-mode selection screen subclass that sets the target class of three outgoing Intents to this
 * package's screens: theme expansion, pack selection and custom levels. The library base class
 * then starts them.
 */
package g03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g3.game.lib.activity.Act_SelectPlayMode;

public class My_Act_SelectPlayMode extends Act_SelectPlayMode {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		super.Init();
	}
	
	@Override
	public void StartActivity_ExpandTheme(Intent i){
		i.setClass(this,My_Dlg_ExpandThemes.class);
		super.StartActivity_ExpandTheme(i);
	}	
	
	@Override
	public void StartActivity_SelectPacks(Intent i){
		i.setClass(this,My_Act_SelectPacks.class);
		super.StartActivity_SelectPacks(i);
	}	
	
	@Override
	public void StartActivity_CustomLevel(Intent i){
		i.setClass(this,My_Act_CustomLevels.class);
		super.StartActivity_CustomLevel(i);
	}	
}
