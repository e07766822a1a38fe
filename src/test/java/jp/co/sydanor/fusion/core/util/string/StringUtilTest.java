/*
 * Tests StringUtil's static helpers in five groups: kanji and Arabic numerals, width and kana
 * conversion, hashing with reversible encoding and compression, joining and splitting, and
 * character entities with random strings. The asserts also pin down how each helper treats null,
 * empty and out-of-range input.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void kanjiAndArabicNumerals() {
		assertEquals("一万二千三百四十五", StringUtil.convAravian2kan(12345));
		// 100010 gives 十万十 because zero places are dropped and no 一 is written before 十.
		assertEquals("十万十", StringUtil.convAravian2kan(100010L));
		assertEquals(12345L, StringUtil.convKan2Long("一万二千三百四十五"));
		// Only the numbers inside the text are converted, so 年, 月 and 日 stay in place.
		assertEquals("2024年3月15日", StringUtil.convKan2Arabian("二千二十四年三月十五日"));
		assertEquals("一億", StringUtil.convAravian2kan(100000000));
		assertEquals(100000L, StringUtil.convKan2Long("十万"));
		assertEquals("100000円", StringUtil.convKan2Arabian("十万円"));
		assertEquals(12L, StringUtil.convKan2Long("12"));
		// 一億千万 is 100000000 plus 1000 times 10000, with a bare 千 counting as one thousand.
		assertEquals(110000000L, StringUtil.convKan2Long("一億千万"));
		assertEquals("110000000", StringUtil.convKan2Arabian("一億千万"));
	}

	@Test
	public void widthAndKana() {
		assertEquals("ABC123", StringUtil.convHankaku("ＡＢＣ１２３"));
		assertEquals("ａｂｃ１２３", StringUtil.convZenkaku("abc123"));
		// A half-width kana followed by a half-width voicing mark becomes one full-width letter,
		// so ｶ followed by ﾞ gives ガ.
		assertEquals("ガギアパ", StringUtil.convZenkakuKana("ｶﾞｷﾞｱﾊﾟ"));
		assertEquals("ハラヲーヴ", StringUtil.convZenkakuKana("ﾊﾗｦｰｳﾞ"));
		assertEquals("ヒラガナ", StringUtil.convZenkakuHiraganaToZenkakuKatakana("ひらがな"));
		assertEquals("かたかな", StringUtil.convZenkakuKatakanaToZenkakuHiragana("カタカナ"));
		assertEquals("ABガ", StringUtil.normalize("ＡＢｶﾞ"));
		// Circled digits and the parenthesised 株 are spelled out with ASCII brackets.
		assertEquals("(1)(株)", StringUtil.convUnsafeCharactor("①㈱"));
		assertEquals('ガ', StringUtil.mergeChar('ｶ', 'ﾞ'));
		assertEquals("userName", StringUtil.replaveUnderScoreToNextUpper("user_name"));
	}

	@Test
	public void hashEncodeAndZipRoundTrips() {
		String hash = StringUtil.createHash("abc");
		assertEquals(hash, StringUtil.createHash("abc"));
		assertNotEquals(hash, StringUtil.createHash("abd"));
		assertTrue(hash.matches("[0-9a-f]+"));
		assertNull(StringUtil.createHash(null));
		String encoded = StringUtil.encode("secret");
		assertNotEquals("secret", encoded);
		assertEquals("secret", StringUtil.decode(encoded));
		// text that is not a code comes back as it is
		assertEquals("zz", StringUtil.decode("zz"));
		assertNull(StringUtil.encode(""));
		assertEquals("日本語", StringUtil.uncompless(StringUtil.compless("日本語")));
		assertNull(StringUtil.compless(null));
	}

	@Test
	public void separatorsAndSubstrings() {
		// A value that contains the separator is wrapped in double quotes, and a null value is
		// skipped together with its separator.
		assertEquals("a,\"b,c\",d", StringUtil.concatWithSeparetor(",", "a", "b,c", null, "d"));
		assertEquals("1-2", StringUtil.concatWithSeparetor("-", 1, 2));
		// Items are trimmed, and the empty item between two commas is dropped.
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.separateAtCannma(" a, b ,,c"));
		assertArrayEquals(new String[] { "x", "y" }, StringUtil.separateAtLine("x\ny\n"));
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.separateByRegex("a1b22c", "[0-9]+"));
		assertEquals(0, StringUtil.separateBySymbol(null, ",").length);
		// A start past the end returns the text unchanged, a range starting past the end returns
		// empty, and an end past the length is clipped.
		assertEquals("abc", StringUtil.substring("abc", 5));
		assertEquals("bc", StringUtil.substring("abc", 1, 10));
		assertEquals("", StringUtil.substring("abc", 4, 5));
		assertNull(StringUtil.substring(null, 1));
		assertEquals("alt", StringUtil.filteringEmpty("", "alt"));
	}

	@Test
	public void randomStringsAndEntities() {
		assertEquals("aé&#26085;", StringUtil.convertToCharEntitiesUnlessEncodable("aé日", "ISO-8859-1"));
		assertEquals("aé日", StringUtil.convertToCharEntitiesUnlessEncodable("aé日"));
		assertEquals("a\uD83D\uDE00", StringUtil.convertToCharEntitiesUnlessEncodable("a\uD83D\uDE00"));
		assertEquals("a&#128512;", StringUtil.convertToCharEntitiesUnlessEncodable("a\uD83D\uDE00", "ISO-8859-1"));
		assertTrue(StringUtil.getRandomPassword(20).matches("[23456789abcdefghkmnrstwyABCDEFGHJKLMNPQRSTWY]{20}"));
		assertTrue(StringUtil.getRandomAlphanumeric(8).matches("[0-9a-zA-Z]{8}"));
	}
}
