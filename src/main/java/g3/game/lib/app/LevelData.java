/*
 * Parses one pipe-separated record of the pack's level data into the board size, card types, bomb
 * count, game mode, score thresholds and timings. It then deals a shuffled Rows by Columns grid of
 * card codes into CardTypeXY: letters A, B and so on, one per card type and each appearing once
 * per card group, then "M" for bomb cells and "#" for the cells left over. Custom best records are
 * read and written through the app's GlobalVariable, keyed by pack ID and level index.
 */
package g3.game.lib.app;

import android.content.Context;

import g0.game.lib.app.LevelDataBase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One record of level_data_<packID>:
 * levelNo|themeID|CxR|cardTypes|bombGroups|mode|s0,s1,s2|previewSec|limitSec|flags|visibleRows
 */
public class LevelData extends LevelDataBase {
	public enum GameMode {
		Life, Time
	}

	public final String EmptyCardFlag = "#";
	public int ThemeIdx = 0;
	public String ThemeID = "";
	public int Columns, Rows, VisibleRows;
	public int TotalBoxs, TotalCards, Matchs, BombMatchs;
	public String[] aryCardType;
	public GameMode gameMode = GameMode.Life;
	public int[] aryScoreRanger;
	public int PreviewSec, LimitSec;
	public boolean isFallDown, isSpeech;
	public String[][] CardTypeXY;

	public LevelData(Context context, int pack_index, int level_index) {
		super(context, pack_index, level_index);
		// A missing field or a non-numeric value throws, so each record has to carry all eleven
		// fields.
		String[] f = gv.objAppData.getPackLevelDataArray(pack_index)[LevelIdx].split("\\|");

		LevelNo = Integer.parseInt(f[0]);
		ThemeID = f[1];
		String[] cr = f[2].split("x");
		Columns = Integer.parseInt(cr[0]);
		Rows = Integer.parseInt(cr[1]);
		aryCardType = f[3].split("-");
		Matchs = aryCardType.length;
		BombMatchs = Integer.parseInt(f[4]);
		// Only "T" gives Time mode; anything else gives Life.
		gameMode = f[5].equals("T") ? GameMode.Time : GameMode.Life;
		String[] s = f[6].split(",");
		aryScoreRanger = new int[s.length];
		for (int i = 0; i < s.length; i++)
			aryScoreRanger[i] = Integer.parseInt(s[i]);
		PreviewSec = Integer.parseInt(f[7]);
		LimitSec = Integer.parseInt(f[8]);
		// Flags are single letters; e.g. "FS" sets both fall-down and speech, and "" sets neither.
		isFallDown = f[9].contains("F");
		isSpeech = f[9].contains("S");
		VisibleRows = Integer.parseInt(f[10]);

		TotalBoxs = Rows * Columns;
		// Rounded down to whole match groups; e.g. a 5x5 board with 3 card types gives 25 boxes
		// and 24 cards.
		TotalCards = TotalBoxs - TotalBoxs % Matchs;

		// One cell of each group letter per card group, the bomb cells, then empty cells
		ArrayList<String> cells = new ArrayList<String>();
		// Example: 24 cards, 3 types and 2 bomb groups leave (24 - 6) / 3 = 6 groups, so A, B and
		// C appear 6 times each, followed by 6 M cells and 1 #.
		int groups = (TotalCards - BombMatchs * Matchs) / Matchs;
		for (int t = 0; t < Matchs; t++)
			for (int g = 0; g < groups; g++)
				cells.add(String.valueOf((char) ('A' + t)));
		for (int i = 0; i < BombMatchs * Matchs; i++)
			cells.add("M");
		while (cells.size() < TotalBoxs)
			cells.add(EmptyCardFlag);
		// Uses the default random source, so each construction gives a different layout.
		Collections.shuffle(cells);

		CardTypeXY = new String[Rows][Columns];
		for (int y = 0; y < Rows; y++)
			for (int x = 0; x < Columns; x++)
				CardTypeXY[y][x] = cells.get(y * Columns + x);
	}

	public void setThemeID(String themeID) {
		ThemeID = themeID;
	}

	public String getCustBestRec() {
		return ((GlobalVariable) gv).myAppData.GetCustPackLevelRec(PackID, LevelIdx);
	}

	public void setCustBestRec(String rec) {
		((GlobalVariable) gv).myAppData.SetCustPackLevelRec(PackID, LevelIdx, rec);
	}
}
