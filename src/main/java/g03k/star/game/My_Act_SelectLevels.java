/*
 * Level-selection screen subclass that redirects the play-puzzle Intent to My_Act_PlayPuzzle. All
 * other behaviour comes unchanged from the library base class.
 */
package g03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g3.game.lib.activity.Act_SelectLevels;

public class My_Act_SelectLevels extends Act_SelectLevels {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		super.Init();
	}
	
	
	@Override
	public void StartActivity_PlayPuzzle(Intent i){
		i.setClass(this,My_Act_PlayPuzzle.class);
		super.StartActivity_PlayPuzzle(i);
	}	
}
