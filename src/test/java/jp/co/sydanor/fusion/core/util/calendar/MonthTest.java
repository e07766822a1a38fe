/*
 * Checks the calendar grid types: Month splits a month into WeekOfMonth rows of seven slots, with
 * null slots before the first day and after the last, and Month, WeekOfMonth and DayOfMonth each
 * carry string attributes. It also checks that DayOfMonth's rokuyou agrees with JulianCalendar.
 * The helpers take 1-based months and render one row as comma-separated day numbers, with "-" for
 * an empty slot.
 */
package jp.co.sydanor.fusion.core.util.calendar;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class MonthTest {

	private static Date date(int year, int month, int day) {
		// GregorianCalendar counts months from 0, so month - 1 lets the tests write 5 for May.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	private static String days(WeekOfMonth week) {
		StringBuilder sb = new StringBuilder();
		for (DayOfMonth day : week.getDays()) {
			// Null slots are padding outside the month and print as "-".
			sb.append(null == day ? "-" : String.valueOf(day.getDay())).append(",");
		}
		return sb.toString();
	}

	@Test
	public void gridOfAMonthThatStartsMidWeek() {
		WeekOfMonth[] weeks = new Month(date(2024, 5, 15)).getWeekss();
		// 1 May 2024 is a Wednesday, slot 3 of a Sunday-first row, so 3 blanks plus 31 days make
		// 34 slots, which fit in five rows of seven.
		assertEquals(5, weeks.length);
		assertEquals("-,-,-,1,2,3,4,", days(weeks[0]));
		assertEquals("5,6,7,8,9,10,11,", days(weeks[1]));
		assertEquals("26,27,28,29,30,31,-,", days(weeks[4]));
		// The day of week matches the slot index here: 3 for the Wednesday in slot 3.
		assertEquals(3, weeks[0].getDays()[3].getDayOfWeek());
	}

	@Test
	public void monthWhoseLastWeekIsShort() {
		// June 2024 starts on a Saturday and spans six rows; its last row holds the 30th alone
		WeekOfMonth[] weeks = new Month(date(2024, 6, 1)).getWeekss();
		// 6 blanks plus 30 days make 36 slots, one more than five rows hold, which forces a sixth
		// row.
		assertEquals(6, weeks.length);
		assertEquals("-,-,-,-,-,-,1,", days(weeks[0]));
		assertEquals("30,-,-,-,-,-,-,", days(weeks[5]));
	}

	@Test
	public void attributesOnMonthWeekAndDay() {
		Month month = new Month(date(2024, 5, 1));
		assertFalse(month.contains("holiday"));
		assertEquals(15, month.getDay(date(2024, 5, 15)).getDay());
		// setAttribute by date returns true only for a date inside the month, and contains then
		// finds keys set on its days.
		assertTrue(month.setAttribute(date(2024, 5, 31), "holiday", "x"));
		assertTrue(month.contains("holiday"));
		assertEquals("x", month.getDay(date(2024, 5, 31)).getAttribut("holiday"));
		// outside the month
		assertNull(month.getDay(date(2024, 6, 1)));
		// 30 April is outside May, so the attribute is not stored and false comes back.
		assertFalse(month.setAttribute(date(2024, 4, 30), "k", "v"));

		// A week built from a date covers that date's Sunday-to-Saturday row: 13 May shares a row
		// with the 15th, and the 20th does not.
		WeekOfMonth week = new WeekOfMonth(date(2024, 5, 15));
		assertTrue(week.setAttribute(date(2024, 5, 13), "k", "v"));
		assertTrue(week.contains("k"));
		assertNull(week.getDay(date(2024, 5, 20)));
		// Attributes set without a date belong to the week or the month itself, not to any day.
		week.setAttribute("w", "1");
		assertEquals("1", week.getAttribut("w"));
		month.setAttribute("m", "2");
		assertEquals("2", month.getAttribut("m"));
	}

	@Test
	public void rokuyouOfADay() {
		DayOfMonth day = new DayOfMonth(date(2024, 3, 5));
		assertEquals(new JulianCalendar(2024, Calendar.MARCH, 5).getRokuyou(), day.getRikuyou());
		// 2024-03-05 is 2024-02-21 in the Julian calendar: (2 + 21) % 6
		assertEquals(JulianCalendar.BUTUMETU, day.getRikuyou());
		// The label is the display text for the same rokuyou value.
		assertEquals("仏滅", new JulianCalendar(2024, Calendar.MARCH, 5).getRokuyouLabel());
	}
}
