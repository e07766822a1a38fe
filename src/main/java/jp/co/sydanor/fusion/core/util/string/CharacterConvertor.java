/*
 * Converts text one character at a time between ASCII and fullwidth forms, and turns
 * underscore-separated names into camel case. convZenkaku and convHankaku sort each char into
 * lowercase, uppercase, digit or other, then look it up in that class's switch table. A char with
 * no table entry is copied unchanged, so output length always equals input length. The two tables
 * mirror each other, except that only convHankaku maps the ideographic space. All methods are
 * static and share no state.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.nio.CharBuffer;

/**
 * 文字列の様々な変換を行う
 *
 */
public class CharacterConvertor {

	/**
	 * 半角文字を全角文字に変換<br>
	 * @param str 変換したい文字列
	 * @return 全角文字に変換された文字列<br>
	 * 
	 */
	public static String convZenkaku(String str){
		// Null input returns null rather than throwing.
		if (null == str){return null;}
		char[] original = str.toCharArray();
		// Exactly one char is put per input char, so a buffer of the input length is filled
		// completely.
		CharBuffer cb = CharBuffer.allocate(original.length);
		for(int i = 0;i < original.length; i++){
			char temp = original[i];
			// isLowerCase is also true for non-ASCII lowercase letters, such as accented ones;
			// these reach the default branch and stay unchanged.
			if (Character.isLowerCase(temp)){
				switch (temp){
				case 'a':cb.put('ａ');break;
				case 'b':cb.put('ｂ');break;
				case 'c':cb.put('ｃ');break;
				case 'd':cb.put('ｄ');break;
				case 'e':cb.put('ｅ');break;
				case 'f':cb.put('ｆ');break;
				case 'g':cb.put('ｇ');break;
				case 'h':cb.put('ｈ');break;
				case 'i':cb.put('ｉ');break;
				case 'j':cb.put('ｊ');break;
				case 'k':cb.put('ｋ');break;
				case 'l':cb.put('ｌ');break;
				case 'm':cb.put('ｍ');break;
				case 'n':cb.put('ｎ');break;
				case 'o':cb.put('ｏ');break;
				case 'p':cb.put('ｐ');break;
				case 'q':cb.put('ｑ');break;
				case 'r':cb.put('ｒ');break;
				case 's':cb.put('ｓ');break;
				case 't':cb.put('ｔ');break;
				case 'u':cb.put('ｕ');break;
				case 'v':cb.put('ｖ');break;
				case 'w':cb.put('ｗ');break;
				case 'x':cb.put('ｘ');break;
				case 'y':cb.put('ｙ');break;
				case 'z':cb.put('ｚ');break;
				default:
					cb.put(temp);
					break;
				}
			}else{
				if (Character.isUpperCase(temp)){
					switch (temp){
					case 'A':cb.put('Ａ');break;
					case 'B':cb.put('Ｂ');break;
					case 'C':cb.put('Ｃ');break;
					case 'D':cb.put('Ｄ');break;
					case 'E':cb.put('Ｅ');break;
					case 'F':cb.put('Ｆ');break;
					case 'G':cb.put('Ｇ');break;
					case 'H':cb.put('Ｈ');break;
					case 'I':cb.put('Ｉ');break;
					case 'J':cb.put('Ｊ');break;
					case 'K':cb.put('Ｋ');break;
					case 'L':cb.put('Ｌ');break;
					case 'M':cb.put('Ｍ');break;
					case 'N':cb.put('Ｎ');break;
					case 'O':cb.put('Ｏ');break;
					case 'P':cb.put('Ｐ');break;
					case 'Q':cb.put('Ｑ');break;
					case 'R':cb.put('Ｒ');break;
					case 'S':cb.put('Ｓ');break;
					case 'T':cb.put('Ｔ');break;
					case 'U':cb.put('Ｕ');break;
					case 'V':cb.put('Ｖ');break;
					case 'W':cb.put('Ｗ');break;
					case 'X':cb.put('Ｘ');break;
					case 'Y':cb.put('Ｙ');break;
					case 'Z':cb.put('Ｚ');break;
					default:
						cb.put(temp);
						break;
					}
				}else{
					// isDigit is true for digits of other scripts too, including fullwidth ones;
					// only ASCII 0 to 9 are converted.
					if (Character.isDigit(temp)){
						switch(temp){
						case '0' : cb.put('０');break;
						case '1' : cb.put('１');break;
						case '2' : cb.put('２');break;
						case '3' : cb.put('３');break;
						case '4' : cb.put('４');break;
						case '5' : cb.put('５');break;
						case '6' : cb.put('６');break;
						case '7' : cb.put('７');break;
						case '8' : cb.put('８');break;
						case '9' : cb.put('９');break;
						default:
							cb.put(temp);
							break;
						}
					}else{
						// ASCII space has no entry here and stays a plain space. The double and
						// single quote become the curly right quotation marks, not fullwidth
						// forms.
						switch(temp){
						case '"': cb.put('”');break;
						case '#': cb.put('＃');break;
						case '$': cb.put('＄');break;
						case '%': cb.put('％');break;
						case '&': cb.put('＆');break;
						case '\'': cb.put('’');break;
						case '(': cb.put('（');break;
						case ')': cb.put('）');break;
						case '-': cb.put('－');break;
						case '<': cb.put('＜');break;
						case '>': cb.put('＞');break;
						default:
							cb.put(temp);
							break;
						}
					}
				}
			}
		}
		// array() returns the whole backing array, which holds only converted chars because its
		// size matches the input; for example "a1-" becomes "ａ１－".
		return new String(cb.array());
	}
	

