/*
 * Tests RssUtil's feed parsing and generation. getRssFromText and getRss turn RSS 2.0 or Atom XML
 * into a FeedChannel whose FeedItems keep document order. generateRss writes a channel back as RSS
 * 2.0 text that parses again. readsAUrl serves the RSS text from a local HttpServer through the
 * shared reply helper.
 */
package jp.co.sydanor.fusion.core.util.net;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import jp.co.sydanor.fusion.core.util.net.feed.FeedChannel;
import jp.co.sydanor.fusion.core.util.net.feed.FeedItem;
import jp.co.sydanor.fusion.core.util.net.feed.FeedType;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RssUtilTest {

	/**
	 * Two items: the first has an author and an escaped content:encoded body, and the second has
	 * only a title, a link and a description.
	 */
	static final String RSS = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
			+ "<title>Blog</title><link>http://example.com/</link><description>about</description><language>ja</language>"
			+ "<item><title>First</title><link>http://example.com/1</link><description>short</description>"
			+ "<author>taro@example.com</author><content:encoded>&lt;p&gt;full&lt;/p&gt;</content:encoded></item>"
			+ "<item><title>Second</title><link>http://example.com/2</link><description>two</description></item>"
			+ "</channel></rss>";

	/**
	 * Atom 0.3 markup with one entry whose link sits in an href attribute; the parser still
	 * reports it as ATOM_1_0.
	 */
	static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<feed version=\"0.3\" xmlns=\"http://purl.org/atom/ns#\"><title>Atom blog</title>"
			+ "<link rel=\"alternate\" type=\"text/html\" href=\"http://example.com/\"/>"
			+ "<entry><title>Entry</title><link rel=\"alternate\" type=\"text/html\" href=\"http://example.com/e\"/>"
			+ "<issued>2024-05-01T00:00:00Z</issued><summary>sum</summary></entry></feed>";

	@Test
	public void readsRss20TextWithItemsInOrder() {
		FeedChannel ch = RssUtil.getRssFromText(RSS, true);
		assertEquals(FeedType.RSS_2_0, ch.getFeedtype());
		assertEquals("Blog", ch.getTitle());
		assertEquals("http://example.com/", ch.getLink());
		assertEquals(2, ch.getItems().size());
		FeedItem first = ch.getItems().get(0);
		assertEquals("First", first.getTitle());
		assertEquals("taro@example.com", first.getAuthor());
		assertEquals("<p>full</p>", first.getContentEncoded());
		// With the flag set, the decoded content:encoded text replaces the item's description.
		assertEquals("<p>full</p>", first.getDescription());
		assertEquals("http://example.com/2", ch.getItems().get(1).getLink());
		// without the flag the description stays unset where content:encoded is present
		assertNull(RssUtil.getRssFromText(RSS, false).getItems().get(0).getDescription());
	}

	@Test
	public void readsAtomText() {
		FeedChannel ch = RssUtil.getRssFromText(ATOM, true);
		assertEquals(FeedType.ATOM_1_0, ch.getFeedtype());
		assertEquals("Atom blog", ch.getTitle());
		assertEquals("Entry", ch.getItems().get(0).getTitle());
		assertEquals("http://example.com/e", ch.getItems().get(0).getLink());
	}

	@Test
	public void readsAUrl() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Served with an RSS content type and UTF-8 bytes that match the XML declaration.
		server.createContext("/feed", ex -> InternetServiceClientTest.reply(ex, 200, "application/rss+xml", RSS.getBytes("utf-8")));
		server.start();
		try {
			FeedChannel ch = RssUtil.getRss("http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
			assertEquals("Blog", ch.getTitle());
			assertEquals(2, ch.getItems().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void generateWritesItemsBackSkippingThoseWithoutLink() {
		FeedChannel ch = RssUtil.getRssFromText(RSS, false);
		FeedItem noLink = new FeedItem();
		noLink.setTitle("Lost");
		// This item has no link, so generation drops it and only the two parsed items come back.
		ch.addItem(noLink);
		String xml = RssUtil.generateRss(ch);
		// The XML is passed as the failure message, so a mismatch shows the whole output.
		assertTrue(xml, xml.contains("version=\"2.0\""));
		FeedChannel back = RssUtil.getRssFromText(xml, false);
		assertEquals("Blog", back.getTitle());
		assertEquals("http://example.com/", back.getLink());
		assertEquals(2, back.getItems().size());
		assertEquals("First", back.getItems().get(0).getTitle());
	}

	@Test(expected = RuntimeException.class)
	public void brokenTextThrows() {
		// Unclosed elements make the parse fail with a RuntimeException.
		RssUtil.getRssFromText("<rss><channel>", true);
	}
}
