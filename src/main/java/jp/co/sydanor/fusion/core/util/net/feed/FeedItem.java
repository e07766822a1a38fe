/*
 * Plain mutable bean for one feed entry, holding six text values and a publication date; each is
 * set and read independently, with no validation and no defaults, so any field left unset stays
 * null.
 */
package jp.co.sydanor.fusion.core.util.net.feed;

import java.util.Date;

/**
 * One item of a feed channel, as RssUtil reads and writes it.
 */
public class FeedItem {

	private String title;
	private String description;
	private String contentEncoded;
	private String link;
	private String commentUrl;
	private String author;
	/**
	 * Kept as a Date, not text, so conversion to and from the feed's date syntax happens wherever
	 * the bean is filled or written.
	 */
	private Date pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContentEncoded() {
		return contentEncoded;
	}

	public void setContentEncoded(String contentEncoded) {
		this.contentEncoded = contentEncoded;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
