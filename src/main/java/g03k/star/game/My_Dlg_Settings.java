/*
 * Settings dialog subclass that points its theme-expansion Intent at My_Dlg_ExpandThemes before
 * the library base class starts it.
 */
package g03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g3.game.lib.activity.Dlg_Settings;

public class My_Dlg_Settings extends Dlg_Settings{
	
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
	
}