	/**
	 * 全角文字を半角文字に変換<br>
	 * @param str 変換したい文字列
	 * @return 半角文字に変換された文字列<br>
	 * 
	 */
	public static String convHankaku(String str){
		// Null input returns null rather than throwing.
		if (null == str){return null;}
		char[] original = str.toCharArray();
		CharBuffer cb = CharBuffer.allocate(original.length);
		for(int i = 0;i < original.length; i++){
			char temp = original[i];
			// Fullwidth ａ to ｚ count as lowercase, so they reach this switch; ASCII lowercase
			// letters also land here and fall to the default unchanged.
			if (Character.isLowerCase(temp)){
				switch (temp){
				case 'ａ':cb.put('a');break;
				case 'ｂ':cb.put('b');break;
				case 'ｃ':cb.put('c');break;
				case 'ｄ':cb.put('d');break;
				case 'ｅ':cb.put('e');break;
				case 'ｆ':cb.put('f');break;
				case 'ｇ':cb.put('g');break;
				case 'ｈ':cb.put('h');break;
				case 'ｉ':cb.put('i');break;
				case 'ｊ':cb.put('j');break;
				case 'ｋ':cb.put('k');break;
				case 'ｌ':cb.put('l');break;
				case 'ｍ':cb.put('m');break;
				case 'ｎ':cb.put('n');break;
				case 'ｏ':cb.put('o');break;
				case 'ｐ':cb.put('p');break;
				case 'ｑ':cb.put('q');break;
				case 'ｒ':cb.put('r');break;
				case 'ｓ':cb.put('s');break;
				case 'ｔ':cb.put('t');break;
				case 'ｕ':cb.put('u');break;
				case 'ｖ':cb.put('v');break;
				case 'ｗ':cb.put('w');break;
				case 'ｘ':cb.put('x');break;
				case 'ｙ':cb.put('y');break;
				case 'ｚ':cb.put('z');break;
				default:
					cb.put(temp);
					break;
				}
			}else{
				if (Character.isUpperCase(temp)){
					switch (temp){
					case 'Ａ':cb.put('A');break;
					case 'Ｂ':cb.put('B');break;
					case 'Ｃ':cb.put('C');break;
					case 'Ｄ':cb.put('D');break;
					case 'Ｅ':cb.put('E');break;
					case 'Ｆ':cb.put('F');break;
					case 'Ｇ':cb.put('G');break;
					case 'Ｈ':cb.put('H');break;
					case 'Ｉ':cb.put('I');break;
					case 'Ｊ':cb.put('J');break;
					case 'Ｋ':cb.put('K');break;
					case 'Ｌ':cb.put('L');break;
					case 'Ｍ':cb.put('M');break;
					case 'Ｎ':cb.put('N');break;
					case 'Ｏ':cb.put('O');break;
					case 'Ｐ':cb.put('P');break;
					case 'Ｑ':cb.put('Q');break;
					case 'Ｒ':cb.put('R');break;
					case 'Ｓ':cb.put('S');break;
					case 'Ｔ':cb.put('T');break;
					case 'Ｕ':cb.put('U');break;
					case 'Ｖ':cb.put('V');break;
					case 'Ｗ':cb.put('W');break;
					case 'Ｘ':cb.put('X');break;
					case 'Ｙ':cb.put('Y');break;
					case 'Ｚ':cb.put('Z');break;
					default:
						cb.put(temp);
						break;
					}
				}else{
					// Fullwidth ０ to ９ are Unicode decimal digits, so isDigit routes them into
					// this table.
					if (Character.isDigit(temp)){
						switch(temp){
						case '０' : cb.put('0');break;
						case '１' : cb.put('1');break;
						case '２' : cb.put('2');break;
						case '３' : cb.put('3');break;
						case '４' : cb.put('4');break;
						case '５' : cb.put('5');break;
						case '６' : cb.put('6');break;
						case '７' : cb.put('7');break;
						case '８' : cb.put('8');break;
						case '９' : cb.put('9');break;
						default:
							cb.put(temp);
							break;
						}
					}else{
						switch(temp){
						// The ideographic space is neither a letter nor a digit, so only this
						// final table can map it; convZenkaku does not map it back.
						case '　': cb.put(' ');break;//全角スペース
						case '”': cb.put('"');break;
						case '＃': cb.put('#');break;
						case '＄': cb.put('$');break;
						case '％': cb.put('%');break;
						case '＆': cb.put('&');break;
						case '’': cb.put('\'');break;
						case '（': cb.put('(');break;
						case '）': cb.put(')');break;
						case '－': cb.put('-');break;
						case '＜': cb.put('<');break;
						case '＞': cb.put('>');break;
						default:
							cb.put(temp);
							break;
						}
					}
				}
			}
		}
		// As in convZenkaku, the buffer is exactly full, so "ＡＢ１" becomes "AB1".
		return new String(cb.array());
	}
	/**
	 * 引数文字列の"_"の次に来る文字を大文字に変える<br>
	 * @param str "_"のある文字列
	 * @return str "_"のつぎの文字を大文字にした文字列
	 */
	public static String replaveUnderScoreToNextUpper(String str){
		// There is no null check, so a null str throws NullPointerException.
		char[] original = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < original.length; i++){
			char temp = original[i];
			switch (temp){
			case '_':
				// Steps past the underscore so it is dropped and the following char is uppercased
				// instead; "user_name_id" becomes "userNameId". In "a__b", the second underscore
				// is the char that gets uppercased, which leaves it an underscore, so the result
				// is "a_b".
				i++;
				// A trailing underscore is dropped with nothing appended, so "abc_" becomes "abc".
				if (i < original.length)
				{
					sb.append(Character.toUpperCase(original[i]));
				}
				break;
			default:
				sb.append(temp);
				break;
			}
		}
		// Chars other than underscores keep their case; "Foo_bar" becomes "FooBar".
		return sb.toString();
	}
}
