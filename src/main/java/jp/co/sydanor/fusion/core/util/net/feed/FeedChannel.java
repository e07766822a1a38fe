/*
 * Holds one feed channel's header values and its items as a plain mutable bean with no validation:
 * each scalar field is set and read on its own, and unset fields stay null. Items are appended one
 * at a time through addItem into a list that exists from construction, so a channel with no items
 * yields an empty list, never null.
 */
package jp.co.sydanor.fusion.core.util.net.feed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A feed channel, as RssUtil reads and writes it; its items keep their order.
 */
public class FeedChannel {

	private FeedType feedtype;
	private String title;
	private String link;
	private String description;
	private String copyright;
	private String generator;
	private String language;
	private Date lastBuildDate;
	private Date pubdate;
	private FeedImage image;
	/**
	 * Created here and never replaced, because no setter exists for it, so addItem and getItems
	 * always work on the same list.
	 */
	private List<FeedItem> items = new ArrayList<FeedItem>();

	/**
	 * Returns the live list rather than a copy, so adding, removing or reordering through it
	 * changes the channel itself.
	 */
	public List<FeedItem> getItems() {
		return items;
	}

	public void addItem(FeedItem item) {
		// Appends at the end with no duplicate or null check, so the same item added twice appears
		// twice.
		items.add(item);
	}

	public FeedType getFeedtype() {
		return feedtype;
	}

	public void setFeedtype(FeedType feedtype) {
		this.feedtype = feedtype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getGenerator() {
		return generator;
	}

	public void setGenerator(String generator) {
		this.generator = generator;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getLastBuildDate() {
		return lastBuildDate;
	}

	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	public Date getPubdate() {
		return pubdate;
	}

	public void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public FeedImage getImage() {
		return image;
	}

	public void setImage(FeedImage image) {
		this.image = image;
	}
}
