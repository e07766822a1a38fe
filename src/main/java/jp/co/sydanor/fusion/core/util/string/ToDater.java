/*
 * Converts between date strings and Date. toDate turns loosely written dates (year, month and day
 * with various separators, plus an optional trailing time) into a numeric string and a matching
 * SimpleDateFormat pattern, then parses that string. Parsing and formatting with explicit patterns
 * share SimpleDateFormat instances cached by pattern. convJapaneseToDate reads relative
 * expressions built from a count, marker characters and a unit from 日月週年, and applies each one it
 * finds in turn to a base date.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToDater {
	
	/**
	 * Anchored at the start: a four-digit year, an optional separator, a month and a day of one or
	 * two digits each, and an optional 日; "20100515" splits as 2010, 05, 15.
	 */
	public static final Pattern commonDatePattern = Pattern.compile("^([0-9]{4})[年/\\-\\.]?([0-9]{1,2})[月/\\-\\.]?([0-9]{1,2})[日]?");
	/**
	 * Not anchored: hour in group 1, minute in group 3, second in group 5 and up to three more
	 * digits in group 6, with each later part optional; "22時55分" gives 22 and 55.
	 */
	public static final Pattern commonTimePatern = Pattern.compile("([0-9]{1,2})[:時]?(([0-9]{1,2})[:分]?)?(([0-9]{1,2})[\\.秒]?)?([0-9]{1,3})?");
	
	
	public static String defaultViewFormat = "yyyy/MM/dd HH:mm";
	public static String defaultViewSecondFormat = "yyyy/MM/dd HH:mm:ss";
	
	/**
	 * The offset is quoted literal text, so every result ends in +09:00 whatever time zone the
	 * format uses.
	 */
	public static String RFC822Format = "yyyy-MM-dd'T'HH:mm:ss'+09:00'";
	
	//簡易キャッシュ機能を有効にしています
	private static Map<String,SimpleDateFormat> formatMap = new ConcurrentHashMap<String, SimpleDateFormat>();
	
	/**
	 * 文字変換をYYYY/MM/DD hh:mm形式で行う。<br>
	 * "2010年05月25日 22:55" <br>
	 * "2010/5/15 22:55"  <br>
	 * "2010年5月15日22時55分" <br>
	 * "2010年5月15日" <br>
	 * 全てyyyy/MM/DD hh:mmに変換される。
	 * @param target
	 * @return
	 * @throws ParseException
	 */
	public static Date toDate(String target ) throws ParseException{
		
		if(null == target) return null;
		if(target.length()==0) return null;
		
		//半角化
		target = StringUtil.convHankaku(target.trim());

		// standard collects the normalized text and pattern the format that reads it; for example,
		// "2010年05月25日 22:55" gives "2010/5/25 22:55" and "yyyy/M/d H:m".
		StringBuilder pattern = new StringBuilder();
		StringBuilder standard = new StringBuilder();
		//日付抽出
		Matcher dmc = commonDatePattern.matcher(target);
		if(dmc.find()){
			standard.append(dmc.group(1))
			  .append("/").append(Integer.parseInt(dmc.group(2)))
			  .append("/").append(Integer.parseInt(dmc.group(3)));
			pattern.append( "yyyy/M/d" );
		}else{
			try{
				// Text that does not start with a year falls back to the default locale's short
				// date-and-time format, and its ParseException reaches the caller.
				return DateFormat.getInstance().parse(target);
			}catch(ParseException e){
				throw e;
			}
		}
		//時間抽出
		target = target.replaceFirst(commonDatePattern.pattern(), "");
		// Whatever follows the date is searched for a time. For example "2010/5/15 9時" leaves " 9時"
		// and yields 9:00.
		if( target.length() > 0 ) {
			Matcher ctp = commonTimePatern.matcher(target);
			if(ctp.find()){
				// Each time part is added only when the part before it was found, so the pattern
				// grows as H, H:m, H:m:s and H:m:s.S.
				standard.append(" ").append(Integer.parseInt(ctp.group(1)));
				pattern.append(" H");
				if(null != ctp.group(3)){
					standard.append(":").append(Integer.parseInt(ctp.group(3)));
					pattern.append(":m");
					if(null != ctp.group(5)){
						standard.append(":").append(Integer.parseInt(ctp.group(5)));
						pattern.append(":s");
						if(null != ctp.group(6)){
							standard.append(".").append(Integer.parseInt(ctp.group(6)));
							pattern.append(".S");
						}
					}
				}
			}
		}
		if(pattern.length()>0){
			return toDate(standard.toString(), pattern.toString());
		}else{
			throw new ParseException(target+" is not date format",0);
		}
	}
	
	/**
	 * 日付形式の文字列かを判定<br>
	 * 判定できる
	 * "2010年05月25日 22:55" <br>
	 * "2010/5/15 22:55"  <br>
	 * "2010年5月15日22時55分" <br>
	 * "2010年5月15日" <br>
	 * @param target
	 * @return
	 */
	public static boolean isDateFormat( String target ) {
		
		if(null == target) return false;
		if(target.length()==0) return false;
		
		//半角化
		target = StringUtil.convHankaku(target);

		//日付抽出
		Matcher dmc = commonDatePattern.matcher(target);
		// Unlike toDate, this method does not trim the text first, and above 10 characters it
		// searches for the time pattern across the whole text, date included.
		if(dmc.find()){
			//時間抽出
			if( target.length() > 10 ){
				Matcher ctp = commonTimePatern.matcher(target);
				if(ctp.find()){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * フォーマットを変更
	 * @param date
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static String convFormat(String date,String format) throws ParseException{
		return toString(toDate(date),format);
	}
	
	/**
	 * 文字列⇒日付変換
	 * @param target
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Date toDate( String target , String pattern ) throws ParseException{
		if(null == target) return null;
		if(target.length()==0) return null;
		SimpleDateFormat format = getFormat(pattern);
		// Cached formats are shared between threads, and SimpleDateFormat keeps parse state in the
		// instance, so each use locks it.
		synchronized(format) {
			return format.parse(target);
		}
	}
	
	/**
	 * 日付⇒文字列変換
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String toString(Date date , String pattern ){
		if( null == date ) return null;
		SimpleDateFormat format = getFormat( pattern );
		synchronized(format) {
			return format.format(date);
		}
	}
	
	//キャッシュ
	private static SimpleDateFormat getFormat( String pattern ){
		// The first request for a pattern creates and caches its format, and later requests reuse
		// that instance; an invalid pattern throws IllegalArgumentException from the constructor.
		if(formatMap.containsKey(pattern)){
			return formatMap.get(pattern);
		}else{
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			formatMap.put(pattern, format);
			return format;
		}
	}
	
	/**
	 * 日付⇒文字列変換(defaultViewFormat形式)
	 * @param target
	 * @return
	 */
	public static String toString(Date target ){
		if( null == target ) return null;
		return toString(target,defaultViewFormat);
	}

	
	public static String getDefaultViewFormat() {
		return defaultViewFormat;
	}

	
	/**
	 * Changes the static default for every caller of toString(Date), which reads it on each call.
	 */
	public static void setDefaultViewFormat(String defaultViewFormat) {
		ToDater.defaultViewFormat = defaultViewFormat;
	}

	/**
	 * 文字列化(RSS形式)
	 * @param date
	 * @return
	 */
	public static String toRSSString( Date date ){
		if( null == date ) return null;
		return toString( date , RFC822Format );
	}
	
	/**
	 * 日付文字列⇒変換
	 * @param date
	 * @param format
	 * @return
	 */
	public static String transFormat(String date , String format) {
		try {
			return toString(toDate(date),format);
		} catch (ParseException e) {
			return null;
		}
	}
	
	@SuppressWarnings("static-access")
	private static Pattern japaneseDatePattern = Pattern.compile("([0-9]*)([再])?([昨来明今本先去])?([後])?([日月週年])([後前])?");
	@SuppressWarnings("static-access")
	private static Pattern japaneseDateMatchPattern = Pattern.compile("([0-9]*[再]?[昨来明今本先去]?[後]?[日月週年][後前]?)");
	
	/**
	 * Each word set holds single characters and is tested against one regex group; a null group
	 * never matches.
	 */
	private static KeywordListMatcher preIncMatcher = new KeywordListMatcher("来,明");
	private static KeywordListMatcher preDecMatcher = new KeywordListMatcher("昨,去,先");
	private static KeywordListMatcher postIncMatcher = new KeywordListMatcher("後,先");
	private static KeywordListMatcher currentIncMatcher = new KeywordListMatcher("今,本");
	private static KeywordListMatcher postDecMatcher = new KeywordListMatcher("前");
	
	/**
	 * 本日以降に指定した本日以降の日時(ただし、本日となる可能性がある)に関する文字列が分析できる。
	 * 
	 * @param text
	 * @return
	 */
	public static Date convJapaneseToDate(String text ){
		// The base date is today at midnight, so results carry no time of day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return convJapaneseToDate(text,cal.getTime());
	}
	
	/**
	 * 「日付変換対象のパターンを含む文章」かを判定
	 * @param sentence
	 * @return
	 */
	public static boolean isMacthJapaneseDatePattern( String sentence ){
		if(null == sentence || sentence.length()<2) return false;
		String text = StringUtil.convKan2Arabian(sentence);
		return japaneseDateMatchPattern.matcher(text).find();
	}
	
	/**
	 * 抽出！
	 * @param text
	 * @param targetDate
	 * @return
	 */
	private static Date inConvJapaneseToDate( String text , Date targetDate){
		
		if(null == text || text.length()<2) return  null;
		
		//チェック
		Matcher mc =  japaneseDatePattern.matcher(text);
		
		//組み立て
		Calendar cal = Calendar.getInstance();
		cal.setTime(targetDate);
		
		boolean isNum = false;
		boolean isNumSlide = false ;
		if(mc.find()){
			//数値
			String num = mc.group(1);
			Integer iNum;
			// When there is no count, iNum becomes 0 and isNum stays false, so the unit is shifted
			// rather than set.
			if( null == num || true == "".equals(num)){
				iNum = 0;
			}else{
				iNum = Integer.parseInt(num);
				isNum =true;
			}
			//「再」
			int orient = 1;
			Integer unitConst = null;
			String sai = mc.group(2);
			// 再, a 来/明/昨/去/先 prefix and 後 each add one to the count; "再来週" gives 2 and moves two
			// weeks ahead.
			if("再".equals(sai)){
				iNum += 1;
				isNumSlide = true;
			}
			//前部が来週か後週か
			String preOrient = mc.group(3);
			if(preIncMatcher.isMatch(preOrient)){
				orient = 1;
				iNum += 1;
				isNumSlide = true;
			}else if(preDecMatcher.isMatch(preOrient)){
				orient = -1;
				iNum += 1;
				isNumSlide = true;
			}else if(currentIncMatcher.isMatch(preOrient)){
				// 今 or 本 sets the direction to 0, so "今日" adds zero days and returns the base
				// date.
				orient = 0;
			}
			//後
			String go = mc.group(4);
			if(null != go){
				iNum += 1;
				isNumSlide = true;
			}			
			
			//年か月か
			String unit = mc.group(5);
			// The pattern requires the unit group, so one of these branches always sets unitConst.
			if("年".equals(unit)){
				unitConst = Calendar.YEAR;
			}else if("月".equals(unit)){
				unitConst = Calendar.MONTH;
			}else if("週".equals(unit)){
				unitConst = Calendar.WEEK_OF_YEAR;
			}else if("日".equals(unit)){
				unitConst = Calendar.DAY_OF_MONTH;
			}
			
			String postOrient = mc.group(6);
			// A trailing 後 or 前 overrides any prefix direction: "3日前" subtracts three days, and
			// "先月" alone adds -1 month.
			if(postIncMatcher.isMatch(postOrient)){
				orient = 1;
				isNumSlide = true;
			}
			if(postDecMatcher.isMatch(postOrient)){
				orient = -1;
				isNumSlide = true;
			}
			// A count of 0 becomes 1, so a bare unit with a direction moves one step.
			if(iNum == 0){
				iNum = 1;
			}
			
			
			// A bare number sets the field instead of shifting it. For example "5日" sets the day
			// of the month to 5, and "5月" sets the month to May, which Calendar counts from 0.
			if( isNum && false == isNumSlide){
				// Shifts use add, which carries into larger fields: one day after January 31 is
				// February 1.
				cal.set(unitConst, iNum * orient - (Calendar.MONTH == unitConst ? 1 : 0));
			}else{
				//roll使わない
				cal.add(unitConst, iNum * orient);
			}
			
			return cal.getTime();
		} else {
			return null;
		}
		
	}
	
	/**
	 * 本日以降に指定した本日以降の日時(ただし、本日となる可能性がある)に関する文字列が分析できる。
	 * @param text
	 * @param targetDate 分析対象日
	 * @return
	 */
	public static Date convJapaneseToDate(String text , Date targetDate){		
		
		if(null == text || text.length()<2) return null;
		//漢数字をアラビア数字に変換
		text = StringUtil.convKan2Arabian(text);
		// Each match is applied to the result of the previous one, so "来週の3日" first moves one week
		// ahead and then sets the day of the month to 3.
		Matcher mmc = japaneseDateMatchPattern.matcher(text);
		Date newTarget = targetDate;
		boolean isFind = false;
		while(mmc.find()){
			isFind = true;
			String matchTxt = mmc.group();
			Date tempTarget = inConvJapaneseToDate(matchTxt,newTarget);
			// Null comes back only for a match under two characters, such as a lone "日". That match
			// is passed over and later ones still apply.
			if( null == tempTarget){
				continue;
			}else{
				newTarget = tempTarget;
			}			
		}
		// The result is null only when nothing matched; if every match was skipped, the base date
		// comes back unchanged.
		if(isFind){
			return newTarget;
		}else{
			return null;
		}
		
	}
	
	

}
