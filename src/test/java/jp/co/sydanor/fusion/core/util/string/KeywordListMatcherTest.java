/*
 * Tests KeywordListMatcher over keywords given as comma-separated text, a list, an array or text
 * with another separator. isMatch needs a keyword as a whole word, isFind also accepts it inside a
 * longer word, and getMatchWord gives the matched text as written in the input.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class KeywordListMatcherTest {

	@Test
	public void matchNeedsAWholeWordFindAnyPlace() {
		KeywordListMatcher m = new KeywordListMatcher("java, ruby");
		assertTrue(m.isMatch("I like JAVA."));
		assertEquals("JAVA", m.getMatchWord());
		assertFalse(m.isMatch("javascript"));
		assertTrue(m.isFind("javascript"));
		assertEquals("java", m.getMatchWord());
		assertFalse(m.isFind("python"));
		assertFalse(m.isFind(null));
		// The + in 1+1 is matched literally, not as a pattern symbol.
		assertTrue(new KeywordListMatcher("1+1").isFind("1+1=2"));
	}

	@Test
	public void fullWidthTextIsNormalisedAndCaseCanMatter() {
		KeywordListMatcher m = new KeywordListMatcher(Arrays.asList("Java"));
		// Full-width ＪＡＶＡ matches Java by default, and the two setters called on exact turn off
		// case folding and full-width conversion.
		assertTrue(m.isMatch("ＪＡＶＡ"));
		KeywordListMatcher exact = new KeywordListMatcher(new String[] { "Java" });
		exact.setCase_insensitive(false);
		exact.setConv_hankaku(false);
		assertFalse(exact.isMatch("JAVA"));
		assertFalse(exact.isMatch("Ｊａｖａ"));
		assertTrue(exact.isMatch("Java"));
		assertTrue(new KeywordListMatcher("a|b", "|").isMatch("b"));
		assertFalse(new KeywordListMatcher((String) null).isFind("x"));
	}
}
