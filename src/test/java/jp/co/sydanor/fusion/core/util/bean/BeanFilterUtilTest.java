/*
 * Checks BeanFilterUtil, which is built from a sample bean, a property name and the accepted
 * values, and keeps only the entries of a list, map or set whose property equals one of those
 * values. Item orders by its number so that a TreeSet can hold it, and NONE has a null code for
 * the null case.
 */
package jp.co.sydanor.fusion.core.util.bean;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.Test;

public class BeanFilterUtilTest {

	public static class Item implements Comparable<Item> {
		private final String code;
		private final int no;
		public Item(String code, int no) { this.code = code; this.no = no; }
		public String getCode() { return code; }
		public int getNo() { return no; }
		public int compareTo(Item o) { return no - o.no; }
	}

	/**
	 * NONE's null code shows that a null property is dropped even when null is among the accepted
	 * values.
	 */
	private static final Item A = new Item("a", 1), B = new Item("b", 2), C = new Item("c", 3), NONE = new Item(null, 4);

	@Test
	public void keepsListEntriesWithAMatchingCode() {
		BeanFilterUtil<Item> filter = new BeanFilterUtil<Item>(A, "code", "a", "c", null);
		// The null entry and NONE are both dropped, and A stays before C as in the input.
		assertEquals(Arrays.asList(A, C), filter.filter(Arrays.asList(A, B, null, NONE, C)));
		// only String values can match a code
		assertTrue(new BeanFilterUtil<Item>(A, "no", "1").filter(Arrays.asList(A)).isEmpty());
	}

	@Test
	public void keepsMapAndSetEntries() {
		BeanFilterUtil<Item> filter = new BeanFilterUtil<Item>(A, "code", "b");
		Map<Object, Item> map = new HashMap<Object, Item>();
		map.put("x", A);
		map.put("y", B);
		map.put("z", null);
		// For a map the values are tested and each kept value keeps its key; the null value under
		// "z" is dropped.
		assertEquals(Collections.singletonMap("y", B), filter.filter(map));
		assertEquals(Collections.singleton(B), filter.filter(new HashSet<Item>(Arrays.asList(A, B))));
	}

	@Test
	public void sortedSetKeepsItsComparator() {
		TreeSet<Item> set = new TreeSet<Item>(Collections.reverseOrder());
		set.addAll(Arrays.asList(A, B, C));
		// The result is a TreeSet that still carries the reverse comparator, so C comes out before
		// A.
		TreeSet<Item> kept = new BeanFilterUtil<Item>(A, "code", "a", "c").filter(set);
		assertEquals(Arrays.asList(C, A), new java.util.ArrayList<Item>(kept));
	}

	@Test(expected = SystemRuntimeException.class)
	public void missingPropertyFailsAtConstruction() {
		// The property is looked up on the sample bean when the filter is constructed, so an
		// unknown name fails here, before any filtering.
		new BeanFilterUtil<Item>(A, "color", "a");
	}
}
