/*
 * Tests HtmlFilter's conversion modes. By default b and i are kept, upper-cased and closed, and
 * other tags are escaped. Option flags instead blank or escape all tags, skip attribute checks or
 * drop line breaks. getDisplayText also keeps links whose href passes its check, and getPlainText
 * strips tags, shortens and escapes.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class HtmlFilterTest {

	@Test
	public void defaultPolicyKeepsAndClosesBIUAndEscapesTheRest() {
		assertEquals("<B>bold &lt;script&gt;x&lt;/script&gt;</B>", HtmlFilter.getFilteredString("<b>bold <script>x</script>"));
		// A closing tag with no matching opening tag is escaped.
		assertEquals("<I>a</I>&lt;/u&gt;", HtmlFilter.getFilteredString("<i>a</i></u>"));
		assertEquals("x", HtmlFilter.getFilteredString("<p>x</p>", HtmlFilter.CONVERT_OTHER_TAG_TO_BLANK));
		assertEquals("&lt;b&gt;y&lt;/b&gt;", HtmlFilter.getFilteredString("<b>y</b>", HtmlFilter.CONVERT_ALL_TAG_TO_ESCAPE));
		assertEquals("y", HtmlFilter.getFilteredString("<b>y</b>", HtmlFilter.CONVERT_ALL_TAG_TO_BLANK));
		assertEquals("", HtmlFilter.getFilteredString(null));
	}

	@Test
	public void displayPolicyKeepsLinksWithSafeHrefOnly() {
		// The single-quoted attribute comes back double-quoted, with its name upper-cased.
		assertEquals("<A HREF=\"http://e.com/?a=1\">go</A>", HtmlFilter.getDisplayText("<a href='http://e.com/?a=1'>go</a>", false, false));
		// an attribute without policy or an unsafe href escapes the whole tag
		assertEquals("&lt;a href=\"javascript:alert(1)\"&gt;go&lt;/a&gt;", HtmlFilter.getDisplayText("<a href=\"javascript:alert(1)\">go</a>", false, false));
		assertEquals("&lt;a onclick=\"x()\"&gt;go&lt;/a&gt;", HtmlFilter.getDisplayText("<a onclick=\"x()\">go</a>", false, false));
		assertEquals("<A ONCLICK=\"x()\">go</A>", HtmlFilter.getDisplayText("<a onclick=\"x()\">go</a>", HtmlFilter.CONVERT_IGNORE_ATTR_FILTER));
	}

	@Test
	public void lineFeedOptions() {
		// With line-feed conversion on, CRLF and a lone CR each become one <BR>.
		assertEquals("a<BR>b<BR>c", HtmlFilter.getDisplayText("a\r\nb\rc", true, false));
		assertEquals("abc", HtmlFilter.getFilteredString("a\nb\r\nc", HtmlFilter.CONVERT_RETURNCODE_TO_BLANK));
		// A literal br tag isn't allowed by default, so it is escaped.
		assertEquals("a&lt;br&gt;", HtmlFilter.getFilteredString("a<br>"));
	}

	@Test
	public void plainTextDropsTagsCutsAndEscapes() {
		// The cut counts text after tags are removed and marks the cut with a trailing ・・・.
		assertEquals("abcd・・・", HtmlFilter.getPlainText("<p>ab<b>cdef</b></p>", 4));
		assertEquals("a&amp;b", HtmlFilter.getPlainText("<i>a&b</i>"));
		assertEquals("a&b", HtmlFilter.getPlainText("<i>a&b</i>", false));
		assertEquals("", HtmlFilter.getPlainText(null));
	}
}
