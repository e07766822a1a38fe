/*
 * Plain mutable bean for a channel image, holding four text values and two pixel sizes; each is
 * set and read on its own with no checks.
 */
package jp.co.sydanor.fusion.core.util.net.feed;

/**
 * The image of a feed channel, as RssUtil reads and writes it.
 */
public class FeedImage {

	private String title;
	private String description;
	private String url;
	private String link;
	/**
	 * Declared as int, so an image whose width or height was never set reports 0 rather than null.
	 */
	private int width;
	private int height;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
