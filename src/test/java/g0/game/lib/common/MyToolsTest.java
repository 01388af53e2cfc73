package g0.game.lib.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyToolsTest {
	@Test
	public void randomPicksAreDistinctAndInRange() {
		// Puzzle_Memory2 shapes: a shuffle of every board position, and distinct cards of the theme.
		ArrayList<Integer> all = MyTools.GetRandomArrayList(0, 11, 12, null, null);
		assertEquals(12, new HashSet<>(all).size());
		assertTrue(all.containsAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)));
		for (int n = 0; n < 20; n++) {
			Integer[] picks = MyTools.GetRandomArray(3, 9, 4, null);
			assertEquals(4, new HashSet<>(Arrays.asList(picks)).size());
			for (int p : picks) assertTrue(p >= 3 && p <= 9);
		}
	}

	@Test
	public void targetPickHonoursForcedIndexAndRecentBuffer() {
		// AppData.GenLevelTaget shape: one pick of 0..len-1, forced index (test mode), recent-target buffer.
		ArrayList<Integer> recent = new ArrayList<>(Arrays.asList(0, 1, 3, 4));
		for (int n = 0; n < 20; n++)
			assertEquals(Arrays.asList(2), MyTools.GetRandomArrayList(0, 4, 1, new int[]{}, recent));
		// Every card is recent: the one used least recently comes back.
		recent = new ArrayList<>(Arrays.asList(3, 1, 0, 4, 2, 3));
		assertEquals(Arrays.asList(1), MyTools.GetRandomArrayList(0, 4, 1, new int[]{}, recent));
		// A forced index wins even when it is recent; one out of range is ignored.
		assertEquals(Arrays.asList(3), MyTools.GetRandomArrayList(0, 4, 1, new int[]{3}, recent));
		assertTrue(MyTools.GetRandomArrayList(0, 4, 1, new int[]{7}, null).get(0) <= 4);
	}

	@Test
	public void parsingFallsBackToDefaultsAndDurationsShowMinutesSeconds() {
		assertEquals(12, MyTools.TryParseInt("12", 0));
		assertEquals(7, MyTools.TryParseInt("x", 7));
		assertEquals(20, MyTools.TryParseInt(null, 20));
		assertEquals(2.5f, MyTools.TryParseFloat("2.5", 0), 0);
		assertEquals(0f, MyTools.TryParseFloat("", 0), 0);
		assertEquals("62:05", MyTools.getTimeDurationStr(3725));
		// The timer shows it without the first character.
		assertEquals("0:59", MyTools.getTimeDurationStr(59).substring(1));
	}

	@Test
	public void storageArraysRoundTripThroughJoinString() {
		new MyStorage(RuntimeEnvironment.getApplication());
		String[] words = {"a", "", "c d"};
		MyStorage.putStringArray("words", words, false);
		assertArrayEquals(words, MyStorage.getStringArray("words", null, false));
		Integer[] nums = {3, 0, 12};
		MyStorage.putIntArray("nums", nums, false);
		assertArrayEquals(nums, MyStorage.getIntArray("nums", null, false));
	}
}
