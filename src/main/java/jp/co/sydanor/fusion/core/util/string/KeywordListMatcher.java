/*
 * Tests text against a fixed keyword list, either as whole words (isMatch) or anywhere in the text
 * (isFind). The regex for each mode is compiled from the keywords on that mode's first check,
 * using the case flag in force at that moment, so setCase_insensitive must be called before the
 * first check to take effect. Unless conv_hankaku is false, the input text first goes through
 * StringUtil.convHankaku. Each successful check records the matched keyword under the current
 * thread's name, and getMatchWord returns it.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.collections.MapUtils;

/**
 * <b>キーワードリスト判定クラス</b>*
 *
 */
public class KeywordListMatcher implements Serializable {

	/**
	 * Selects which pattern eval uses: Match needs a word boundary on each side of the keyword,
	 * while Find accepts the keyword anywhere in the text.
	 */
	public enum MODE {
		Match, Find
	};

	/**
	 * Stays null when a constructor receives null; then no pattern is built and every check
	 * returns false.
	 */
	private String[] words;
	private Pattern matchPattern;
	private Pattern findPattern;
	
	/**
	 * A later success on a thread with the same name overwrites that thread's entry, and a failure
	 * leaves it as it was.
	 */
	private Map<String,String> matchWordMap = MapUtils.synchronizedMap(new HashMap<String,String>());
	private boolean case_insensitive=true;
	private boolean conv_hankaku=true;
	
	public KeywordListMatcher(List<String> wordList) {
		if (null == wordList)
			return;
		// Each element is copied through toString, so a null element throws NullPointerException
		// here.
		List<String> list = new ArrayList<String>(wordList.size());
		for (String tmp : wordList) {
			list.add(tmp.toString());
		}
		words = list.toArray(new String[0]);
	}

	public KeywordListMatcher(String separateAtCannmaList) {
		if ( null == separateAtCannmaList)
			return ;
		words = StringUtil.separateAtCannma(separateAtCannmaList);
	}
	
	public KeywordListMatcher(String[] wordList){
		if ( null == wordList)
			return ;
		// The caller's array is kept, not copied, so changes made to it before the first check
		// reach the compiled pattern.
		words = wordList;
	}

	private void setMatchPattern() {
		//単語未設定の場合はパターンを作らない
		if (null == words || 0 == words.length)
			return;
		// For words {"a.b","cd"} this builds \b(\Qa.b\E|\Qcd\E)\b, so "xa.b" fails and "a.b cd"
		// matches on "a.b".
		StringBuffer regex = new StringBuffer();
		// Words are quoted, so regex metacharacters in a keyword match as plain text.
		regex.append("\\b(");
		for (int i = 0; i < words.length - 1; i++) {
			regex.append(Pattern.quote(words[i])).append("|");
		}
		if (0 < words.length)
			regex.append(Pattern.quote(words[words.length - 1]));
		regex.append(")\\b");
		if(case_insensitive)
			matchPattern = Pattern.compile(regex.toString(),Pattern.CASE_INSENSITIVE);
		else
			matchPattern = Pattern.compile(regex.toString());
	}
	
	private void setFindPattern() {
		//単語未設定の場合はパターンを作らない
		if (null == words || 0 == words.length)
			return;
		// This is the same alternation without \b, so here "xa.b" does match.
		StringBuffer regex = new StringBuffer();
		regex.append("(");
		for (int i = 0; i < words.length - 1; i++) {
			regex.append(Pattern.quote(words[i])).append("|");
		}
		if (0 < words.length)
			regex.append(Pattern.quote(words[words.length - 1]));
		regex.append(")");
		if(case_insensitive)
			findPattern = Pattern.compile(regex.toString(),Pattern.CASE_INSENSITIVE);
		else
			findPattern = Pattern.compile(regex.toString());
	}
	
	public KeywordListMatcher(String wordList, String separator) {
		if (null == wordList)
			return;
		words = StringUtil.separateBySymbol(wordList, separator);
	}

	public boolean isMatch(String text){
		return eval( text, MODE.Match);
	}
	
	public boolean isFind(String text){
		return eval( text, MODE.Find);
	}
	
	
	private boolean eval(String text,MODE mode) {
		Matcher mc ;
		boolean b=false;
		if (null == text) return false; 
		//文字列の正規化(半角化)
		if(conv_hankaku)
			text = StringUtil.convHankaku(text);
		
		switch(mode){
		case Match:
			if(null == matchPattern){ //はじめて使う場合
				setMatchPattern();
				// A pattern that is still null means there are no keywords, so the answer is false
				// instead of an exception.
				if(null == matchPattern)
					return false;
			}
			mc = matchPattern.matcher(text);
			b = mc.find();
			break;
		case Find:
			if(null == findPattern){ //はじめて使う場合
				setFindPattern();
				if(null == findPattern)
					return false;
			}
			mc = findPattern.matcher(text);
			b = mc.find();
			break;
		default:
			throw new SystemRuntimeException( mode.toString() + " is not defined to eval.");
		}

		//成功したらマッチした単語を覚えておく
		if(b) {
			String threadname = Thread.currentThread().getName();
			// Group 1 is the alternation, so the stored word is the text as it appears in the
			// input, and its case may differ from the keyword when case is ignored.
			matchWordMap.put(threadname, mc.group(1));
		}
		return b;
	}

	/**
	 * @return the case_insensitive
	 */
	public boolean isCase_insensitive() {
		return case_insensitive;
	}

	/**
	 * @param case_insensitive the case_insensitive to set
	 */
	public void setCase_insensitive(boolean case_insensitive) {
		this.case_insensitive = case_insensitive;
	}

	/**
	 * @return the conv_hankaku
	 */
	public boolean isConv_hankaku() {
		return conv_hankaku;
	}

	/**
	 * @param conv_hankaku the conv_hankaku to set
	 */
	public void setConv_hankaku(boolean conv_hankaku) {
		this.conv_hankaku = conv_hankaku;
	}
	
	/**
	 * 最後にマッチした単語を取得
	 * @return
	 */
	public String getMatchWord(){
		String threadname = Thread.currentThread().getName();
		// Returns null if no check has yet succeeded on a thread with this name.
		return matchWordMap.get(threadname);
	}
	
}
