/*
 * Covers three collection helpers. Joiner is an AbstractListMargeHelper whose check rule decides,
 * for each element with its neighbours, whether to merge it with the next element, fold it onto
 * the previous output, or only modify it. ConbinationUtil builds ordered combinations, and
 * DuplicateBlockCutFilter drops the leading separator-delimited blocks a string shares with the
 * previous one.
 */
package jp.co.sydanor.fusion.core.util.collection;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.Test;

/** AbstractListMargeHelper, ConbinationUtil and DuplicateBlockCutFilter. */
public class ListHelpersTest {

	/** Joins a word ending in "-" with the next one, and a word starting with "+" onto the previous output. */
	static class Joiner extends AbstractListMargeHelper<String> {
		protected MARGE_RURE check(int index, String prev, String current, String next) {
			// Checked first, so a "+" word folds onto the previous output even if it also ends in
			// "-".
			if (current.startsWith("+")) return PREV;
			// The null check stops a final word ending in "-" from merging with nothing; such a
			// word falls through to NONE.
			if (current.endsWith("-") && null != next) return NEXT;
			return NONE;
		}
		protected String margeNext(int index, String prev, String current, String next) {
			return current + next;
		}
		protected String margePrev(int index, String prev, String current, String next) {
			return prev + current;
		}
		protected String modifyCurrent(int index, String prev, String current, String next) {
			// Throws for "boom" so the test can see how marge wraps a failure in a subclass.
			if ("boom".equals(current)) throw new IllegalStateException();
			return current.toUpperCase();
		}
	}

	@Test
	public void mergesNeighboursByTheSubclassRule() {
		// Traced: a becomes A; b- merges with c into b-c, which is not uppercased; d becomes D,
		// and +e then folds onto that output as D+e; f becomes F.
		List<String> out = new Joiner().marge(new LinkedList<String>(Arrays.asList("a", "b-", "c", "d", "+e", "f")));
		assertEquals(Arrays.asList("A", "b-c", "D+e", "F"), out);
		// The result keeps the input's list class.
		assertTrue(out instanceof LinkedList);
		// A leading "+e" has no earlier output, so prev is null and margePrev yields "null+e".
		assertEquals(Arrays.asList("null+e", "F"), new Joiner().marge(Arrays.asList("+e", "f")));
		try {
			new Joiner().marge(Arrays.asList("boom"));
			fail();
		} catch (SystemRuntimeException e) {
			// The subclass's exception comes out wrapped in SystemRuntimeException, with the
			// original as its cause.
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void combinationsKeepInputOrder() {
		ConbinationUtil<String> util = new ConbinationUtil<String>();
		List<String> abc = Arrays.asList("a", "b", "c");
		// Patterns keep the input order within and between them: three items taken two at a time
		// give three pairs.
		assertEquals("[[a, b], [a, c], [b, c]]", util.createPattern(abc, 2).toString());
		assertEquals("[[a], [b], [c]]", util.createPattern(abc, 1).toString());
		// A size of 0, or one larger than the list, gives an empty result rather than an error.
		assertTrue(util.createPattern(abc, 0).isEmpty());
		assertTrue(util.createPattern(abc, 4).isEmpty());
		// With a third argument only that many leading patterns come back, as these two results
		// show.
		assertEquals("[[a, b]]", util.createPattern(abc, 2, 1).toString());
		assertEquals("[[a], [b]]", util.createPattern(abc, 1, 2).toString());
	}

	@Test
	public void rankPatternsGoFromTheWholeListDown() {
		ConbinationUtil<String> util = new ConbinationUtil<String>();
		List<String> abc = Arrays.asList("a", "b", "c");
		// The whole list comes first, followed by the patterns of the given size.
		assertEquals("[[a, b, c], [a, b], [a, c], [b, c]]", util.createRankPattern(abc, 2).toString());
		// A size equal to the list length gives nothing at all, not even the whole list.
		assertTrue(util.createRankPattern(abc, 3).isEmpty());
		assertEquals(3, util.createRankPattern(abc, 1, 3).size());
	}

	@Test
	public void cutsTheBlocksSharedWithThePreviousBreadcrumb() {
		DuplicateBlockCutFilter filter = new DuplicateBlockCutFilter(">");
		// The first string has no previous one to compare with, so it passes whole.
		assertEquals("A>B>C", filter.filter("A>B>C"));
		// A>B is shared with the previous string, so only D remains.
		assertEquals("D", filter.filter("A>B>D"));
		// Every block matches the previous string, so nothing is left and the result is null.
		assertNull(filter.filter("A>B>D"));
		assertEquals("X>Y", filter.filter("X>Y"));
		assertNull(filter.filter(null));
		assertNull(filter.filter("X"));
		// Blocks are compared whole, so XZ is kept complete even though it begins with X.
		assertEquals("XZ", filter.filter("X>XZ"));
	}
}
