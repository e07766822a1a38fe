/*
 * Holds a host, port, id and password for a connection, and can fill the first three by parsing a
 * string of the form id@host:port.
 */
package jp.co.sydanor.fusion.core.util.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.sydanor.fusion.core.util.string.NumFormatChecker;

public class CommonConnectionInfo {

	String hostname;
	Integer port;
	String id;
	String pass;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	private static Pattern connectStringPattern = Pattern.compile("(?:([0-9a-zA-Z_\\.\\'\\\"\\?%]*)@)?([0-9a-zA-Z_\\.%\\-]*):?([0-9]*)");

	public CommonConnectionInfo() {
	}

	/**
	 * Parses "app@dbhost:1521" into id "app", hostname "dbhost" and port 1521, and the id and port
	 * parts are optional. Null input, or a string the pattern does not match in full, leaves every
	 * field null, and pass is never set here.
	 */
	public CommonConnectionInfo(String connectString) {

		if (null == connectString) {
			return;
		}

		Matcher mc = connectStringPattern.matcher(connectString);
		if (mc.matches()) {

			this.id = mc.group(1);
			this.hostname = mc.group(2);
			String portString = mc.group(3);
			// Port stays null unless NumFormatChecker accepts the captured digits.
			if (NumFormatChecker.isUnsignedInt(portString)) {
				this.port = Integer.parseInt(portString);
			}

			// Empty captures, such as the host in ":1521", are turned into null so an absent part
			// always reads as null.
			if (null != id && 0 == id.length()) {
				id = null;
			}

			if (null != hostname && 0 == hostname.length()) {
				hostname = null;
			}
		}
	}

}
