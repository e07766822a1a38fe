/*
 * Wraps one calendar date with a key/value attribute map that is made on demand, and reads
 * calendar fields from it with months counted from 1 and weekdays counted from 0. Month and
 * WeekOfMonth cache these objects, so attributes set on a date stay attached to it.
 */
package jp.co.sydanor.fusion.core.util.calendar;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DayOfMonth {
	private GregorianCalendar date;
	/**
	 * Created by the first setAttribute call; until then getAttribut returns null and contains
	 * returns false.
	 */
	private Map attribute;
	
	public DayOfMonth(){
		this.date = new GregorianCalendar();
	}
	public DayOfMonth(Date date){
		this.date = new GregorianCalendar();
		setDate(date);
	}
	public DayOfMonth(GregorianCalendar cal){
		this.date = cal;
	}
	
	protected Date getDate() {
		return date.getTime();
	}
	public void setDate(Date date) {
		this.date.setTime(date);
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
		if(null == attribute) return false;
		
		return attribute.containsKey(key);
	}
	
	public int getDayOfWeek(){
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this gives 0 for Sunday through 6
		// for Saturday, the index WeekOfMonth uses for its days array.
		return date.get(GregorianCalendar.DAY_OF_WEEK) -1;
	}
	public int getDay(){
		return date.get(GregorianCalendar.DAY_OF_MONTH);
	}
	public int getMonth(){
		return date.get(GregorianCalendar.MONTH) +1;
	}
	public int getYaer(){
		return date.get(GregorianCalendar.YEAR);
	}
	public int getWeekOfYear(){
		return date.get(GregorianCalendar.WEEK_OF_YEAR);
	}
	public int getWeek(){
		return date.get(GregorianCalendar.WEEK_OF_MONTH);
	}
	/**
	 * The result is 0 to 5, matching the JulianCalendar constants.
	 */
	public int getRikuyou(){
		// JulianCalendar counts months from 0, as GregorianCalendar does.
		JulianCalendar julianCalendar
			= new JulianCalendar(getYaer(),
								 getMonth() - 1,
								 getDay());
		return julianCalendar.getRokuyou();
		
	}
	
}
