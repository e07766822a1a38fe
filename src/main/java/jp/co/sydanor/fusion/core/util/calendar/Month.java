/*
 * Models one month as rows of weeks, and each row holds the month's days; the rows are built only
 * when first requested. A date is matched by its year and month, sent to its week row by
 * WEEK_OF_MONTH, and then to its day slot. Because of this, setAttribute(date, ...) lands on the
 * cached DayOfMonth that later getDay calls return. Attributes can also be attached to the month
 * itself, and contains searches the month's own map before its days.
 */
package jp.co.sydanor.fusion.core.util.calendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Month {
	private WeekOfMonth[] weeks = null;
	private int year;
	private int month;
	private int lastDayOfMonth;
	private int firstWeekDay;
	private int maxWeek;
	private Map attribute;
	
	public Month(){
		GregorianCalendar cal = new GregorianCalendar();
		init(cal);
	}
	public Month(Date date){
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		init(cal);
	}
	public Month(Calendar cal){
		init(cal);
	}
	
	private void init(Calendar cal){
		year = cal.get(GregorianCalendar.YEAR);
		month = cal.get(GregorianCalendar.MONTH)+1;
		lastDayOfMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		Calendar firstDay = new GregorianCalendar(year,month - 1,1);
		// firstDay is a fresh calendar for day 1 of the same year and month, so firstWeekDay is 0
		// when the month starts on a Sunday and 6 when it starts on a Saturday.
		firstWeekDay = firstDay.get(GregorianCalendar.DAY_OF_WEEK) -1;
		// The number of week rows the month spans; it also sets the length of the weeks array.
		maxWeek = cal.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
	}
	
	/**
	 * Built lazily on first access. Week i+1 is made from day 7*i+1, which has the same weekday as
	 * the 1st and so falls in week row i+1; a sixth row, past the last day, is made from the last
	 * day.
	 */
	private void initWeeks(){
		weeks = new WeekOfMonth[maxWeek];
		for(int i = 0; i < maxWeek; i++){
			weeks[i] = new WeekOfMonth(year,month,i+1);
		}
	}
	
	public boolean isInThisMonth(DayOfMonth day){
		if(year == day.getYaer() && month == day.getMonth()) return true;
		else return false;
	}
	
	public DayOfMonth getDay(Date date){
		DayOfMonth day = new DayOfMonth(date);
		
		if(isInThisMonth(day)){
			if(null == weeks) initWeeks();
			// WEEK_OF_MONTH counts from 1, so one is subtracted to index the array.
			WeekOfMonth weekOfMonth = weeks[day.getWeek() - 1];
			if(null == weekOfMonth) return null;
			return weekOfMonth.getDay(date);
		}
		else return null;
	}
	
	public WeekOfMonth[] getWeekss(){
		if(null == weeks) initWeeks();
		return weeks;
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
		// Days exist only after getDay or getWeekss has built the weeks; before that no day can
		// hold the key.
		if(null == weeks) return false;
		for(int i = 0 ; i < maxWeek ; i++){
			if(null == weeks[i]) continue;
			if(weeks[i].contains(key)) return true;
		}
		return false;
	}
	protected int getFirstWeekDay() {
		return firstWeekDay;
	}
	protected int getLastDayOfMonth() {
		return lastDayOfMonth;
	}

}
