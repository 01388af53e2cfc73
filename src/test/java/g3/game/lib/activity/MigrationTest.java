package g3.game.lib.activity;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import g3.game.lib.app.AppData;
import g3.game.lib.app.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Progress saved under the keys of older versions is read into today's records once. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @Test
    public void oldKeysAreConvertedOnce() {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        SharedPreferences old = gv.getSharedPreferences("SP_LEVEL", 0);
        old.edit()
                .putInt("SP_LEVEL_CRURPASSIDX__0", 2)                   // v2.0: first pack's progress by position
                .putString("BC_pk01_0", "3|12").putString("BC_pk01_1", "2|20").putString("BC_pk01_2", "1|31")
                .putString("BC_Ccp01_0", "3").putString("BC_Ccp02_2", "1")  // v1.03 records
                .remove("SP_CUST_LEVEL_CONVERTED")                     // first start of this version
                .commit();

        // what the application does at start (before custom mode is ever on)
        gv.CustomMode = false;
        gv.objAppData = new g0.game.lib.app.AppData(gv);
        gv.myAppData = new AppData(gv);
        gv.CustomMode = false;

        assertEquals(2, gv.objAppData.getCurPassLevelIdx(0));
        assertFalse(old.contains("SP_LEVEL_CRURPASSIDX__0"));
        assertEquals("3", gv.objAppData.GetPackLevelRec("pk01", 0));
        assertEquals("2", gv.objAppData.GetPackLevelRec("pk01", 1));
        assertEquals("1", gv.objAppData.GetPackLevelRec("pk01", 2));
        assertEquals("", gv.objAppData.GetPackLevelRec("pk01", 3));
        assertEquals("3", gv.myAppData.GetCustPackLevelRec("cp01", 0));
        assertEquals("", old.getString("BC_pk01_0", null));
        assertEquals("1", gv.myAppData.GetCustPackLevelRec("cp02", 2));

        // the next start converts nothing again: newer records stay
        gv.objAppData.SetPackLevelRec("pk01", 0, "1");
        gv.myAppData.SetCustPackLevelRec("cp01", 0, "2");
        gv.CustomMode = false;
        gv.objAppData = new g0.game.lib.app.AppData(gv);
        gv.myAppData = new AppData(gv);
        assertEquals("1", gv.objAppData.GetPackLevelRec("pk01", 0));
        assertEquals("2", gv.myAppData.GetCustPackLevelRec("cp01", 0));
    }
}
