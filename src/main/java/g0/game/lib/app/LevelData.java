/*
 * Parses one level's definition from pack data into public fields. The record is a '|'-separated
 * string taken from the pack array at LevelIdx, and each field is read at a fixed xml_*_Idx
 * position. The card section is decoded into parallel CardCount and ColorMode arrays with one
 * entry per group. Target index and names are plain holders that callers set, and getTargetName2
 * falls back to the first name.
 */
package g0.game.lib.app;

import android.content.Context;

/**
 * 共用函式庫: 主要為level資料結構(版次,卡號,張數,等色,提示,備註...)...
 */
public class LevelData extends LevelDataBase {
    public int ThemeIdx=0;
    public String ThemeID="";
    int iTargetIndex =-1;
    String sTargetName ="";
    String sTargetName2 ="";
    String TargetThemeID = "";
    /**
     * These are field positions in the '|'-split record; a record with fewer than seven fields
     * makes the constructor throw ArrayIndexOutOfBoundsException.
     */
    final int xml_LevelNo_Idx =0;
    final int xml_CardThemeID_Idx =1;
    final int xml_CardType_Idx =2;
    final int xml_PuzzleHint_Idx =3;
    final int xml_PuzzleDetail =4;
    final int xml_ImageMode_Idx =5;
    final int xml_ExtraCardCount_Idx =6;
    public String CardType = "a";
    public int PuzzleMode =4;
    public String PuzzleModeExtraParam="";
    public String PuzzleDetail ="N";
    public String PuzzleHint = "";
    public String ImageMode = "";
    public int[] CardCount;
    public String[] ColorMode;
    public float ExtraCardCount = 0;
    String[] aryLevelData;

    public LevelData(Context context, int pack_index, int level_index) {
        super(context, pack_index, level_index);
        aryLevelData = gv.objAppData.getPackLevelDataArray(pack_index)[LevelIdx].split("\\|");

        // LevelNo from the data replaces the index+1 value set by the base constructor.
        LevelNo = Integer.parseInt(aryLevelData[xml_LevelNo_Idx]);
        ThemeID = aryLevelData[xml_CardThemeID_Idx];
        CardType = aryLevelData[xml_CardType_Idx];

        // PuzzleDetail: "<mode>[extra]:<count>-<color>,<count>-<color>,..."
        PuzzleDetail = aryLevelData[xml_PuzzleDetail];
        String[] tempAry = PuzzleDetail.split("\\:");
        String PuzzleModeStr = tempAry[0];
        // Only the first character is parsed as the mode, so the mode is a single digit; any
        // remaining characters become PuzzleModeExtraParam.
        PuzzleMode = Integer.parseInt(PuzzleModeStr.substring(0,1));
        if (PuzzleModeStr.length()>1) {
            PuzzleModeExtraParam = PuzzleModeStr.substring(1);
        }

        // An extra param of exactly "W" adds one group. Example: "4W:3-R,2-G,1-B,5-Y,2-K" gives
        // mode 4, param "W", five groups, CardCount {3,2,1,5,2} and ColorMode {R,G,B,Y,K}. Listing
        // fewer groups throws, and extra groups are ignored.
        int index_Count = PuzzleMode + (PuzzleModeExtraParam.equals("W")?1:0);
        CardCount= new int[index_Count];
        ColorMode= new String[index_Count];
        String[] tempAry2 = tempAry[1].split("\\,");
        for (int i =0; i < index_Count; i++) {
            String[] MyValue = tempAry2[i].split("\\-");
            CardCount[i] = Integer.parseInt(MyValue[0]);
            ColorMode[i] = MyValue[1];
        }

        ImageMode = aryLevelData[xml_ImageMode_Idx];
        PuzzleHint = aryLevelData[xml_PuzzleHint_Idx];
        ExtraCardCount = Float.parseFloat(aryLevelData[xml_ExtraCardCount_Idx]);
    }

    public int getTargetIndex() {
        return iTargetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        iTargetIndex = targetIndex;
    }

    public String getTargetName() {
        return sTargetName;
    }

    public void setTargetName(String targetName) {
        sTargetName = targetName;
    }

    public String getTargetName2() {
        // The second name is used only when the theme app for TargetThemeID is installed.
        if (gv.objAppData.isThemeAppInstall(TargetThemeID)) {
            return sTargetName2;
        } else {
            return sTargetName;
        }
    }

    public void setTargetName2(String targetName) {
        sTargetName2 = targetName;
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String themeID) {
        ThemeID = themeID;
    }

    public void GenTargetIndex() {
    }
}
