/*
 * Builds LevelData records directly from the application and checks the board each one describes.
 * A few chosen levels are checked for their cell counts, fall-down rows and time limits. Every
 * level of every pack in both modes is then checked for a group count from 1 to 8 and three score
 * thresholds. The app's CustomMode flag is set before each build, because it decides which packs
 * the same indices refer to.
 */
package g3.game.lib.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The level records and the board layouts LevelData builds from them. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
	@Test
	public void boardsHoldOneCellPerGroupCardPlusBombsAndEmpties() {
		GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
		gv.CustomMode = false;
		// The count string lists each cell code with its count. Here 3 + 3 + 2 + 1 fills the 9
		// boxes, and 8 of those cells are cards.
		assertCells(new LevelData(gv, 1, 2), 9, 8, 2, "A3 B3 M2 #1"); // 3x3, image-black pairs, 1 bomb pair
		assertCells(new LevelData(gv, 1, 1), 9, 9, 3, "A3 B3 C3");    // 3x3 triples
		LevelData fall = new LevelData(gv, 1, 3);
		assertTrue(fall.isFallDown);
		assertEquals(2, fall.VisibleRows);
		LevelData timed = new LevelData(gv, 3, 1);
		assertEquals(LevelData.GameMode.Time, timed.gameMode);
		assertEquals(60, timed.LimitSec);
		assertArrayEquals(new int[]{20, 40, 99}, timed.aryScoreRanger);
		gv.CustomMode = true;
		// With CustomMode on, the same indices 1, 2 give another board: 16 cells and 16 cards.
		assertCells(new LevelData(gv, 1, 2), 16, 16, 2, "A6 B6 M4");

		// every level of every pack deals from one theme's cards
		for (boolean custom : new boolean[]{false, true}) {
			gv.CustomMode = custom;
			for (int p = 0; p < (custom ? gv.objAppData.aryCustomPackIDs : gv.objAppData.aryPackIDs).length; p++)
				for (int l = 0; l < gv.objAppData.getPackTotalLevels(p); l++) {
					LevelData d = new LevelData(gv, p, l);
					// The bomb cards are taken off first and the rest divided by the cards per
					// group. For example, 8 cards with one bomb pair of 2 gives (8 - 2) / 2 = 3
					// groups.
					int groups = (d.TotalCards - d.BombMatchs * d.Matchs) / d.Matchs;
					assertTrue(d.PackID + "/" + l, groups >= 1 && groups <= 8 && d.aryScoreRanger.length == 3);
					// A level falls down exactly when it shows fewer rows than it has.
					assertEquals(d.isFallDown, d.VisibleRows < d.Rows);
				}
		}
	}

	/**
	 * Checks the box, card and match totals, then counts each cell code in the layout and compares
	 * the counts with the count string.
	 */
	static void assertCells(LevelData d, int boxes, int cards, int matchs, String counts) {
		assertEquals(boxes, d.TotalBoxs);
		assertEquals(cards, d.TotalCards);
		assertEquals(matchs, d.Matchs);
		assertEquals(d.Rows, d.CardTypeXY.length);
		Map<String, Integer> n = new HashMap<>();
		for (String[] row : d.CardTypeXY) {
			assertEquals(d.Columns, row.length);
			for (String c : row)
				n.merge(c, 1, Integer::sum);
		}
		// Each token is a one-letter cell code followed by its count. A matched code is removed
		// from the tally, so anything left afterwards is a code the string did not list.
		for (String c : counts.split(" "))
			assertEquals(c, Integer.parseInt(c.substring(1)), (int) n.remove(c.substring(0, 1)));
		assertTrue(n.isEmpty());
	}
}
