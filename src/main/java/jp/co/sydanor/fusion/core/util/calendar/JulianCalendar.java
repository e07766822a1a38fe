/*
 * A calendar that applies Julian rules to every date and derives a value from 0 to 5 from its
 * month and day; that value maps to the named constants and to a label. Each constructor passes
 * its arguments to GregorianCalendar and then moves the Gregorian cutover.
 */
package jp.co.sydanor.fusion.core.util.calendar;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class JulianCalendar extends GregorianCalendar
{
	// rokuyou
	public final static int TAIAN = 0;
	public final static int SHAKKOU = 1;
	public final static int SENSHOU = 2;
	public final static int TOMOBIKI = 3;
	public final static int SENBU = 4;
	public final static int BUTUMETU = 5;
	/**
	 * Ordered like the constants, so a value from getRokuyou indexes its label directly.
	 */
	private static String[] dispRokuyou ={
		"大安"
		,"赤口"
		,"先勝"
		,"友引"
		,"先負"
		,"仏滅"
	};
	
	public JulianCalendar(){
		super();
		// With the cutover at the latest possible instant the Gregorian switch never happens, so
		// get() reports Julian fields for every date.
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	public JulianCalendar(TimeZone zone){
		super(zone);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	
	public JulianCalendar(Locale aLocale){
		super(aLocale);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	public JulianCalendar(TimeZone zone, Locale aLocale){
		super(zone,aLocale);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	public JulianCalendar(int year, int month, int dayOfMonth){
		super(year,month,dayOfMonth);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	public JulianCalendar(int year, int month, int dayOfMonth, int hourOfDay, int minute){
		super(year,month,dayOfMonth,hourOfDay,minute);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	public JulianCalendar(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second){
		super(year,month,dayOfMonth,hourOfDay,minute,second);
		super.setGregorianChange(new Date(Long.MAX_VALUE));
	}
	
	public int getRokuyou() {
		int j_month = super.get(MONTH) +1;
		int j_day = super.get(DAY_OF_MONTH);
		// Month is counted from 1 here; for example, month 3, day 4 gives 7 % 6 = 1, SHAKKOU. Both
		// values are positive, so the result stays within 0 to 5.
		return (j_month + j_day)  % 6;
	}
	
	public String getRokuyouLabel(){
		return dispRokuyou[getRokuyou()];
	}
}
