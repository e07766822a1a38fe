/*
 * Models one week row of a month as seven day slots, indexed from Sunday = 0 and built on first
 * use. init records the week's year, month, week numbers and the day of the month of its Sunday.
 * initDays fills only the slots whose day falls inside the month and leaves the rest null. getDay
 * matches a date to this week by year and week numbers and returns the cached DayOfMonth, so
 * attributes set through setAttribute(date, ...) stay on that object.
 */
package jp.co.sydanor.fusion.core.util.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class WeekOfMonth {
	private DayOfMonth[] days = null;
	private int year;
	private int month;
	private int week;
	private int weekOfYear;
	private Map attribute;
	private int sundayOfMonth;
	private int lastDayOfMonth;
	
	public WeekOfMonth(int year,int month,int weekOfMonth){
		// Day 7*(weekOfMonth-1)+1 is used as an anchor; week 2 of a month, for example, uses day
		// 8. Past the month's last day (a sixth week) the last day is the anchor.
		GregorianCalendar tmpCal = new GregorianCalendar(year,month -1,1);
		tmpCal.set(GregorianCalendar.DAY_OF_MONTH, Math.min(7 * (weekOfMonth -1) +1, tmpCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));
		init(tmpCal);
	}
	public WeekOfMonth(){
		GregorianCalendar cal = new GregorianCalendar();
		init(cal);
	}
	public WeekOfMonth(Date date){
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		init(cal);
	}
	public WeekOfMonth(Calendar cal){
		init(cal);
	}
	
	private void init(Calendar cal){
		year = cal.get(GregorianCalendar.YEAR);
		month = cal.get(GregorianCalendar.MONTH)+1;
		week = cal.get(GregorianCalendar.WEEK_OF_MONTH);
		weekOfYear = cal.get(GregorianCalendar.WEEK_OF_YEAR);
		// Day of the month of this week's Sunday; below 1 when that Sunday lies in the previous month.
		sundayOfMonth = cal.get(GregorianCalendar.DAY_OF_MONTH) - (cal.get(GregorianCalendar.DAY_OF_WEEK) - 1);
		lastDayOfMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}
	
	private void initDays(){
		days = new DayOfMonth[7];
		for(int i = 0; i < 7;i++){
			// Example: if the 1st is a Wednesday, sundayOfMonth is 1 - 3 = -2, so slots 0 to 2
			// (days -2, -1 and 0) stay null and slot 3 holds day 1.
			if(0 < sundayOfMonth + i && sundayOfMonth + i <= lastDayOfMonth){
				days[i] = new DayOfMonth(new GregorianCalendar(year,month -1,sundayOfMonth + i));
			}
		}
	}
	
	public boolean isInThisWeek(DayOfMonth day){
		// The month is not compared; the year and both week numbers decide membership.
		if(year == day.getYaer() && week == day.getWeek() && weekOfYear == day.getWeekOfYear()) return true;
		else return false;
	}
	
	public DayOfMonth getDay(Date date){
		DayOfMonth day = new DayOfMonth(date);
		
		if(isInThisWeek(day)){
			if(null == days) initDays();
			// The weekday, 0 for Sunday, indexes the slot directly.
			return days[day.getDayOfWeek()];
		}
		else return null;
	}
	
	public DayOfMonth[] getDays(){
		if(null == days) initDays();
		return days;
	}
	
	public boolean setAttribute(Date date,Object key,Object value){
		DayOfMonth day = getDay(date);
		if(null == day) return false;
		
		day.setAttribute(key, value);
		return true;
	}
	
	public void setAttribute(Object key,Object value){
		if(null == attribute) attribute = new HashMap();
		
		attribute.put(key, value);
	}
	public Object getAttribut(Object key){
		if(null == attribute) return null;
		
		return attribute.get(key);
	}
	public boolean contains(Object key){
		if(null != attribute && attribute.containsKey(key)) return true;
		return containsInDays(key);
	}
	public boolean containsInDays(Object key){
		// Returns false until getDays, getDay or a dated setAttribute has built the slots; null
		// slots outside the month are skipped.
		if(null == days) return false;
		for(int i = 0 ; i < 7 ; i++){
			if(null == days[i]) continue;
			if(days[i].contains(key)) return true;
		}
		return false;
	}
}
