/*
 * Builds an object graph from an XML data file using Apache Commons Digester rules read from a
 * rule file path or URL. Both overloads first check that the data file exists and return null if
 * it does not. They then create a Digester from the rules, turn off external general and parameter
 * entities, and parse. They differ on failure: the path overload wraps only parser-configuration
 * errors, while the URL overload wraps every exception after printing the rule URL and data path.
 */
package jp.co.sydanor.fusion.core.util.file;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

public class DigesterUtil {
	
	private java.util.regex.Pattern windowsDrive = java.util.regex.Pattern.compile("[A-Z]:");
	
	/**
	 * ルールファイルに従ってデータファイルを読み込み、オブジェクトを生成する. データファイルが存在しない場合はnullを返す
	 * 
	 * @param ruleFilePath
	 * @param dataFilePath
	 * @return
	 */
	public static Object loadObject(String ruleFilePath, String dataFilePath) throws IOException, SAXException {
		// データファイルが存在するかチェック
		File data = new File(dataFilePath);
		if (false == data.exists()) {
			return null;
		}
		// The rule file path is turned into a file URL, so a relative path resolves against the
		// working directory.
		Digester digester = DigesterLoader.createDigester(new File(ruleFilePath).toURL());
		// 外部エンティティを読み込まない
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Only this error becomes unchecked here; IO and SAX errors from rule loading or
			// parsing still reach the caller as the declared checked exceptions.
			throw new SystemRuntimeException(e);
		}
		return digester.parse(dataFilePath);
	}

	/**
	 * ルールファイルに従ってデータファイルを読み込み、オブジェクトを生成する. データファイルが存在しない場合はnullを返す
	 * 
	 * @param ruleUrl
	 * @param dataFilePath
	 * @return
	 */
	public static Object loadObject(URL ruleUrl, String dataFilePath) throws IOException, SAXException {
		// データファイルが存在するかチェック
		File data = new File(dataFilePath);
		if (false == data.exists()) {
			return null;
		}
		try{
			Digester digester = DigesterLoader.createDigester(ruleUrl);
			// 外部エンティティを読み込まない
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return digester.parse(data);
		}catch(Exception e){
			System.out.println("url:"+ruleUrl);
			System.out.println("dataFilePath:"+dataFilePath);
			throw new SystemRuntimeException(e);
		}
	}
}
