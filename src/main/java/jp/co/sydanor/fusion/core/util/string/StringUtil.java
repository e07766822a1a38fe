/*
 * Static helpers for Japanese text: conversion between full-width and half-width ASCII-range
 * characters and kana, swapping hiragana and katakana, converting between Arabic digits and kanji
 * numerals, joining and splitting, and also SHA-1 hashing, reversible DESede encryption to hex,
 * zip compression and XML character references. The class holds no instance state; its static
 * fields are only read. ENCODE_KEY links encode and decode, so decode can only read what encode
 * produced with the same key. normalize chains convHankaku and then convZenkakuKana,
 * convZenkakuKana relies on mergeChar for voiced marks, and convKan2Arabian runs convHankaku first
 * so that full-width digits are read as digits.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.RandomStringUtils;

public class StringUtil {

	/**
	 * Digest algorithm looked up by createHash on every call.
	 */
	private static final String ALGORITHM_NAME = "SHA-1";
	/**
	 * Character pool for getRandomPassword; every password character is drawn from this array, so
	 * changing it changes which characters can appear.
	 */
	private static char[] passcharactor = "23456789abcdefghkmnrstwyABCDEFGHJKLMNPQRSTWY".toCharArray();
	/**
	 * Key material shared by encode and decode; its bytes in the platform default charset build
	 * the DESede key, DESedeKeySpec needs at least 24 of them, and changing it makes earlier
	 * encode output unreadable by decode.
	 */
	private static final String ENCODE_KEY = "CHANGE_ME_DESEDE_KEY_24B";

	/**
	 * Null-safe toString: null gives null, not the text "null".
	 */
	public static String asString(Object object){
		if (null == object) {
			return null;
		}
		return object.toString();
	}

	/**
	 * Joins the numbers with symbol between them and nothing at either end, so ("-", 3, 14, 15)
	 * gives 3-14-15; no numbers gives an empty string.
	 */
	public static String concatWithSeparetor(String symbol, int... numbers) {

		StringBuilder sb = new StringBuilder();
		// sep starts empty so the first element gets no leading separator, then becomes symbol for
		// all later ones.
		String sep = "";
		for (Integer number : numbers) {
			String concatString = Integer.toString(number);
			sb.append(sep).append(concatString);
			sep = symbol;
		}
		return sb.toString();

	}

	/**
	 * CSV-like join of the non-null strings: a null array gives null, null elements are skipped
	 * without leaving an empty slot, and an element containing symbol or a double quote is wrapped
	 * in quotes with inner quotes doubled, so with "," the elements a, null, b,c and x"y give
	 * a,"b,c","x""y".
	 */
	public static String concatWithSeparetor(String symbol, String... strings) {

		if (null == strings) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (String string : strings) {
			if (null != string) {
				String concatString = string;
				// symbolか引用符を含むなら、引用符を重ねて括る
				if (concatString.indexOf(symbol) >= 0 || concatString.indexOf('"') >= 0) {
					// An empty symbol is found at index 0 of every string, so with it every
					// element is quoted.
					concatString = "\"" + string.replace("\"", "\"\"") + "\"";
				}
				sb.append(sep).append(concatString);
				sep = symbol;
			}
		}
		return sb.toString();

	}

	/**
	 * Works on the decimal text; see the String overload for the rules.
	 */
	public static String convAravian2kan(int intValue) {

		String str = Integer.toString(intValue);

		return convAravian2kan(str);
	}

	/**
	 * Long.toString takes the unboxed value, so a null Long cannot be passed.
	 */
	public static String convAravian2kan(Long longValue) {

		String str = Long.toString(longValue);

		return convAravian2kan(str);
	}

	/**
	 * Builds the kanji form right to left: each digit becomes its kanji, digits inside a
	 * four-digit group are followed by 十, 百 or 千 by position, and each new group first gets the
	 * next unit from MAN. The raw form is then stripped of zeros and of a 一 before 十, 百 or 千.
	 * Traced for 10050: the raw form 一万零千零百五十零 becomes 一万五十. Zero gives an empty string.
	 */
	public static String convAravian2kan(String str) {

		String ret = "";
		String ARA = "0123456789";
		String KAN = "零一二三四五六七八九十";
		String SEN = "一十百千";
		String MAN = "万億兆京垓禾穣溝澗正載極";

		char ch;
		// nowsen counts the digits placed in the current group, and nowman counts the finished
		// groups and indexes MAN.
		int nowsen = 0, nowman = 0;

		for (int i = str.length() - 1; i >= 0; i--) {
			// A group closes before the fifth, ninth and later digits from the right, so 万 is
			// placed before the fifth digit and 億 before the ninth.
			if ((nowsen % 4) == 0 && nowsen != 0) {
				nowsen = 0;
				ret = MAN.charAt(nowman) + ret;
				nowman++;
			}
			ch = str.charAt(i);
			for (int j = 0; j < ARA.length(); j++) {
				if (ch == ARA.charAt(j)) {
					ch = KAN.charAt(j);
				}
			}

			// The ones digit of a group takes no unit; any other digit is written followed by
			// SEN[nowsen], so position 2 gives the digit and then 百.
			if (nowsen != 0) {
				ret = SEN.charAt(nowsen) + ret;
				ret = ch + ret;
			} else {
				ret = ch + ret;
			}
			nowsen++;

		}

		// Zeros are removed together with their unit first and lone 零 in ones places afterwards,
		// so no 零 is left in the result.
		ret = ret.replaceAll("零千", "");
		ret = ret.replaceAll("零百", "");
		ret = ret.replaceAll("零十", "");
		ret = ret.replaceAll("零", "");
		// A group of four zeros leaves its unit right after the next higher one, as in 一億万; it is
		// dropped.
		ret = ret.replaceAll("([" + MAN + "])[" + MAN + "]+", "$1");
		// 一 is implied before 十, 百 and 千, so 10 is written 十; 一万 keeps its 一 because only these
		// three pairs are rewritten.
		ret = ret.replaceAll("一十", "十");
		ret = ret.replaceAll("一百", "百");
		ret = ret.replaceAll("一千", "千");

		return ret;
	}

	// 機種依存文字を括弧付きの文字列に変換する。
	public static String convUnsafeCharactor(String str) {
		// Null passes through. Letters and digits are copied first. The circled numbers U+2460 to
		// U+2473 are neither, so they reach the switch and become (1) to (20), and U+3231 becomes
		// (株). Any other character is copied unchanged.
		if (null == str) {
			return null;
		}
		char[] original = str.toCharArray();
		StringBuilder sb = new StringBuilder();
		char temp;
		for (int i = 0; i < original.length; i++) {
			temp = original[i];
			if (Character.isLetterOrDigit(temp)) {
				sb.append(temp);
			} else {
				switch (temp) {
				case '\u2460':
					sb.append("(1)");
					break;
				case '\u2461':
					sb.append("(2)");
					break;
				case '\u2462':
					sb.append("(3)");
					break;
				case '\u2463':
					sb.append("(4)");
					break;
				case '\u2464':
					sb.append("(5)");
					break;
				case '\u2465':
					sb.append("(6)");
					break;
				case '\u2466':
					sb.append("(7)");
					break;
				case '\u2467':
					sb.append("(8)");
					break;
				case '\u2468':
					sb.append("(9)");
					break;
				case '\u2469':
					sb.append("(10)");
					break;
				case '\u246a':
					sb.append("(11)");
					break;
				case '\u246b':
					sb.append("(12)");
					break;
				case '\u246c':
					sb.append("(13)");
					break;
				case '\u246d':
					sb.append("(14)");
					break;
				case '\u246e':
					sb.append("(15)");
					break;
				case '\u246f':
					sb.append("(16)");
					break;
				case '\u2470':
					sb.append("(17)");
					break;
				case '\u2471':
					sb.append("(18)");
					break;
				case '\u2472':
					sb.append("(19)");
					break;
				case '\u2473':
					sb.append("(20)");
					break;
				case '\u3231':
					sb.append("(株)");
					break;
				default:
					sb.append(temp);
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 半角に変換
	 */
	public static String convHankaku(String str) {
		// Null gives null. Each input character writes exactly one output character, so the
		// buffer, sized to the input, ends full and array() returns exactly the result. Full-width
		// letters, digits and the listed symbols become ASCII, and the full-width space becomes a
		// space; anything else, including half-width kana, is copied.
		if (null == str) {
			return null;
		}
		char[] original = str.toCharArray();
		CharBuffer cb = CharBuffer.allocate(original.length);
		char temp;
		for (int i = 0; i < original.length; i++) {
			temp = original[i];
			// isLowerCase, isUpperCase and isDigit are also true for full-width Latin letters and
			// digits, so those reach the switches; other characters of those classes fall to
			// default and are copied.
			if (Character.isLowerCase(temp)) {
				switch (temp) {
				case 'ａ':
					cb.put('a');
					break;
				case 'ｂ':
					cb.put('b');
					break;
				case 'ｃ':
					cb.put('c');
					break;
				case 'ｄ':
					cb.put('d');
					break;
				case 'ｅ':
					cb.put('e');
					break;
				case 'ｆ':
					cb.put('f');
					break;
				case 'ｇ':
					cb.put('g');
					break;
				case 'ｈ':
					cb.put('h');
					break;
				case 'ｉ':
					cb.put('i');
					break;
				case 'ｊ':
					cb.put('j');
					break;
				case 'ｋ':
					cb.put('k');
					break;
				case 'ｌ':
					cb.put('l');
					break;
				case 'ｍ':
					cb.put('m');
					break;
				case 'ｎ':
					cb.put('n');
					break;
				case 'ｏ':
					cb.put('o');
					break;
				case 'ｐ':
					cb.put('p');
					break;
				case 'ｑ':
					cb.put('q');
					break;
				case 'ｒ':
					cb.put('r');
					break;
				case 'ｓ':
					cb.put('s');
					break;
				case 'ｔ':
					cb.put('t');
					break;
				case 'ｕ':
					cb.put('u');
					break;
				case 'ｖ':
					cb.put('v');
					break;
				case 'ｗ':
					cb.put('w');
					break;
				case 'ｘ':
					cb.put('x');
					break;
				case 'ｙ':
					cb.put('y');
					break;
				case 'ｚ':
					cb.put('z');
					break;
				default:
					cb.put(temp);
					break;
				}
			} else if (Character.isUpperCase(temp)) {
				switch (temp) {
				case 'Ａ':
					cb.put('A');
					break;
				case 'Ｂ':
					cb.put('B');
					break;
				case 'Ｃ':
					cb.put('C');
					break;
				case 'Ｄ':
					cb.put('D');
					break;
				case 'Ｅ':
					cb.put('E');
					break;
				case 'Ｆ':
					cb.put('F');
					break;
				case 'Ｇ':
					cb.put('G');
					break;
				case 'Ｈ':
					cb.put('H');
					break;
				case 'Ｉ':
					cb.put('I');
					break;
				case 'Ｊ':
					cb.put('J');
					break;
				case 'Ｋ':
					cb.put('K');
					break;
				case 'Ｌ':
					cb.put('L');
					break;
				case 'Ｍ':
					cb.put('M');
					break;
				case 'Ｎ':
					cb.put('N');
					break;
				case 'Ｏ':
					cb.put('O');
					break;
				case 'Ｐ':
					cb.put('P');
					break;
				case 'Ｑ':
					cb.put('Q');
					break;
				case 'Ｒ':
					cb.put('R');
					break;
				case 'Ｓ':
					cb.put('S');
					break;
				case 'Ｔ':
					cb.put('T');
					break;
				case 'Ｕ':
					cb.put('U');
					break;
				case 'Ｖ':
					cb.put('V');
					break;
				case 'Ｗ':
					cb.put('W');
					break;
				case 'Ｘ':
					cb.put('X');
					break;
				case 'Ｙ':
					cb.put('Y');
					break;
				case 'Ｚ':
					cb.put('Z');
					break;
				default:
					cb.put(temp);
					break;
				}

			} else if (Character.isDigit(temp)) {
				switch (temp) {
				case '０':
					cb.put('0');
					break;
				case '１':
					cb.put('1');
					break;
				case '２':
					cb.put('2');
					break;
				case '３':
					cb.put('3');
					break;
				case '４':
					cb.put('4');
					break;
				case '５':
					cb.put('5');
					break;
				case '６':
					cb.put('6');
					break;
				case '７':
					cb.put('7');
					break;
				case '８':
					cb.put('8');
					break;
				case '９':
					cb.put('9');
					break;
				default:
					cb.put(temp);
					break;
				}
			} else {
				// 1文字記号処理
				switch (temp) {
				case '’':
					cb.put('\'');
					break;
				case '”':
					cb.put('\"');
					break;
				case '　':
					cb.put(' ');
					break;
				case '＃':
					cb.put('#');
					break;
				case '＄':
					cb.put('$');
					break;
				case '％':
					cb.put('%');
					break;
				case '＆':
					cb.put('&');
					break;
				case '（':
					cb.put('(');
					break;
				case '）':
					cb.put(')');
					break;
				case '－':
					cb.put('-');
					break;
				case '／':
					cb.put('/');
					break;
				case '＜':
					cb.put('<');
					break;
				case '＞':
					cb.put('>');
					break;
				// The full-width yen sign becomes a backslash, and convZenkaku maps the backslash
				// back to it.
				case '￥':
					cb.put('\\');
					break;
				default:
					cb.put(temp);
					break;
				}
			}
		}
		return new String(cb.array());
	}

	/**
	 * Replaces each run of kanji numerals inside free text with Arabic digits and keeps the other
	 * characters, so 第三回 gives 第3回 and 二千三百 gives 2300. Both the 一二三 and 壱弐参 digit sets and the
	 * 拾佰阡 units are accepted. The result is null when a large unit is not higher than one already
	 * read to its right, as in 一万二万. str must not be null.
	 */
	public static String convKan2Arabian(String str) {

		// tmpInt holds the value of the run being read; null means no run is open, so plain text
		// never emits a 0.
		Long tmpInt = null;
		StringBuilder retSb = new StringBuilder();

		// 0123456789
		String[] NUM = new String[] { "〇一二三四五六七八九", "零壱弐参肆伍陸柒捌玖" };
		String[] SEN = new String[] { "十百千", "拾佰阡" };
		String MAN = "万億兆京垓禾穣溝澗正載極";

		int numIdx;
		// kuraiman is the power of ten of the current large unit (4 for 万, 8 for 億), and kuraisen
		// is the power within the group. tempSen holds the value of a unit such as 十 whose
		// multiplier has not been seen yet, which is how 十五 counts as 15.
		double kuraiman = 0, kuraisen = 0;
		boolean fchk;
		long tempSen = 0;

		str = convHankaku(str);
		// Scanning right to left lets each digit's place follow from the units already passed.
		for (int i = str.length() - 1; i >= 0; i--) {
			fchk = false;
			char ch = str.charAt(i);

			// Arabic digits in a row raise the place one at a time, and after a large unit the
			// place starts at kuraiman, so 3万 gives 30000.
			if (ch >= '0' && ch <= '9') {
				// 変換対象でない場合でも１の位は変換する。
				if (null == tmpInt) {
					tmpInt = (long) 0;
				}
				if (kuraiman > kuraisen){
					kuraisen = kuraiman;
				}
				tmpInt += (long)(ch - '0') * (long)Math.pow(10, kuraisen);
				kuraisen++;
				tempSen = 0;


			}

			else {
				for (numIdx = 0; numIdx < NUM.length; numIdx++) {
					for (int j = 0; j < NUM[numIdx].length(); j++) {

						if (ch == NUM[numIdx].charAt(j)) {
							if (null == tmpInt) {
								tmpInt = (long) 0;
							}
							// Trace of 二千三百: 百 leaves tempSen at 100, 三 adds 300 and clears it, 千
							// leaves 1000, and 二 adds 2000, giving 2300.
							tmpInt = tmpInt + (long) j * (long) Math.pow(10.0, kuraisen) * (long) Math.pow(10.0, kuraiman);
							fchk = true;
							kuraisen = 0;
							tempSen = 0;
						}
					}
				}
				for (int senIdx = 0; senIdx < SEN.length; senIdx++) {
					for (int j = 0; j < SEN[senIdx].length(); j++) {
						if (ch == SEN[senIdx].charAt(j)) {
							// Two units in a row, as 百 after 十 in 百十, mean the earlier one had an
							// implied 一, so its pending value is added before the new unit
							// replaces it.
							if (tempSen > 0) {
								if (null == tmpInt) {
									tmpInt = (long) 0;
								}
								tmpInt = tmpInt + tempSen;
							}
							kuraisen = j + 1;
							tempSen = (long)Math.pow(10.0, kuraisen) * (long)Math.pow(10.0, kuraiman);
							fchk = true;
						}
					}
				}

				for (int j = 0; j < MAN.length(); j++) {
					if (ch == MAN.charAt(j)) {
						// 既に４桁区切り以上（=万以上）が出ている場合はエラー
						if(kuraiman >= 4 * (j+1)) return null;

						kuraiman = 4 * (j+1);
						// A unit still pending, as 千 in 一億千万, is added, and the group starts at its
						// ones place.
						if (tempSen > 0) {
							tmpInt = (null == tmpInt ? 0L : tmpInt) + tempSen;
						}
						kuraisen = 0;
						tempSen = 0;
						fchk = true;
					}
				}
				// 萬 is handled like 万, the first MAN unit.
				if('萬' == ch){
					// 既に４桁区切り以上（=万以上）が出ている場合はエラー
					if(kuraiman >= 4) return null;

					kuraiman = 4;
					if (tempSen > 0) {
						tmpInt = (null == tmpInt ? 0L : tmpInt) + tempSen;
					}
					kuraisen = 0;
					tempSen = 0;
					fchk = true;
				}
				
				// A character that is neither a numeral nor a unit ends the run: the pending unit
				// and the value are written out before the character is prepended.
				if (!fchk){
					if (tempSen > 0){
						if (null == tmpInt) {
							tmpInt = (long) 0;
						}
						tmpInt = tmpInt + tempSen;
					}
					if(null != tmpInt){
						retSb.insert(0,tmpInt);
						tmpInt = null;
					}
					retSb.insert(0,ch);
					// the next number to the left starts again at the ones place
					kuraiman = 0;
					kuraisen = 0;
					tempSen = 0;

				}
			}
		}
		// Writes out a run that reaches the start of the text, including the implied 一 of a
		// leading unit as in 十五.
		if (tempSen > 0){
			if (null == tmpInt) {
				tmpInt = (long) 0;
			}
			tmpInt = tmpInt + tempSen;
		}
		if(null != tmpInt){
			retSb.insert(0,tmpInt);
			tmpInt = null;
		}

		return retSb.toString();
	}

	/**
	 * Parses the whole string as one number, accepting ASCII digits, both kanji digit sets, 十百千
	 * and 拾佰阡, the MAN units and 萬, and skipping any other character. It returns -1 when units are
	 * out of order, such as 十 left of 百 or 万 left of 億. It does not call convHankaku, so
	 * full-width digits are skipped, and a string with no numerals gives 0.
	 */
	public static long convKan2Long(String str) {

		long ret = 0;

		// 0123456789
		String[] NUM = new String[] { "0123456789", "〇一二三四五六七八九", "零壱弐参肆伍陸柒捌玖" };
		String[] SEN = new String[] { "十百千", "拾佰阡" };
		String MAN = "万億兆京垓禾穣溝澗正載極";

		int numIdx;
		double kuraiman = 0, kuraisen = 0;
		boolean fchk;
		long tempSen = 0;

		for (int i = str.length() - 1; i >= 0; i--) {
			fchk = false;
			char ch = str.charAt(i);
			for (numIdx = 0; numIdx < NUM.length; numIdx++) {
				for (int j = 0; j < NUM[numIdx].length(); j++) {

					if (ch == NUM[numIdx].charAt(j)) {
						// Trace of 120: each ASCII digit is one place above the digit to its
						// right, so the sum is 0, then 20, then 100.
						ret += (long) j * (long) Math.pow(10.0, kuraisen) * (long) Math.pow(10.0, kuraiman);
						fchk = true;
						// Arabic digits in a row are places: the next one to the left is one higher.
						kuraisen = (0 == numIdx && 0 == tempSen) ? kuraisen + 1 : 0;
						tempSen = 0;
					}
				}
			}
			for (int senIdx = 0; senIdx < SEN.length; senIdx++) {
				for (int j = 0; j < SEN[senIdx].length(); j++) {
					if (ch == SEN[senIdx].charAt(j)) {
						// A unit that is not higher than the one just passed within its group, as
						// 十 left of 百, gives -1.
						if (kuraisen >= (j + 1))
							return -1;
						if (tempSen > 0){
							ret += tempSen;
						}
						kuraisen = j + 1;
						fchk = true;
						// As in convKan2Arabian, a bare unit waits in tempSen and is added later,
						// so 十五 gives 15 and 百 alone gives 100.
						tempSen = (long)Math.pow(10.0, kuraisen) * (long)Math.pow(10.0, kuraiman);
					}

				}
			}

			for (int j = 0; j < MAN.length(); j++) {
				if (ch == MAN.charAt(j)) {
					// -1 when this large unit is not higher than the last one seen, as 万 left of
					// 億.
					if (kuraiman >= (4 * (j + 1)))
						return -1;
					kuraiman = 4 * (j + 1);
					// A unit still pending, as 千 in 一億千万, is added, and the group starts at its
					// ones place.
					ret += tempSen;
					kuraisen = 0;
					tempSen = 0;
				}
			}
			// 萬 acts as 万.
			if('萬' == ch){
				if (kuraiman >= 4)
					return -1;
				kuraiman = 4;
				ret += tempSen;
				kuraisen = 0;
				tempSen = 0;
			}
		}
		// Adds a unit left pending at the start of the string, as 百 in 百二.
		if (tempSen > 0){
			ret += tempSen;
		}
		return ret;
	}

	/**
	 * 全角に変換
	 */
	public static String convZenkaku(String str) {

		// Reverse of convHankaku for ASCII letters, digits and the listed symbols, with one output
		// character per input character so the buffer fills exactly. No case maps the space, so
		// spaces stay half-width, and half-width kana are copied as they are.
		if (null == str) {
			return null;
		}
		char[] original = str.toCharArray();
		CharBuffer cb = CharBuffer.allocate(original.length);
		char temp;
		for (int i = 0; i < original.length; i++) {
			temp = original[i];
			if (Character.isLowerCase(temp)) {
				switch (temp) {
				case 'a':
					cb.put('ａ');
					break;
				case 'b':
					cb.put('ｂ');
					break;
				case 'c':
					cb.put('ｃ');
					break;
				case 'd':
					cb.put('ｄ');
					break;
				case 'e':
					cb.put('ｅ');
					break;
				case 'f':
					cb.put('ｆ');
					break;
				case 'g':
					cb.put('ｇ');
					break;
				case 'h':
					cb.put('ｈ');
					break;
				case 'i':
					cb.put('ｉ');
					break;
				case 'j':
					cb.put('ｊ');
					break;
				case 'k':
					cb.put('ｋ');
					break;
				case 'l':
					cb.put('ｌ');
					break;
				case 'm':
					cb.put('ｍ');
					break;
				case 'n':
					cb.put('ｎ');
					break;
				case 'o':
					cb.put('ｏ');
					break;
				case 'p':
					cb.put('ｐ');
					break;
				case 'q':
					cb.put('ｑ');
					break;
				case 'r':
					cb.put('ｒ');
					break;
				case 's':
					cb.put('ｓ');
					break;
				case 't':
					cb.put('ｔ');
					break;
				case 'u':
					cb.put('ｕ');
					break;
				case 'v':
					cb.put('ｖ');
					break;
				case 'w':
					cb.put('ｗ');
					break;
				case 'x':
					cb.put('ｘ');
					break;
				case 'y':
					cb.put('ｙ');
					break;
				case 'z':
					cb.put('ｚ');
					break;
				default:
					cb.put(temp);
					break;
				}
			} else if (Character.isUpperCase(temp)) {
				switch (temp) {
				case 'A':
					cb.put('Ａ');
					break;
				case 'B':
					cb.put('Ｂ');
					break;
				case 'C':
					cb.put('Ｃ');
					break;
				case 'D':
					cb.put('Ｄ');
					break;
				case 'E':
					cb.put('Ｅ');
					break;
				case 'F':
					cb.put('Ｆ');
					break;
				case 'G':
					cb.put('Ｇ');
					break;
				case 'H':
					cb.put('Ｈ');
					break;
				case 'I':
					cb.put('Ｉ');
					break;
				case 'J':
					cb.put('Ｊ');
					break;
				case 'K':
					cb.put('Ｋ');
					break;
				case 'L':
					cb.put('Ｌ');
					break;
				case 'M':
					cb.put('Ｍ');
					break;
				case 'N':
					cb.put('Ｎ');
					break;
				case 'O':
					cb.put('Ｏ');
					break;
				case 'P':
					cb.put('Ｐ');
					break;
				case 'Q':
					cb.put('Ｑ');
					break;
				case 'R':
					cb.put('Ｒ');
					break;
				case 'S':
					cb.put('Ｓ');
					break;
				case 'T':
					cb.put('Ｔ');
					break;
				case 'U':
					cb.put('Ｕ');
					break;
				case 'V':
					cb.put('Ｖ');
					break;
				case 'W':
					cb.put('Ｗ');
					break;
				case 'X':
					cb.put('Ｘ');
					break;
				case 'Y':
					cb.put('Ｙ');
					break;
				case 'Z':
					cb.put('Ｚ');
					break;
				default:
					cb.put(temp);
					break;
				}

			} else if (Character.isDigit(temp)) {
				switch (temp) {
				case '0':
					cb.put('０');
					break;
				case '1':
					cb.put('１');
					break;
				case '2':
					cb.put('２');
					break;
				case '3':
					cb.put('３');
					break;
				case '4':
					cb.put('４');
					break;
				case '5':
					cb.put('５');
					break;
				case '6':
					cb.put('６');
					break;
				case '7':
					cb.put('７');
					break;
				case '8':
					cb.put('８');
					break;
				case '9':
					cb.put('９');
					break;
				default:
					cb.put(temp);
					break;
				}
			} else {
				// 1文字記号処理
				switch (temp) {
				case '\'':
					cb.put('’');
					break;
				case '"':
					cb.put('”');
					break;
				case '#':
					cb.put('＃');
					break;
				case '$':
					cb.put('＄');
					break;
				case '%':
					cb.put('％');
					break;
				case '&':
					cb.put('＆');
					break;
				case '(':
					cb.put('（');
					break;
				case ')':
					cb.put('）');
					break;
				case '-':
					cb.put('－');
					break;
				case '/':
					cb.put('／');
					break;
				case '<':
					cb.put('＜');
					break;
				case '>':
					cb.put('＞');
					break;
				case '\\':
					cb.put('￥');
					break;
				default:
					cb.put(temp);
					break;
				}
			}
		}
		return new String(cb.array());
	}

	/**
	 * Shifts each hiragana from ぁ to ん by the fixed distance to the matching katakana, since both
	 * blocks run in the same order; other characters are kept. s must not be null.
	 */
	public static String convZenkakuHiraganaToZenkakuKatakana(String s){
		StringBuffer sb = new StringBuffer(s);
		for(int i = 0; i < sb.length(); i++){
			char c = sb.charAt(i);
			// ひらがな -> カタカナ
			if(c >= 'ぁ' && c <= 'ん'){
				sb.setCharAt(i, (char)(c - 'ぁ' + 'ァ'));
			}
		}
		return sb.toString();
	}

	/**
	 * 半角カナを全角カナに変換
	 */
	public static String convZenkakuKana(String str) {
		// Null gives null. When the next character is a half-width voiced or semi-voiced mark,
		// mergeChar joins both into one full-width kana and the mark is skipped, so ｶﾞ gives ガ and
		// ﾊﾟ gives パ. A base that takes no such mark comes back from mergeChar unchanged and still
		// half-width, and the mark is consumed. Every other half-width kana maps to its full-width
		// form.
		if (null == str) {
			return null;
		}
		char[] original = str.toCharArray();
		CharBuffer cb = CharBuffer.allocate(original.length);
		char temp;
		char temp2;
		for (int i = 0; i < original.length; i++) {
			temp = original[i];
			// Looks ahead only when a next character exists.
			if (original.length > (i + 1)){
				temp2 = original[i+1];
				if (temp2 == 'ﾞ' || temp2 == 'ﾟ'){
					cb.put(mergeChar(temp, temp2));
					i++;
					continue;
				}

			}
			switch (temp) {
			case 'ｧ':
				cb.put('ァ');
				break;
			case 'ｨ':
				cb.put('ィ');
				break;
			case 'ｩ':
				cb.put('ゥ');
				break;
			case 'ｪ':
				cb.put('ェ');
				break;
			case 'ｫ':
				cb.put('ォ');
				break;
			case 'ｬ':
				cb.put('ャ');
				break;
			case 'ｭ':
				cb.put('ュ');
				break;
			case 'ｮ':
				cb.put('ョ');
				break;
			case 'ｯ':
				cb.put('ッ');
				break;
			case 'ｱ':
				cb.put('ア');
				break;
			case 'ｲ':
				cb.put('イ');
				break;
			case 'ｳ':
				cb.put('ウ');
				break;
			case 'ｴ':
				cb.put('エ');
				break;
			case 'ｵ':
				cb.put('オ');
				break;
			case 'ｶ':
				cb.put('カ');
				break;
			case 'ｷ':
				cb.put('キ');
				break;
			case 'ｸ':
				cb.put('ク');
				break;
			case 'ｹ':
				cb.put('ケ');
				break;
			case 'ｺ':
				cb.put('コ');
				break;
			case 'ｻ':
				cb.put('サ');
				break;
			case 'ｼ':
				cb.put('シ');
				break;
			case 'ｽ':
				cb.put('ス');
				break;
			case 'ｾ':
				cb.put('セ');
				break;
			case 'ｿ':
				cb.put('ソ');
				break;
			case 'ﾀ':
				cb.put('タ');
				break;
			case 'ﾁ':
				cb.put('チ');
				break;
			case 'ﾂ':
				cb.put('ツ');
				break;
			case 'ﾃ':
				cb.put('テ');
				break;
			case 'ﾄ':
				cb.put('ト');
				break;
			case 'ﾅ':
				cb.put('ナ');
				break;
			case 'ﾆ':
				cb.put('ニ');
				break;
			case 'ﾇ':
				cb.put('ヌ');
				break;
			case 'ﾈ':
				cb.put('ネ');
				break;
			case 'ﾉ':
				cb.put('ノ');
				break;
			case 'ﾊ':
				cb.put('ハ');
				break;
			case 'ﾋ':
				cb.put('ヒ');
				break;
			case 'ﾌ':
				cb.put('フ');
				break;
			case 'ﾍ':
				cb.put('ヘ');
				break;
			case 'ﾎ':
				cb.put('ホ');
				break;
			case 'ﾏ':
				cb.put('マ');
				break;
			case 'ﾐ':
				cb.put('ミ');
				break;
			case 'ﾑ':
				cb.put('ム');
				break;
			case 'ﾒ':
				cb.put('メ');
				break;
			case 'ﾓ':
				cb.put('モ');
				break;
			case 'ﾔ':
				cb.put('ヤ');
				break;
			case 'ﾕ':
				cb.put('ユ');
				break;
			case 'ﾖ':
				cb.put('ヨ');
				break;
			case 'ﾗ':
				cb.put('ラ');
				break;
			case 'ﾘ':
				cb.put('リ');
				break;
			case 'ﾙ':
				cb.put('ル');
				break;
			case 'ﾚ':
				cb.put('レ');
				break;
			case 'ﾛ':
				cb.put('ロ');
				break;
			case 'ﾜ':
				cb.put('ワ');
				break;
			case 'ｦ':
				cb.put('ヲ');
				break;
			case 'ﾝ':
				cb.put('ン');
				break;
			case 'ｰ':
				cb.put('ー');
				break;
			default:
				cb.put(temp);
				break;
			}
		}
		// 濁点・半濁点の結合で文字数が減るため、書き込んだ分だけを返す
		return new String(cb.array(), 0, cb.position());
	}

	/**
	 * Shifts ァ to ン down to hiragana by the fixed distance. ヵ and ヶ become the full-size か and け.
	 * ヴ becomes う followed by a separate ゛, so the result grows by one character for each ヴ.
	 */
	public static String convZenkakuKatakanaToZenkakuHiragana(String s){
		StringBuffer sb = new StringBuffer(s);
		for(int i = 0; i < sb.length(); i++){
			char c = sb.charAt(i);
			// カタカナ -> ひらがな
			if(c >= 'ァ' && c <= 'ン'){
				sb.setCharAt(i, (char)(c - 'ァ' + 'ぁ'));
			} else if (c == 'ヵ'){ 
				sb.setCharAt(i, 'か'); 
			} else if (c == 'ヶ'){ 
				sb.setCharAt(i, 'け'); 
			} else if (c == 'ヴ'){ 
				sb.setCharAt(i, 'う');
				sb.insert(i+1, '゛');
				// Steps over the inserted mark so it is not examined again.
				i++;
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * 空文字、nullであればnullを返す.
	 *
	 * @param text
	 * @return
	 */
	public static String filteringEmpty(final String text) {
		// Only a zero-length string counts as empty; text made only of whitespace is returned as
		// it is.
		if (null == text || 0 == text.length()) {
			return null;
		}
		return text;
	}

	/**
	 * 空文字、nullであればaltを返す
	 *
	 * @param text
	 * @param alt
	 * @return
	 */
	public static String filteringEmpty(final String text, final String alt) {
		if (null == text || 0 == text.length()) {
			return alt;
		}
		return text;
	}

	/**
	 * 任意の長さのランダム文字を生成する.
	 *
	 * @param length
	 * @return
	 */
	public static String getRandomAlphanumeric(int length) {
		return RandomStringUtils.randomAlphanumeric(length);
	}

	public static String getRandomPassword(int length) {
		// Draws length characters from the whole passcharactor pool (indices 0 up to its length)
		// with a new SecureRandom; the letters and numbers flags are false, so the pool alone
		// decides.
		return RandomStringUtils.random(length, 0, passcharactor.length, false, false, passcharactor, new SecureRandom());
	}

	/**
	 * ハッシュコードの生成 SHA-1のハッシュコードを生成します。
	 *
	 * @param original
	 *            ハッシュを生成する対象の文字列
	 * @return ハッシュコードの文字列
	 */
	public static String createHash(String original) {
		StringBuffer hashcode = new StringBuffer();
		if (original == null) {
			return null;
		}
		MessageDigest md;
		try {
			// A missing SHA-1 provider is rethrown unchecked as SystemRuntimeException.
			md = MessageDigest.getInstance(ALGORITHM_NAME);
		} catch (NoSuchAlgorithmException e) {
			throw new SystemRuntimeException(e);
		}
		// The text is encoded with the platform default charset, so the hash of non-ASCII text
		// depends on that setting.
		md.update(original.getBytes());
		byte[] digest = md.digest();
		// Each of the 20 digest bytes is appended as hex without zero padding: 0x05 gives 5, 0x1a
		// gives 1a, and a negative byte b gives the hex of 1 - b, so -1 gives 2 and -128 gives 81.
		// The length of the result therefore varies, and it matches only values built by this same
		// method.
		for (int i = 0; i < digest.length; i++) {
			if (digest[i] < 0) {
				hashcode.append(Integer.toHexString((-1) * (digest[i] - 1)));
			} else {
				hashcode.append(Integer.toHexString(digest[i]));
			}
		}
		return hashcode.toString();
	}

	public static boolean isEmpty(final String text) {
		if (null == text || 0 == text.length()) {
			return true;
		}
		return false;
	}

	/**
	 * Joins a half-width kana and a following ﾞ or ﾟ into one full-width kana, such as ｶ and ﾞ
	 * giving ガ or ﾊ and ﾟ giving パ. For any other pair c1 is returned unchanged.
	 */
	public static char mergeChar(char c1, char c2){

		if (c2 == 'ﾞ'){
			if ("ｳｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎ".indexOf(c1) >= 0){
				switch (c1) {
				case 'ｳ':
					return 'ヴ';
				case 'ｶ':
					return 'ガ';
				case 'ｷ':
					return 'ギ';
				case 'ｸ':
					return 'グ';
				case 'ｹ':
					return 'ゲ';
				case 'ｺ':
					return 'ゴ';
				case 'ｻ':
					return 'ザ';
				case 'ｼ':
					return 'ジ';
				case 'ｽ':
					return 'ズ';
				case 'ｾ':
					return 'ゼ';
				case 'ｿ':
					return 'ゾ';
				case 'ﾀ':
					return 'ダ';
				case 'ﾁ':
					return 'ヂ';
				case 'ﾂ':
					return 'ヅ';
				case 'ﾃ':
					return 'デ';
				case 'ﾄ':
					return 'ド';
				case 'ﾊ':
					return 'バ';
				case 'ﾋ':
					return 'ビ';
				case 'ﾌ':
					return 'ブ';
				case 'ﾍ':
					return 'ベ';
				case 'ﾎ':
					return 'ボ';
				}
			}

		} else if (c2 == 'ﾟ'){
			if ("ﾊﾋﾌﾍﾎ".indexOf(c1) >= 0){
				switch (c1) {
				case 'ﾊ':
					return 'パ';
				case 'ﾋ':
					return 'ピ';
				case 'ﾌ':
					return 'プ';
				case 'ﾍ':
					return 'ペ';
				case 'ﾎ':
					return 'ポ';
				}
			}
			
		}
		return c1;
	}

	/**
	 * 全角英数記号を半角に変換、半角カナを全角カナに変換する。
	 * @param str
	 * @return
	 */
	public static String normalize(String str) {
		// Null stays null because both steps return null for it; the two steps change disjoint
		// sets of characters, full-width ASCII-range forms first and half-width kana second.
		String temp = convHankaku(str);
		temp = convZenkakuKana(temp);
		return temp;
	}

	/**
	 * Turns snake case into camel case by dropping each underscore and upper-casing the character
	 * after it, so user_name gives userName. A trailing underscore is dropped, a__b gives a_b
	 * because the second underscore is the character upper-cased, and USER_NAME gives USERNAME.
	 * str must not be null.
	 */
	public static String replaveUnderScoreToNextUpper(String str) {

		char[] original = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		char temp;
		for (int i = 0; i < original.length; i++) {
			temp = original[i];
			switch (temp) {
			case '_':
				i++;
				if (i < original.length) {
					sb.append(Character.toUpperCase(original[i]));
				}
				break;
			default:
				sb.append(temp);
				break;
			}
		}
		return sb.toString();
	}

	// カンマ区切りのテキストを配列に変換する
	public static String[] separateAtCannma(String source) {
		return separateBySymbol(source, ",");
	}

	// 改行区切りのテキストを配列に変換する
	public static String[] separateAtLine(String source) {
		return separateBySymbol(source, "\n");

	}

	/**
	 * symbol is a regular expression for String.split, which drops trailing empty fields; a null
	 * source gives an empty array.
	 */
	public static String[] separateByRegex(String source, String symbol) {
		if (null == source) {
			return new String[0];
		}
		return source.split(symbol);
	}

	// symbol区切りのテキストを配列に変換する
	public static String[] separateBySymbol(String source, String symbol) {
		// StringTokenizer treats each character of symbol as a separate delimiter and skips empty
		// fields, and each token is trimmed, so a,,b with a trailing space gives a and b, while a
		// field of spaces becomes an empty string.
		if (null == source) {
			return new String[0];
		}
		ArrayList<String> list = new ArrayList<String>();

		if (source != null) {
			StringTokenizer st = new StringTokenizer(source, symbol);
			while (st.hasMoreTokens()) {
				list.add(st.nextToken().trim());
			}
		}
		return list.toArray(new String[0]);

	}

	/**
	 * A beginIndex past the end returns the whole text instead of throwing; a negative one still
	 * throws from String.substring.
	 */
	public static String substring(String text, int beginIndex) {
		if (null == text) {
			return null;
		}
		if (text.length() < beginIndex) {
			return text;
		}
		return text.substring(beginIndex);
	}

	/**
	 * Clamps instead of throwing when the indices run past the end: a begin past the end gives an
	 * empty string and an end past the end is cut to the length, so abc with 1 and 10 gives bc. A
	 * negative begin, or a begin greater than end inside the text, still throws.
	 */
	public static String substring(String text, int beginIndex, int endIndex) {
		if (null == text) {
			return null;
		}
		if (text.length() < beginIndex) {
			return "";
		}

		if (text.length() < endIndex) {
			return text.substring(beginIndex, text.length());
		}

		return text.substring(beginIndex, endIndex);
	}

	/**
	 * Returns the varargs array itself; calling it with no arguments gives an empty array.
	 */
	public static Object[] toArray(Object... strings){
		return strings;
	}
	
	public static String[] toArray(String... strings){
		return strings;
	}

	/**
	 * UTF-8でendocde出来ない文字をXML文字参照コードに変換するメソッド
	 * 
	 */
	public static String convertToCharEntitiesUnlessEncodable(String orig) {

		return convertToCharEntitiesUnlessEncodable(orig, "utf-8");
	}

	/**
	 * 
	 * @param orig
	 *            変換対象の文字列
	 * @param enc
	 *            エンコーディング名（utf-8など）
	 * @return XML文字参照コードに変換された文字列
	 */
	public static String convertToCharEntitiesUnlessEncodable(String orig, String enc) {

		// Walks the text by code point, keeps each one that survives an encode and decode round
		// trip in enc, and writes any other as a decimal reference &#n;, so with US-ASCII é
		// becomes &#233;.
		StringBuffer outputString = new StringBuffer("");

		for (int i = 0; i < orig.length(); i++) {
			// A surrogate pair is taken as one character.
			String ch = new String(Character.toChars(orig.codePointAt(i)));
			i += ch.length() - 1;

			if (isEncodable(ch, enc)) {
				outputString.append(ch);
			} else {
				outputString.append("&#" + getUnicodeNumber(ch) + ";");
			}
		}
		return (outputString.toString());
	}

	private static int getUnicodeNumber(String ch) {
		return ch.codePointAt(0);
	}

	/**
	 * Encodes, decodes and compares the result with the input; an unknown encoding name returns
	 * false, so in that case every character is written as a reference.
	 */
	private static boolean isEncodable(String originalString, String enc) {
		byte encodedByteArray[] = null;
		String decodedString = null;
		try {
			encodedByteArray = originalString.getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (Exception e) {
			// Do nothing
		}

		try {
			decodedString = new String(encodedByteArray, enc);
		} catch (Exception e) {
			// Do nothing
		}

		if (decodedString.equals(originalString)) {
			return (true);
		} else {
			return (false);
		}
	}

    /**
     * Encrypts the text's bytes in the default charset with DESede under the key from ENCODE_KEY
     * and returns the ciphertext as lowercase hex. Null or empty input gives null; any failure is
     * printed and the empty string is returned.
     */
    public static String encode(String key) {
    	if (null == key || "".equals(key)) {
    		return null;
    	}
		String hashkey = "";
		try {
			final SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DESede");
			final DESedeKeySpec keySpec = new DESedeKeySpec(ENCODE_KEY.getBytes());
			final SecretKey secKey = keyFac.generateSecret(keySpec);
			final Cipher encoder = Cipher.getInstance("DESede");
			encoder.init(Cipher.ENCRYPT_MODE, secKey);
			final byte[] encodeb = encoder.doFinal(key.getBytes());
			hashkey = new String(Hex.encodeHex(encodeb));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashkey;
		
    }

    /**
     * Reverses encode: the hex is decoded, decrypted with the same ENCODE_KEY key and turned into
     * text with the default charset. Null or empty input gives null, and if decoding or decryption
     * fails the input is returned unchanged.
     */
    public static String decode(String hashkey) {
    	if (null == hashkey || "".equals(hashkey)) {
    		return null;
    	}
    	String key = "";
		try {
			final SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DESede");
			final DESedeKeySpec keySpec = new DESedeKeySpec(ENCODE_KEY.getBytes());
			final SecretKey secKey = keyFac.generateSecret(keySpec);
			final Cipher decoder = Cipher.getInstance("DESede");
			decoder.init(Cipher.DECRYPT_MODE, secKey);
			final byte[] decodeb = Hex.decodeHex(hashkey.toCharArray());
			key = new String(decoder.doFinal(decodeb));
		} catch (Exception e) {
			return hashkey;
		}
		return key;
	}
    
	/**
	 * Stores the UTF-8 bytes of txt as the single entry zipped_entry of a zip archive. close must
	 * run before toByteArray because it writes the archive's closing records. Null gives null, and
	 * any failure is rethrown as SystemRuntimeException.
	 */
	public static byte[] compless(String txt) {
		if (null == txt) {
			return null;
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream compBody = new ZipOutputStream(bo);
			compBody.putNextEntry(new ZipEntry("zipped_entry"));
			compBody.write(txt.getBytes("utf-8"));
			compBody.closeEntry();
			compBody.flush();
			compBody.close();
			return bo.toByteArray();
		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}
	}

	/**
	 * Reads every entry one byte at a time into one buffer and decodes the whole as UTF-8, so
	 * output of compless gives back the original text, and several entries are joined in order.
	 * Null gives null, and IO errors become SystemRuntimeException.
	 */
	public static String uncompless(byte[] zipData) {
		if (null == zipData) {
			return null;
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipData));

		int data = 0;
		ZipEntry zipEntry = null;
		try {
			while ((zipEntry = in.getNextEntry()) != null) {
				while ((data = in.read()) != -1) {
					bout.write(data);
				}
				in.closeEntry();
			}
			return bout.toString("utf-8");
		} catch (IOException e) {
			throw new SystemRuntimeException(e);
		}
	}    
}
