/*
 * Holds each custom pack's per-level record strings in a static map keyed by pack ID. Records are
 * loaded from MyStorage under "Level_AllRecs_<packID>" and written back one whole pack at a time.
 * Construction loads the map, then runs a one-time import of records kept in SharedPreferences,
 * marked done by a preference flag. Callers read and change single records through
 * GetCustPackLevelRec and SetCustPackLevelRec. Every load, save and reset sets the application's
 * CustomMode flag to true first.
 */
package g3.game.lib.app;

import android.content.Context;
import android.content.SharedPreferences;

import g0.game.lib.common.MyStorage;

import g3.game.lib.R;

import java.util.HashMap;
import java.util.Map;

public class AppData {
	GlobalVariable gv;
	Context ctx;
	/**
	 * Static, so every instance shares it; each array holds one entry per level of its pack.
	 */
	public static HashMap<String, String[]> hmCustPackLevelRec;

	public AppData(Context context) {
		ctx = context;
		gv = (GlobalVariable) ctx.getApplicationContext();
		
		InitCustLevelRecData();
		
		// Runs after InitCustLevelRecData because the import writes into the arrays that call
		// created.
		ProcOldVerConvert();

	}

	public void ProcOldVerConvert() {
		ProcOldVerConvert_103();
	}
	
	public void ProcOldVerConvert_103() {
		boolean isConvert = false;
		try {
			// The import runs only when this string resource is exactly "Y". Any exception, such
			// as a pack ID missing from the map, is swallowed and leaves the import unflagged.
			if (ctx.getString(R.string.migration_data_v103).equals("Y")) {
				isConvert = true;
			}
			if (isConvert) {
				SharedPreferences pref = ctx.getSharedPreferences(Constants.PREF_SP_LEVEL, Context.MODE_PRIVATE);
				if (pref.getBoolean(Constants.PREF_SP_CUST_LEVEL_CONVERTED, false)) return;

				for (int i = 0; i < gv.objAppData.aryCustomPackIDs.length; i++) {
					String PackID = gv.objAppData.aryCustomPackIDs[i];
					String[] aryPackLevelRec = hmCustPackLevelRec.get(PackID);
					for (int j = 0; j < gv.objAppData.getPackTotalLevels(i); j++) {
						// Old keys take the form BC_C<packID>_<level>, e.g. BC_Cc01_0 for level 0
						// of pack c01; a missing key becomes an empty record.
						aryPackLevelRec[j] = pref.getString("BC_C" + PackID + "_" + j, "");
					}
					saveCustLevelRecData(PackID);	
				}
				pref.edit().putBoolean(Constants.PREF_SP_CUST_LEVEL_CONVERTED, true).commit();
			}
		} catch (Exception e) {
			
		}
	}

	public void InitCustLevelRecData() {
		gv.CustomMode = true;
		hmCustPackLevelRec = new HashMap<String, String[]>();
		for (int i = 0; i < gv.objAppData.aryCustomPackIDs.length; i++) {
			hmCustPackLevelRec.put(gv.objAppData.aryCustomPackIDs[i], getCustLevelRecArray(i));
		}
	}

	public LevelData getMyLevelData(int iPackIdx, int iLevelIdx) {
		LevelData obj = new LevelData(ctx, iPackIdx, iLevelIdx);
		obj.setLevelState(gv.objAppData.getLevelState(iPackIdx, iLevelIdx));
		return obj;
	}

	public int getPackIconResId(String strLevelType) {
		// Any other type, an empty string included, maps to the colour card.
		if (strLevelType.equals("B")) {
			return R.drawable.card_black_small;
		} else if (strLevelType.equals("W")) {
			return R.drawable.card_word_small;
		} else if (strLevelType.equals("S")) {
			return R.drawable.card_speaker_small;
		} else {
			return R.drawable.card_color_small;
		}
	}
	
	public void ResetAllCustLevelState() {
		gv.CustomMode = true;
		for (Map.Entry<String, String[]> entry : hmCustPackLevelRec.entrySet()) {
			String PackID = entry.getKey();
			String[] aryLevelState = entry.getValue();
			for (int j = 0; j < aryLevelState.length; j++) {
				// The empty string matches the default that getCustLevelRecArray gives levels with
				// no saved record.
				aryLevelState[j] = "";
			}
			saveCustLevelRecData(PackID);
		}
	}

	public void saveCustLevelRecData(String PackID) {
		gv.CustomMode = true;
		String key = "Level_AllRecs_" + PackID;
		MyStorage.putStringArray(key, hmCustPackLevelRec.get(PackID), false);
	}

	public String[] getCustLevelRecArray(int iPackIdx) {
		gv.CustomMode = true;
		String key = "Level_AllRecs_" + gv.objAppData.getPackID(iPackIdx);
		int total = gv.objAppData.getPackTotalLevels(iPackIdx);
		String[] defaults = new String[total];
		for (int j = 0; j < defaults.length; j++) {
			defaults[j] = "";
		}
		return MyStorage.getStringArray(key, defaults, false);
	}
	
	public String GetCustPackLevelRec(String PackID, int iLevelIdx) {
		// An unknown pack ID throws NullPointerException, and an index past the pack's level count
		// throws ArrayIndexOutOfBoundsException.
		return hmCustPackLevelRec.get(PackID)[iLevelIdx];
	}
	
	public void SetCustPackLevelRec(String PackID, int iLevelIdx, String strLevelRec) {
		hmCustPackLevelRec.get(PackID)[iLevelIdx] = strLevelRec;
		// Each single change rewrites the whole pack's array in storage.
		saveCustLevelRecData(PackID);
	}
}
