/*
 * Checks whether a value's toString text is a decimal number that fits a given Java numeric type.
 * Each public method first runs a character-level syntax check (signed or unsigned, integer or
 * decimal) and then checkRange. checkRange parses the text with the type's own parser only when
 * the text is at least as long as that type's maximum written out. Null input gives false.
 */
package jp.co.sydanor.fusion.core.util.string;

public class NumFormatChecker {
	
	/**
	 * These strings matter only through their length, which checkRange compares with the input's
	 * length to decide whether parsing is needed.
	 */
	private static String maxInteger = Integer.toString(Integer.MAX_VALUE);
	private static String maxLong = Long.toString(Long.MAX_VALUE);
	private static String maxShort = Short.toString(Short.MAX_VALUE);
	private static String maxuLong = Long.toString(-2);
	private static String maxuInteger = Long.toString(-2);
	private static String maxuShort = Long.toString(65534);
	private static String maxByte  = Byte.toString(Byte.MAX_VALUE);
	/**
	 * Float.parseFloat and Double.parseDouble return infinity instead of throwing on huge values,
	 * so for these types checkRange rejects an infinite result as out of range.
	 */
	private static String maxFloat = Float.toString(Float.MAX_VALUE);
	private static String maxDouble = Double.toString(Double.MAX_VALUE);
	/**
	 * Class names serve as type tags, which checkRange compares with equals to pick a parser.
	 */
	private static String typeInteger = Integer.class.getName();
	private static String typeLong = Long.class.getName();
	private static String typeShort = Short.class.getName();
	private static String typeByte = Byte.class.getName();
	private static String typeFloat = Float.class.getName();
	private static String typeDouble = Double.class.getName();

	public static boolean isSignedFloat(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		// Text such as "-12.5" or "7." passes the syntax check; exponent forms such as "1e5" and a
		// leading '+' do not.
		return ( checkSignedFloat(tmpStr) && checkRange(tmpStr,maxFloat,typeFloat) );
	}
	
	public static boolean isUnsignedFloat(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkUnsignedFloat(tmpStr) && checkRange(tmpStr,maxFloat,typeFloat) );
	}
	
	public static boolean isSignedDouble(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkSignedFloat(tmpStr) && checkRange(tmpStr,maxDouble,typeDouble) );
	}
	
	public static boolean isUnsignedDouble(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkUnsignedFloat(tmpStr) && checkRange(tmpStr,maxDouble,typeDouble) );
	}
	
	public static boolean isSignedInt(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkSignedInt(tmpStr) && checkRange(tmpStr,maxInteger,typeInteger) );
	}
	
	public static boolean isUnsignedInt(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		// The unsigned syntax check rejects any '-', so "-1" fails before checkRange runs.
		return ( checkUnsignedInt(tmpStr) && checkRange(tmpStr,maxuInteger,typeInteger) );
	}
	
	public static boolean isSignedLong(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkSignedInt(tmpStr) && checkRange(tmpStr,maxLong,typeLong) );
	}
	
	public static boolean isUnsignedLong(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkUnsignedInt(tmpStr) && checkRange(tmpStr,maxuLong,typeLong) );
	}
	
	public static boolean isSignedShort(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkSignedInt(tmpStr) && checkRange(tmpStr,maxShort,typeShort) );
	}
	
	public static boolean isUnsignedShort(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkUnsignedInt(tmpStr) && checkRange(tmpStr,maxuShort,typeShort) );
	}
	
	public static boolean isSignedByte(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkSignedInt(tmpStr) && checkRange(tmpStr,maxByte,typeByte) );
	}
	
	public static boolean isUnsignedByte(Object text){
		if(text==null)return false;
		String tmpStr = text.toString();
		return ( checkUnsignedInt(tmpStr) && checkRange(tmpStr,maxByte,typeByte) );
	}

	private static boolean checkSignedFloat(String text){
		int length = text.length();
		if(length < 1)return false;
		boolean flgDot = false;
		// At least one digit is needed, so "." and "-." are rejected.
		boolean flgNum = false;
		int startAt = 0;
		// Only a single leading '-' is allowed; a '-' in any other position, or a lone "-", is
		// rejected.
		if(text.charAt(startAt)=='-'){
			startAt++;
			if(1==length)return false;
		}
		for(int i=startAt;i<length;i++){
			char tmpChar = text.charAt(i);
			if( (tmpChar >= '0' && tmpChar <= '9') ){
				flgNum = true;
			} else if(tmpChar == '.') {
				if(flgDot) {
					return false;
				} else {
					flgDot = true;
				}
			} else {
				return false;
			}
		}
		return flgNum;
	}

	private static boolean checkUnsignedFloat(String text){
		int length = text.length();
		if(length < 1)return false;
		boolean flgDot = false;
		// At least one digit is needed, so "." and "-." are rejected.
		boolean flgNum = false;
		int startAt = 0;
		for(int i=startAt;i<length;i++){
			char tmpChar = text.charAt(i);
			if( tmpChar >= '0' && tmpChar <= '9' ){
				flgNum = true;
			} else if(tmpChar == '.') {
				if(flgDot) {
					return false;
				} else {
					flgDot = true;
				}
			} else {
				return false;
			}
		}
		return flgNum;
	}
	
	private static boolean checkSignedInt(String text){
		int length = text.length();
		// Empty text is rejected, while leading zeros are accepted, so "007" passes.
		if(length < 1)return false;
		int startAt = 0;
		if(text.charAt(startAt)=='-'){
			startAt++;
			if(1==length)return false;
		}
		for(int i=startAt;i<length;i++){
			char tmpChar = text.charAt(i);
			// Only ASCII '0' to '9' count as digits, so full-width digits or spaces fail.
			if( tmpChar >= '0' && tmpChar <= '9' ){
				;
			} else {
				return false;
			}
		}
		return true;
	}
	
	private static boolean checkUnsignedInt(String text){
		int length = text.length();
		if(length < 1)return false;
		int startAt = 0;
		for(int i=startAt;i<length;i++){
			char tmpChar = text.charAt(i);
			if( tmpChar >= '0' && tmpChar <= '9' ){
				;
			} else {
				return false;
			}
		}
		return true;
	}
	
	private static boolean checkRange(String text , String max, String type){
		// Text shorter than the maximum's string is accepted without parsing: for int, "99999" (5
		// chars) against "2147483647" (10 chars) returns true at once.
		if (text.length() < max.length()) return true;
		try {
			// Text of equal or greater length is parsed: "2147483648" overflows Integer.parseInt
			// and is rejected, while "-2147483648" (11 chars) parses and is accepted.
			if(type.equals(typeInteger)){
				Integer.parseInt(text);
			}else if(type.equals(typeByte)){
				Byte.parseByte(text);
			}else if(type.equals(typeLong)){
				Long.parseLong(text);
			}else if(type.equals(typeShort)){
				Short.parseShort(text);
			}else if(type.equals(typeFloat)){
				// The float maximum prints as "3.4028235E38", so inputs of 12 or more characters
				// are parsed; a 40-digit integer parses to infinity and is rejected.
				if (Float.isInfinite(Float.parseFloat(text))) return false;
			}else if(type.equals(typeDouble)){
				if (Double.isInfinite(Double.parseDouble(text))) return false;
			}else{
				// An unknown type tag counts as out of range.
				return false;
			}
		} catch(NumberFormatException e) {
			// The syntax checks have already limited the text to digits, at most one '-' and, for
			// decimals, one '.', so a parse failure here means the value is out of range.
			return false;
		}
		return true;
	}

}
