/*
 * Checks RandomChoice, whose methods pick random ints in inclusive ranges, draw distinct values
 * from a range, shuffle, and pick single items, and ThinoutFilter, which passes only a set number
 * of values out of a known total. Random results are checked by bounds, sizes and membership, not
 * exact values, except where the outcome is fixed.
 */
package jp.co.sydanor.fusion.core.util.collection;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** RandomChoice and ThinoutFilter. */
public class RandomTest {

	@Test
	public void randomIntStaysWithinInclusiveBoundsEitherWayRound() {
		RandomChoice<String> r = new RandomChoice<String>();
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 500; i++) {
			// The bounds may come in either order; 500 draws over 5 possible values make it near
			// certain that each appears.
			int v = r.choileInt(7, 3);
			assertTrue(v >= 3 && v <= 7);
			seen.add(v);
		}
		assertEquals(5, seen.size());
		// Equal bounds leave one possible value.
		assertEquals(4, r.choileInt(4, 4));
	}

	@Test
	public void rangesAndSortsArePermutations() {
		RandomChoice<String> r = new RandomChoice<String>();
		// All ten values of 1 to 10 must each appear once, which sorting makes checkable.
		int[] all = r.choiceIntRange(10, 1, 10);
		Arrays.sort(all);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, all);
		String[] sorted = new RandomChoice<String>().randomSort(Arrays.asList("a", "b", "c"));
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), new HashSet<String>(Arrays.asList(sorted)));
		// Two draws from three values are distinct, so drawing is without replacement.
		String[] two = r.choiceStringRange(2, "a", "b", "c");
		assertEquals(2, two.length);
		assertNotEquals(two[0], two[1]);
		assertTrue(Arrays.asList("a", "b").contains(r.choiceObject("a", "b")));
		// With no candidates, choiceString returns null instead of throwing.
		assertNull(r.choiceString());
		// A range holding only the value 5 returns just that value.
		assertArrayEquals(new int[] { 5 }, r.choiceIntRange(5, 5, 3));
	}

	@Test
	public void limitPastTheRangeOrNegativeThrows() {
		RandomChoice<String> r = new RandomChoice<String>();
		try {
			// Both bad limits surface as ArrayIndexOutOfBoundsException rather than an argument
			// error.
			r.choiceIntRange(1, 3, 4);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			r.choiceIntRange(1, 3, -1);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	@Test
	public void thinoutByIntervalKeepsEvenlySpacedValues() {
		// Total 100 and 10 to keep, so the kept values fall every 10th, from 0 to 90.
		ThinoutFilter<Integer> f = new ThinoutFilter<Integer>(100, 10);
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			if (null != f.filter(i)) kept.append(i).append(",");
		}
		// the first value always passes and counts, then one every interval + 1 until totalget
		assertEquals("0,10,20,30,40,50,60,70,80,90,", kept.toString());
	}

	@Test
	public void thinoutByRandomKeepsExactlyTotalget() {
		// Keeping 8 of 10 passes exactly 8, although which ones pass is random.
		ThinoutFilter<Integer> f = new ThinoutFilter<Integer>(10, 8);
		int count = 0;
		for (int i = 0; i < 10; i++) {
			if (null != f.filter(i)) count++;
		}
		assertEquals(8, count);
		// Asking to keep more than the total passes every value unchanged.
		ThinoutFilter<Integer> all = new ThinoutFilter<Integer>(5, 10);
		for (int i = 0; i < 5; i++) {
			assertEquals(Integer.valueOf(i), all.filter(i));
		}
		// The first value passes here as well.
		assertEquals(Integer.valueOf(0), new ThinoutFilter<Integer>(10, 8).filter(0));
	}
}
