/*
 * Wraps a Commons HttpClient to send GET and POST requests and returns the response body as a
 * String, an XmlResponse or raw bytes. Each public request method builds a GetMethod or PostMethod
 * and passes it to access, which applies the stored headers, executes it, times it and throws
 * HttpStatusNotOkException on any status but 200. getBodyData then reads and decodes the body. The
 * last executed method, its URI and its response time are kept in fields that each call
 * overwrites. With dummyAccess set, nothing is sent, every request counts as 200 and the body is
 * empty.
 */
package jp.co.sydanor.fusion.core.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.sydanor.fusion.core.exception.HttpStatusNotOkException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class InternetServiceClient {

	// /<\?xml .* encoding="([a-zA-Z0-9-_]*)" *?\?>/

	private static Pattern GET_XML_ENCODING_PATTERN = Pattern.compile("<\\?xml .* encoding=\\\"([a-zA-Z0-9-_]*)\\\" *?\\?>");

	private static Pattern GET_HTML_ENCODING_PATTERN = Pattern
			.compile("<meta +http-equiv=\\\"[Cc]ontent-[Tt]ype\\\" +content=\\\"text/html; +charset=([a-zA-Z0-9-_]+)\\\" */?>");

	HttpClient client;

	/**
	 * Headers added through addHeader go out on every later request, and an entry whose value is
	 * null is skipped.
	 */
	private Map<String, String> headers = new HashMap();
	/**
	 * Set by access before the status check, so after an HttpStatusNotOkException it still refers
	 * to the failed request.
	 */
	private HttpMethodBase executedMehtod = null;
	/**
	 * Full URI of the most recent request, including any query string built by createQuery.
	 */
	private String query;
	/**
	 * Milliseconds spent in executeMethod for the last real request; dummy requests leave it
	 * unchanged.
	 */
	private long responceTime = 0;

	private final Log log = LogFactory.getLog(getClass());

	private boolean dummyAccess = false;

	public InternetServiceClient() {
		// The connection timeout starts at 30000 ms (30 s) until setConnectionTimeout changes it,
		// and utf-8 is set as the client's content charset.
		client = new HttpClient(new MultiThreadedHttpConnectionManager());
		client.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		client.getParams().setContentCharset("utf-8");
	}

	public InternetServiceClient(String id, String pass, String realm) {
		this();
		Credentials defaultcreds = new UsernamePasswordCredentials(id, pass);
		// The credentials apply only to the host passed as realm, on port 80, in the
		// authentication realm "AGENT".
		AuthScope scope = new AuthScope(realm, 80, "AGENT");

		client.getState().setCredentials(scope, defaultcreds);
	}

	/**
	 * Reads the whole response into memory and picks the charset used to decode it. An encoding in
	 * an XML declaration within the first 512 bytes wins, then an HTML meta charset, then the
	 * response charset, then utf-8. A body starting <?xml version="1.0" encoding="Shift_JIS"?>
	 * gives "shift_jis", whatever the Content-Type header says.
	 */
	private BodyData getBodyData(HttpMethodBase method) throws IOException {

		// In dummy mode no request was executed, so there is no stream to read.
		if (dummyAccess) {
			return new BodyData("".getBytes(), "utf-8");
		}

		String charset = method.getResponseCharSet();
		if (null == charset) {
			charset = "utf-8";
		}

		InputStream is = method.getResponseBodyAsStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			IOUtils.copy(is, baos);
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			is.close();
			baos.close();
		}

		byte[] data = baos.toByteArray();

		// An empty body skips the declaration scan.
		if (0 == data.length) {
			return new BodyData(new byte[0], charset);
		}

		String encoding = null;
		// Only the head is scanned: a 100-byte body is copied whole, while a 10000-byte body is
		// cut to its first 512 bytes.
		byte[] headByte = new byte[data.length > 512 ? 512 : data.length];
		System.arraycopy(data, 0, headByte, 0, headByte.length);

		// This uses the platform default charset only to search for ASCII declarations; because of
		// the lower-casing, the captured name comes back in lower case.
		String headStr = new String(headByte).toLowerCase();

		Matcher mcxml = GET_XML_ENCODING_PATTERN.matcher(headStr);
		if (mcxml.find()) {
			encoding = mcxml.group(1);
		} else {
			Matcher mchtml = GET_HTML_ENCODING_PATTERN.matcher(headStr);
			if (mchtml.find()) {
				encoding = mchtml.group(1);
			}
		}

		return new BodyData(data, encoding == null ? charset : encoding);

	}

	private String getBodyAsString(HttpMethodBase method) throws IOException {

		BodyData data = getBodyData(method);

		return new String(data.data, data.encoding);
	}

	/**
	 * Sends the method with the stored headers and records its URI, its timing and the method
	 * itself. Only status 200 returns normally, so any other status, 204 or a redirect included,
	 * raises HttpStatusNotOkException carrying the decoded body.
	 */
	private void access(HttpMethodBase method) throws IOException {

		if (log.isInfoEnabled()) {
			log.info("Internet Service Access URL:" + method.getURI());
		}
		for (String key : headers.keySet()) {
			if (null == headers.get(key)) {
				continue;
			}
			method.setRequestHeader(key, headers.get(key));
			if (log.isDebugEnabled()) {
				log.debug("REQ HDR[" + key + "]:" + headers.get(key));
			}
		}
		query = method.getURI().toString();

		// Starts at 200 so that a dummy request passes the check below.
		int iGetResultCode = HttpStatus.SC_OK;
		if (false == dummyAccess) {
			long start = Calendar.getInstance().getTimeInMillis();
			iGetResultCode = client.executeMethod(method);

			long end = Calendar.getInstance().getTimeInMillis();
			responceTime = end - start;
			if (log.isDebugEnabled()) {
				log.debug("STATUS=" + iGetResultCode + ",responce_time=" + responceTime);
			}
		}

		executedMehtod = method;

		if (HttpStatus.SC_OK != iGetResultCode) {
			// The body is read before throwing so the exception carries the server's error text.
			String body = getBodyAsString(method);
			HttpStatusNotOkException e = new HttpStatusNotOkException(iGetResultCode, method.getURI().getURI(), body);
			e.setMehtod(method);
			throw e;
		}

	}

	/**
	 * リクエストパラメタをmapでセットしPOSTリクエストを行う。
	 * 
	 * @param url
	 *            リクエスト先URL
	 * @param params
	 *            nullなパラメタを除いてPOSTセットされる
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントを文字列化したもの
	 * @throws IOException
	 */
	public String httpPost(String url, Map<String, String> params) throws IOException {
		return inHttpPost(url, params);
	}

	private String inHttpPost(String url, Map<String, String> params) throws IOException {
		PostMethod post = new PostMethod(url.toString());
		// A redirect is not followed, so its 3xx status reaches access and is reported as
		// HttpStatusNotOkException.
		post.setFollowRedirects(false);
		// Pairs whose name or value is null are left out.
		for (String param : params.keySet()) {

			if (null == param) {
				continue;
			}

			if (null == params.get(param)) {
				continue;
			}

			post.setParameter(param, params.get(param));
		}

		access(post);
		// access has already ensured status 200 here.
		return getBodyAsString(post);
	}

	/**
	 * Get リクエストを行う。
	 * 
	 * @param url
	 *            クエリパラメータまで含められるURL文字列
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントを文字列化したもの
	 * @throws IOException
	 */
	public String httpGet(String url) throws IOException {
		return inHttpGet(url);
	}

	private String inHttpGet(String url) throws IOException {

		GetMethod get = new GetMethod(url.toString());
		access(get);

		return getBodyAsString(get);
	}

	/**
	 * Get リクエストを行う。
	 * 
	 * @param url
	 *            クエリパラメータまで含められるURL文字列
	 * @param params
	 *            nullなパラメタを除いてURLに付加される
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントを文字列化したもの
	 * @throws IOException
	 */
	public String httpGet(String url, Map<String, String> params) throws IOException {
		return inHttpGet(url, params);
	}

	public String createQuery(String url, Map<String, String> params) throws IOException {
		return createQuery(url, params, false);
	}

	public String createQuery(String url, Map<String, String> params, boolean skipencode) throws IOException {

		StringBuilder query = new StringBuilder();

		for (String param : params.keySet()) {

			if (null == param) {
				continue;
			}
			if (null == params.get(param)) {
				continue;
			}
			String value = params.get(param);
			if (null == value) {
				value = "";
			}
			if (query.length() > 0) {
				query.append("&");
			} else {
				query.append(url.indexOf("?") > 0 ? "&" : "?");
			}

			query.append(param).append("=").append(skipencode ? value : URLEncoder.encode(value, "UTF-8"));
		}

		return url + query.toString();

	}

	private String inHttpGet(String url, Map<String, String> params) throws IOException {

		return inHttpGet(createQuery(url, params));

	}

	/**
	 * リクエストパラメタをmapでセットしPOSTリクエストを行う。
	 * 
	 * @param url
	 *            リクエスト先URL
	 * @param params
	 *            nullなパラメタを除いてPOSTセットされる
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントをXmlResponseに入れたもの
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public XmlResponse httpPostAsXml(String url, Map<String, String> params) throws IOException, SAXException, ParserConfigurationException {
		return new XmlResponse(inHttpPost(url, params));
	}

	/**
	 * Get リクエストを行う。
	 * 
	 * @param url
	 *            クエリパラメータまで含められるURL文字列
	 * @param params
	 *            nullなパラメタを除いてURLに付加される
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントをXmlResponseに入れたもの
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public XmlResponse httpGetAsXml(String url, Map<String, String> params) throws IOException, SAXException, ParserConfigurationException {
		return new XmlResponse(inHttpGet(url, params));
	}

	/**
	 * Get リクエストを行う。
	 * 
	 * @param url
	 *            クエリパラメータまで含められるURL文字列
	 * @param params
	 *            nullなパラメタを除いてURLに付加される
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントをバイト配列にしたもの
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public byte[] httpGetAsData(String url, Map<String, String> params) throws IOException, SAXException, ParserConfigurationException {

		// The raw body bytes, not decoded, so binary data comes back as sent.
		GetMethod get = new GetMethod(createQuery(url, params));
		access(get);
		return getBodyData(get).data;

	}

	/**
	 * Get リクエストを行う。
	 * 
	 * @param url
	 *            クエリパラメータまで含められるURL文字列
	 * @return ステータスコードが200(OK)以外ではHttpStatusNotOkException
	 *         加えて返り値がコンテントをXmlResponseに入れたもの
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public XmlResponse httpGetAsXml(String url) throws IOException, SAXException, ParserConfigurationException {

		return new XmlResponse(inHttpGet(url));
	}

	/**
	 * Pairs the raw response bytes with the charset chosen for decoding them.
	 */
	private class BodyData {

		byte[] data;
		String encoding;

		public BodyData(byte[] data, String encoding) {

			this.data = data;
			this.encoding = encoding;
		}
	}

	/**
	 * Putting a key again replaces its value; a null value keeps the key but stops it from being
	 * sent.
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public HttpMethodBase getExecutedMehtod() {
		return executedMehtod;
	}

	public String getQueryString() {
		return query;
	}

	/**
	 * HttpClient の HttpConnectionManagerParams の接続時の待ち時間を変更する
	 * 
	 * @param milliseconds
	 */
	public void setConnectionTimeout(int milliseconds) {
		client.getHttpConnectionManager().getParams().setConnectionTimeout(milliseconds);
	}

	/**
	 * Sets SO_TIMEOUT, the longest wait for data on an open connection; the constructor sets no
	 * value for it.
	 */
	public void setSocketTimeout(int milliseconds) {
		client.getHttpConnectionManager().getParams().setSoTimeout(milliseconds);
	}

	/**
	 * setConnectionTimeout と同じ
	 */
	public void setTimeout(int milliseconds) {
		setConnectionTimeout(milliseconds);
	}

	/**
	 * 直前の呼び出し(GET/POST)の応答時間を返却する
	 * 
	 * @return 応答時間(ミリ秒)
	 */
	public long getResponceTime() {
		return responceTime;
	}

	public boolean isDummyAccess() {
		return dummyAccess;
	}

	/**
	 * When true, later requests are not sent; see access and getBodyData.
	 */
	public void setDummyAccess(boolean dummyAccess) {
		this.dummyAccess = dummyAccess;
	}
}
