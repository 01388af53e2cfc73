package g3.game.lib.app;

import g3.game.lib.common.mySoundManager;

/**
 * Application object that, after the base setup, adds a sound manager instance and an AppData
 * holding custom-level records.
 */
public class GlobalVariable extends g0.game.lib.app.GlobalVariable {
	public mySoundManager mySoundMgr;
	public AppData myAppData;
	
	@Override
	public void onCreate() {		
		super.onCreate();
		this.mySoundMgr = mySoundManager.getInstance(this);
		this.myAppData = new AppData(this);
	}
}
