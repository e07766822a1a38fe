/*
 * Checks the LIKE patterns SearchWordUtil builds: % and _ in the word are escaped with a
 * backslash, each method decides where the % wildcards go, and null input gives null.
 */
package jp.co.sydanor.fusion.core.util.sql;

import static org.junit.Assert.*;

import org.junit.Test;

public class SearchWordUtilTest {

	@Test
	public void likeWordsEscapeWildcards() {
		assertEquals("%50\\%\\_off", SearchWordUtil.getPrefixSearchWord("50%_off"));
		assertEquals("ab%", SearchWordUtil.getSufixfixSearchWord("ab"));
		assertEquals("a\\_b", SearchWordUtil.getMachFullSearchWord("a_b"));
		assertEquals("%a\\%%", SearchWordUtil.getMachPartialSearchWord("a%"));
		assertNull(SearchWordUtil.getMachPartialSearchWord(null));
	}
}
