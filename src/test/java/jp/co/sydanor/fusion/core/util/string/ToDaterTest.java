/*
 * Tests ToDater, which parses date text into a Date from Japanese, slash, dash and packed-digit
 * layouts. It also checks and reformats such text and resolves relative Japanese phrases against a
 * base date.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ToDaterTest {

	/**
	 * Builds a Date in local time; the month argument is 1-based and is shifted for Calendar, so
	 * at(2010, 5, ...) means May.
	 */
	private static Date at(int y, int m, int d, int h, int min, int s) {
		return new GregorianCalendar(y, m - 1, d, h, min, s).getTime();
	}

	@Test
	public void documentedTextForms() throws ParseException {
		assertEquals(at(2010, 5, 25, 22, 55, 0), ToDater.toDate("2010年05月25日 22:55"));
		assertEquals(at(2010, 5, 15, 22, 55, 0), ToDater.toDate("2010/5/15 22:55"));
		assertEquals(at(2010, 5, 15, 22, 55, 0), ToDater.toDate("２０１０年５月１５日22時55分"));
		// Text without a time gives midnight.
		assertEquals(at(2010, 5, 15, 0, 0, 0), ToDater.toDate("2010年5月15日"));
		assertEquals(at(2010, 5, 15, 9, 5, 7), ToDater.toDate("2010-05-15 9:05:07"));
		assertEquals(at(2010, 5, 25, 0, 0, 0), ToDater.toDate("20100525"));
		// Empty text gives null, whereas text in no known layout throws ParseException.
		assertNull(ToDater.toDate(""));
		try {
			ToDater.toDate("hello");
			fail();
		} catch (ParseException e) {
		}
	}

	@Test
	public void checksAndFormats() throws ParseException {
		assertTrue(ToDater.isDateFormat("2010年5月15日22時55分"));
		assertTrue(ToDater.isDateFormat("2010/5/15"));
		assertFalse(ToDater.isDateFormat("hello"));
		assertEquals("20100515", ToDater.convFormat("2010/5/15 22:55", "yyyyMMdd"));
		assertEquals("2010/05/15 22:55", ToDater.transFormat("2010/5/15 22:55", ToDater.defaultViewFormat));
		assertNull(ToDater.transFormat("xx", "yyyy"));
		// The +09:00 offset holds only when the JVM's default time zone is nine hours ahead of
		// UTC, since at builds local time.
		assertEquals("2010-05-15T22:55:00+09:00", ToDater.toRSSString(at(2010, 5, 15, 22, 55, 0)));
		assertEquals(at(2010, 5, 15, 0, 0, 0), ToDater.toDate("15.05.2010", "dd.MM.yyyy"));
	}

	@Test
	public void japaneseRelativeDatesFromABaseDate() {
		// From a base of 15 May: 来週 adds seven days and 再来週 fourteen, 3日後 and 三日前 move by days
		// with either kind of numeral, and 先月 goes back a month. A bare 5日 or 3月 replaces just
		// that field.
		Date base = at(2024, 5, 15, 0, 0, 0);
		assertEquals(at(2024, 5, 22, 0, 0, 0), ToDater.convJapaneseToDate("来週", base));
		assertEquals(at(2024, 5, 18, 0, 0, 0), ToDater.convJapaneseToDate("3日後", base));
		assertEquals(at(2024, 5, 12, 0, 0, 0), ToDater.convJapaneseToDate("三日前", base));
		assertEquals(at(2024, 4, 15, 0, 0, 0), ToDater.convJapaneseToDate("先月", base));
		assertEquals(at(2024, 5, 5, 0, 0, 0), ToDater.convJapaneseToDate("5日", base));
		assertEquals(at(2024, 3, 15, 0, 0, 0), ToDater.convJapaneseToDate("3月", base));
		// With two phrases the result equals that of 来週 alone.
		assertEquals(at(2024, 5, 22, 0, 0, 0), ToDater.convJapaneseToDate("日曜と来週", base));
		assertEquals(at(2024, 5, 29, 0, 0, 0), ToDater.convJapaneseToDate("再来週", base));
		assertEquals(at(2024, 5, 15, 0, 0, 0), ToDater.convJapaneseToDate("今日", base));
		assertNull(ToDater.convJapaneseToDate("x", base));
		assertTrue(ToDater.isMacthJapaneseDatePattern("来週の会議"));
		assertFalse(ToDater.isMacthJapaneseDatePattern("会議"));
	}
}
