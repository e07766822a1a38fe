package jp.co.sydanor.fusion.core.util.sql;

public class SearchWordUtil {
	
	/**
	 * query that match word at the end
	 * @param keyward
	 * @return
	 */
	public static String getPrefixSearchWord(String keyward){
		if (null == keyward){return null;}
		return "%"+escapeLikeWord(keyward);
	}
	
	public static String getSufixfixSearchWord(String keyward){
		if (null == keyward){return null;}
		return escapeLikeWord(keyward)+"%";
	}
	
	/**
	 * match word full
	 * @param keyward
	 * @return
	 */
	public static String getMachFullSearchWord(String keyward) {
		if (null == keyward){return null;}
		return escapeLikeWord(keyward);
	}
	
	public static String getMachPartialSearchWord(String keyward) {
		if (null == keyward){return null;}
		return "%"+escapeLikeWord(keyward)+"%";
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
