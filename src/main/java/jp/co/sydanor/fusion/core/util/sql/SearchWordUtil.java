package jp.co.sydanor.fusion.core.util.sql;

public class SearchWordUtil {
	
	/**
	 * query that match word at the end
	 * @param keyword
	 * @return
	 */
	public static String getPrefixSearchWord(String keyword){
		if (null == keyword){return null;}
		return "%"+escapeLikeWord(keyword);
	}
	
	public static String getSufixfixSearchWord(String keyword){
		if (null == keyword){return null;}
		return escapeLikeWord(keyword)+"%";
	}
	
	/**
	 * match word full
	 * @param keyword
	 * @return
	 */
	public static String getMachFullSearchWord(String keyword) {
		if (null == keyword){return null;}
		return escapeLikeWord(keyword);
	}
	
	public static String getMachPartialSearchWord(String keyword) {
		if (null == keyword){return null;}
		return "%"+escapeLikeWord(keyword)+"%";
	}
	
	/**
	 * Escapes the backslash and the LIKE wildcards with a backslash, so 50%_off becomes 50\%\_off;
	 * the SQL must treat backslash as the escape character.
	 */
	private static String escapeLikeWord(String word){
		if (null == word){return null;}
		return word.replace("\\","\\\\").replace("%","\\%").replace("_","\\_");
	}
}
