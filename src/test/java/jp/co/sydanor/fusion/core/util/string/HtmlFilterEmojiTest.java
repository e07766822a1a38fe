/*
 * Checks HtmlFilter's emoji handling against the database named in emoji-db.properties on the
 * class path. The test first rebuilds blg_emoji_list without the url column, so the list can't be
 * read. It then adds the column and one row and expects the tag to become an image inside a sub
 * element, or to be removed by the variants that leave emoji out.
 */
package jp.co.sydanor.fusion.core.util.string;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.junit.Test;

public class HtmlFilterEmojiTest {

	private static Connection connect() throws Exception {
		Properties settings = new Properties();
		InputStream in = HtmlFilter.class.getResourceAsStream("/emoji-db.properties");
		settings.load(in);
		in.close();
		return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
	}

	@Test
	public void emojiTagsBecomeImagesOrAreRemovedOnceTheListCanBeRead() throws Exception {
		Connection con = connect();
		con.createStatement().execute("drop table blg_emoji_list");
		con.createStatement().execute("create table blg_emoji_list (id integer primary key, tag varchar(255))");
		// the list can't be read: the text passes through, and a later call tries again
		assertEquals("hi (smile)", HtmlFilter.getDisplayText("hi (smile)", false, true));

		con.createStatement().execute("alter table blg_emoji_list add column url varchar(1024)");
		PreparedStatement ps = con.prepareStatement("insert into blg_emoji_list (id,tag,url) values (?,?,?)");
		ps.setInt(1, 1);
		ps.setString(2, "(smile)");
		ps.setString(3, "http://example.com/smile.gif");
		ps.executeUpdate();
		con.close();

		String img = HtmlFilter.getDisplayText("hi (smile)", false, true);
		assertTrue(img, img.startsWith("hi <sub style="));
		assertTrue(img, img.contains("<img src=\"http://example.com/smile.gif\" style=\"border : none;\" class=\"emojiimage\"></sub>"));
		// getDisplayTextWithoutEmoji removes the emoji tag but keeps allowed tags upper-cased,
		// while getDisplayTextNormalTagOnly drops the p tags as well.
		assertEquals("hi <B>x</B>", HtmlFilter.getDisplayTextWithoutEmoji("hi (smile)<b>x</b>"));
		assertEquals("hi x", HtmlFilter.getDisplayTextNormalTagOnly("hi (smile)<p>x</p>"));
		assertTrue(HtmlFilter.getDisplayTextNormalTagAndEmoji("<p>(smile)</p>").startsWith("<sub "));
	}
}
