/*
 * Subclass of the library's custom-pack level screen that only fills in the target class of each
 * outgoing Intent, sending theme expansion, level selection and puzzle play to this package's own
 * screens before the base class starts them.
 */
package g03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g3.game.lib.activity.Act_CustomPackLevels;

public class My_Act_CustomLevels extends Act_CustomPackLevels {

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
	public void StartActivity_SelectLevels(Intent i){
		i.setClass(this,My_Act_SelectLevels.class);
		super.StartActivity_SelectLevels(i);
	}	
	
	@Override
	public void StartActivity_PlayPuzzle(Intent i){
		i.setClass(this,My_Act_PlayPuzzle.class);
		super.StartActivity_PlayPuzzle(i);
	}		  
}
