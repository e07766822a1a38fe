/*
 * Tests HtmlAnarizer's static HTML helpers. An allow-list of tag names, set through
 * initInvalidTagRegex, drives hasInvalidTags and supplementTagClose, while the other methods cut,
 * strip, escape and convert line feeds. The first assertion runs before the allow-list is set,
 * when <script> isn't flagged. Because the list is static, later calls see it once it is set.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class HtmlAnarizerTest {

	@Test
	public void allowedTagsSetTheInvalidTagCheckAndTheClosing() {
		assertFalse(HtmlAnarizer.hasInvalidTags("<script>"));
		HtmlAnarizer.initInvalidTagRegex(new String[] { "b", "i", "br" });
		assertTrue(HtmlAnarizer.hasInvalidTags("a <script>x</script>"));
		// Tag names must match exactly, so bx isn't taken for b, while case doesn't matter, as <I>
		// passes.
		assertTrue(HtmlAnarizer.hasInvalidTags("<bx>"));
		assertFalse(HtmlAnarizer.hasInvalidTags("<b>x</b><br/><I>"));
		String closed = HtmlAnarizer.supplementTagClose("<b>open <i>x");
		// Closing tags are added for the open ones, and tag names come out upper-cased.
		assertTrue(closed, closed.startsWith("<B>open <I>x</"));
		assertTrue(closed, closed.contains("</B>") && closed.contains("</I>"));
	}

	@Test
	public void cutOffDropsTagsAndShortens() {
		// The limit counts text characters after tags are removed, an entity counts as one
		// character, and a shortened text ends with an ellipsis.
		assertEquals("abc\u2026", HtmlAnarizer.htmlCutOff("<p>abcdef</p>", 3));
		assertEquals("a&amp;\u2026", HtmlAnarizer.htmlCutOff("a&amp;bc", 2));
		assertEquals("abc", HtmlAnarizer.htmlCutOff("<b>abc</b>"));
		assertEquals("a\nb", HtmlAnarizer.toPlaneText("a<br/>b"));
		assertEquals("a bold b", HtmlAnarizer.toPlaneText("a <b>bold</b> b"));
	}

	@Test(timeout = 5000)
	public void cutsScriptsAndEvents() {
		assertEquals("ab", HtmlAnarizer.cutJavascript("a<script type=\"x\">evil()</script>b"));
		// A script tag without its closing tag isn't removed; its tags are escaped instead.
		assertEquals("a&lt;b&gt;", HtmlAnarizer.cutJavascript("a<script><b>"));
		assertEquals("<a href=\"x\" >y</a>", HtmlAnarizer.cutTagEvent("<a href=\"x\" onClick=\"go()\">y</a>"));
		assertEquals("<a href=\"onload.html\">y</a><b >z</b>", HtmlAnarizer.cutTagEvent("<a href=\"onload.html\">y</a><b onclick=go()>z</b>"));
		assertTrue(HtmlAnarizer.hasScript("<img onload='x'>"));
		assertFalse(HtmlAnarizer.hasScript("<img>"));
		assertTrue(HtmlAnarizer.hasHrmlTags("a<b>"));
		assertNull(HtmlAnarizer.cutJavascript(null));
	}

	@Test
	public void escapesAndLineFeeds() {
		assertEquals("&lt;b&gt;", HtmlAnarizer.escapeAllTagElement("<b>"));
		assertEquals("<b>", HtmlAnarizer.unescapeAllTagElement("&lt;b&gt;"));
		assertEquals("&quot;q&quot;", HtmlAnarizer.escapeAllQuat("\"q\""));
		assertEquals("\"q\"", HtmlAnarizer.unescapeAllQuat("&quot;q&quot;"));
		assertEquals("a<BR />b", HtmlAnarizer.autoLineFeed("a\nb"));
		assertEquals("a\nb\nc", HtmlAnarizer.unTagLineFeed("a<br>b<BR />c"));
		assertEquals("?a=1&amp;b=2", HtmlAnarizer.escapeUrlParameter("?a=1&amp;b=2"));
	}
}
