/*
 * Theme-expansion dialog subclass that adds nothing to its library base; both overrides only call
 * super.
 */
package g03k.star.game;

import android.os.Bundle;

import g0.game.lib.activity.Dlg_ExpandThemes;

public class My_Dlg_ExpandThemes extends Dlg_ExpandThemes {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		super.Init();
	}	
}
