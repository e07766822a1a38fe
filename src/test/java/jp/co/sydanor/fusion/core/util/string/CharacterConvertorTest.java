/*
 * Checks CharacterConvertor's full-width and half-width conversion of ASCII letters, digits and
 * symbols and its underscore-to-camel-case rewrite. It also checks that StringPrintWriter appends
 * into a given StringBuilder.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

/** CharacterConvertor and StringPrintWriter. */
public class CharacterConvertorTest {

	@Test
	public void widensAndNarrowsAsciiAndCamelCases() {
		// The space and the hiragana are left as they are; only ASCII letters, digits and symbols
		// change width.
		assertEquals("ＡｂＣ１２＃ あ", CharacterConvertor.convZenkaku("AbC12# あ"));
		assertEquals("AbC12# あ", CharacterConvertor.convHankaku("ＡｂＣ１２＃ あ"));
		assertNull(CharacterConvertor.convZenkaku(null));
		assertEquals("userNameId", CharacterConvertor.replaveUnderScoreToNextUpper("user_name_id"));
		// A doubled underscore leaves one underscore in the result, and a trailing underscore is
		// dropped.
		assertEquals("a_b", CharacterConvertor.replaveUnderScoreToNextUpper("a__b"));
		assertEquals("ab", CharacterConvertor.replaveUnderScoreToNextUpper("ab_"));
	}

	@Test
	public void stringPrintWriterAppendsToItsBuilder() throws Exception {
		StringBuilder sb = new StringBuilder("x");
		StringPrintWriter w = new StringPrintWriter(sb);
		w.write("abcdef".toCharArray(), 1, 3);
		w.write("!");
		w.close();
		assertEquals("xbcd!", sb.toString());
		assertEquals("xbcd!", w.toString());
		assertEquals("init", new StringPrintWriter("init").toString());
	}
}
