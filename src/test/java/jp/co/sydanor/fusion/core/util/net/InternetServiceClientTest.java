/*
 * Runs InternetServiceClient against a local JDK HttpServer that is started before each test on a
 * free port and stopped after it. The server's contexts echo the request's method, query, header
 * and body, serve a Shift_JIS XML document, raw bytes, a 404 and a slow reply. With these the
 * tests check request building, body decoding, error reporting, the socket timeout and the dummy
 * mode that sends nothing.
 */
package jp.co.sydanor.fusion.core.util.net;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import jp.co.sydanor.fusion.core.exception.HttpStatusNotOkException;
import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class InternetServiceClientTest {

	private HttpServer server;
	private String base;

	/**
	 * Also used by RssUtilTest. The body length is sent with the headers, so the client gets a
	 * fixed-length response.
	 */
	static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The thread pool keeps the sleeping /slow handler from holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/echo", ex -> reply(ex, 200, "text/plain; charset=utf-8",
				(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + ex.getRequestHeaders().getFirst("X-Test") + " "
						+ IOUtils.toString(ex.getRequestBody(), "utf-8")).getBytes("utf-8")));
		server.createContext("/xml", ex -> reply(ex, 200, "text/xml",
				"<?xml version=\"1.0\" encoding=\"Shift_JIS\"?><r><v>日本語</v></r>".getBytes("Shift_JIS")));
		server.createContext("/bin", ex -> reply(ex, 200, "application/octet-stream", new byte[] { 0, (byte) 0x89, (byte) 0xff, 'P' }));
		server.createContext("/missing", ex -> reply(ex, 404, "text/plain", "not here".getBytes()));
		server.createContext("/slow", ex -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			reply(ex, 200, "text/plain", "late".getBytes());
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getAndPostSendParamsAndHeaders() throws Exception {
		InternetServiceClient client = new InternetServiceClient();
		client.addHeader("X-Test", "yes");
		// Null header values and null parameters are left out: the echo shows only X-Test, and the
		// query is q=a+b with the space form-encoded as a plus.
		client.addHeader("X-None", null);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "a b");
		params.put("skip", null);
		// The echo joins method, query, X-Test header and body with spaces. A GET has an empty
		// body, and a POST has no query and carries the parameters in its body.
		assertEquals("GET q=a+b yes ", client.httpGet(base + "/echo", params));
		assertEquals(base + "/echo?q=a+b", client.getQueryString());
		assertEquals("POST null yes q=a+b", client.httpPost(base + "/echo", params));
		// With the last argument true, parameters are appended to the existing query after &
		// without encoding, so the space stays as it is.
		assertEquals(base + "/echo?x=1&q=a b", client.createQuery(base + "/echo?x=1", params, true));
	}

	@Test
	public void xmlBodyIsDecodedByItsDeclaration() throws Exception {
		// The bytes are Shift_JIS and the content type names no charset, so the XML declaration
		// decides how the text is decoded.
		XmlResponse res = new InternetServiceClient().httpGetAsXml(base + "/xml");
		assertEquals("日本語", res.getDocument().getElementsByTagName("v").item(0).getTextContent());
	}

	@Test
	public void dataBodyKeepsItsBytes() throws Exception {
		assertArrayEquals(new byte[] { 0, (byte) 0x89, (byte) 0xff, 'P' }, new InternetServiceClient().httpGetAsData(base + "/bin", new LinkedHashMap<String, String>()));
	}

	@Test
	public void notOkStatusRaisesWithStatusUrlAndBody() throws Exception {
		try {
			new InternetServiceClient().httpGet(base + "/missing");
			fail();
		} catch (HttpStatusNotOkException e) {
			assertTrue(e instanceof SystemRuntimeException);
			assertEquals(404, e.getStatus());
			assertEquals(base + "/missing", e.getUrl());
			assertEquals("not here", e.getBody());
			// The message puts the URL, the status and the body on separate lines.
			assertEquals("URL:" + base + "/missing\nstatus:404\nBODY:not here\n", e.getMessage());
		}
	}

	@Test
	public void socketTimeoutEndsASlowCall() throws Exception {
		InternetServiceClient client = new InternetServiceClient();
		// 200 ms is far below the handler's 2-second sleep, so the read times out.
		client.setSocketTimeout(200);
		try {
			client.httpGet(base + "/slow");
			fail();
		} catch (SocketTimeoutException e) {
		}
	}

	@Test
	public void dummyModeSendsNothing() throws Exception {
		InternetServiceClient client = new InternetServiceClient();
		client.setDummyAccess(true);
		// Even a URL that would return 404 yields an empty string, which shows that no request is
		// made.
		assertEquals("", client.httpGet(base + "/missing"));
	}
}
