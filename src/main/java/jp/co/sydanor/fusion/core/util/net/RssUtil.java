/*
 * Converts between informa's ChannelIF feed model and this program's FeedChannel, FeedImage and
 * FeedItem types. getRss reads a feed from a URL or from text, parses it with informa's FeedParser
 * and copies the channel, image and items across. generateRss goes the other way: it builds a
 * ChannelIF from a FeedChannel and writes it out with an RSS exporter. Parse failures surface as
 * SystemRuntimeException, while generation logs bad links and images and drops them.
 */
package jp.co.sydanor.fusion.core.util.net;

import de.nava.informa.core.ChannelExporterIF;
import de.nava.informa.core.ChannelFormat;
import de.nava.informa.core.ChannelIF;
import de.nava.informa.core.ImageIF;
import de.nava.informa.core.ItemIF;
import de.nava.informa.core.ParseException;
import de.nava.informa.exporters.RSS_0_91_Exporter;
import de.nava.informa.exporters.RSS_1_0_Exporter;
import de.nava.informa.exporters.RSS_2_0_Exporter;
import de.nava.informa.impl.basic.ChannelBuilder;
import de.nava.informa.parsers.FeedParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;
import jp.co.sydanor.fusion.core.util.net.feed.FeedChannel;
import jp.co.sydanor.fusion.core.util.net.feed.FeedImage;
import jp.co.sydanor.fusion.core.util.net.feed.FeedItem;
import jp.co.sydanor.fusion.core.util.net.feed.FeedType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RssUtil {

	private static final Log log = LogFactory.getLog(RssUtil.class);

	public static FeedChannel getRss(String url) {
		return getRss(url, true);
	}

	/**
	 * informa fetches and parses the URL first. On a ParseException, the body is fetched again
	 * through InternetServiceClient, which decodes it by its declared encoding, and parsed as
	 * text. Any other failure, including a non-200 status on the retry, is wrapped in
	 * SystemRuntimeException.
	 */
	public static FeedChannel getRss(String url, boolean encodedItemSaveAsDiscription) {

		try {
			ChannelIF channel = null;
			try {
				channel = FeedParser.parse(new ChannelBuilder(), new URL(url));
			} catch (ParseException e) {
				InternetServiceClient client = new InternetServiceClient();
				String feed = client.httpGet(url);
				channel = FeedParser.parse(new ChannelBuilder(), new StringReader(feed));
			}
			return getRss(channel, encodedItemSaveAsDiscription);

		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}

	}

	public static String generateRss(FeedChannel ch) {
		return generateRss(ch, "utf-8");
	}

	/**
	 * Picks the exporter from the feed type, falling back to RSS 2.0 for any other type, Atom or
	 * none included. Returns null if writing fails.
	 */
	public static String generateRss(FeedChannel ch, String encoding) {

		ChannelBuilder builder = new ChannelBuilder();
		StringWriter sw = new StringWriter();

		ChannelExporterIF exporter = null;
		if (FeedType.RSS_2_0.equals(ch.getFeedtype())) {
			exporter = new RSS_2_0_Exporter(sw, encoding);
		} else if (FeedType.RSS_1_0.equals(ch.getFeedtype())) {
			exporter = new RSS_1_0_Exporter(sw, encoding);
		} else if (FeedType.RSS_0_9_1.equals(ch.getFeedtype())) {
			exporter = new RSS_0_91_Exporter(sw, encoding);
		} else {
			exporter = new RSS_2_0_Exporter(sw, encoding);
		}

		ChannelIF oc = builder.createChannel(ch.getTitle());
		oc.setDescription(ch.getDescription());
		if (null != ch.getLink()) {
			// An invalid channel link is logged and left out.
			try {
				oc.setSite(new URL(ch.getLink()));
			} catch (Exception e) {
				log.warn(e);
			}
		}
		oc.setCopyright(ch.getCopyright());
		oc.setGenerator(ch.getGenerator());
		oc.setLanguage(ch.getLanguage());
		oc.setLastBuildDate(ch.getLastBuildDate());
		oc.setPubDate(ch.getPubdate());

		FeedImage img = ch.getImage();
		if (null != img) {
			// If either the image URL or its link cannot be parsed, the whole image is left out
			// with a warning.
			try {
				ImageIF image = builder.createImage(img.getTitle(), new URL(img.getUrl()), new URL(img.getLink()));
				image.setHeight(img.getHeight());
				image.setWidth(img.getWidth());
				oc.setImage(image);
			} catch (Exception e) {
				log.warn(e);
			}
		}

		Collection<FeedItem> list = ch.getItems();

		for (FeedItem item : list) {
			// An item whose link cannot be made into a URL is logged and dropped, and the rest of
			// the feed is still exported.
			try {
				ItemIF oi = builder.createItem(oc, item.getTitle(), item.getDescription(), new URL(item.getLink()));
				oi.setDate(item.getPubDate());
				String commentUrl = item.getCommentUrl();
				// A bad comment URL loses only the comments link; the item itself is kept.
				if (null != commentUrl) {
					try {
						oi.setComments(new URL(commentUrl));
					} catch (Exception e) {
						log.warn(e);
					}
				}
				oc.addItem(oi);
			} catch (Exception e) {
				log.warn(e);
			}
		}

		try {
			exporter.write(oc);
		} catch (Exception e) {
			log.warn(e);
			return null;
		}

		return sw.toString();
	}

	/**
	 * Copies a parsed channel into a FeedChannel, skipping null channel fields so that absent
	 * values are never written. Returns null for a null channel.
	 */
	public static FeedChannel getRss(ChannelIF channel, boolean encodedItemSaveAsDiscription) {

		if (channel == null) {
			return null;
		}

		FeedChannel ch = new FeedChannel();

		// informa's Atom 0.3 format is recorded as FeedType.ATOM_1_0, and any format not listed
		// here leaves the feed type unset.
		if (ChannelFormat.RSS_2_0.equals(channel.getFormat())) {
			ch.setFeedtype(FeedType.RSS_2_0);
		} else if (ChannelFormat.RSS_1_0.equals(channel.getFormat())) {
			ch.setFeedtype(FeedType.RSS_1_0);
		} else if (ChannelFormat.ATOM_0_3.equals(channel.getFormat())) {
			ch.setFeedtype(FeedType.ATOM_1_0);
		} else if (ChannelFormat.RSS_0_91.equals(channel.getFormat())) {
			ch.setFeedtype(FeedType.RSS_0_9_1);
		}

		if (null != channel.getSite()) {
			ch.setLink(channel.getSite().toString());
		}
		if (null != channel.getTitle()) {
			ch.setTitle(channel.getTitle());
		}
		if (null != channel.getDescription()) {
			ch.setDescription(channel.getDescription());
		}
		if (null != channel.getCopyright()) {
			ch.setCopyright(channel.getCopyright());
		}
		if (null != channel.getGenerator()) {
			ch.setGenerator(channel.getGenerator());
		}
		if (null != channel.getLanguage()) {
			ch.setLanguage(channel.getLanguage());
		}
		if (null != channel.getLastBuildDate()) {
			ch.setLastBuildDate(channel.getLastBuildDate());
		}
		if (null != channel.getPubDate()) {
			ch.setPubdate(channel.getPubDate());
		}

		ImageIF img = channel.getImage();
		if (null != img) {

			FeedImage image = new FeedImage();
			image.setTitle(img.getTitle());
			image.setDescription(img.getDescription());
			image.setHeight(img.getHeight());
			image.setWidth(img.getWidth());

			URL loc = img.getLocation();
			if (null != loc) {
				image.setUrl(loc.toString());
			}

			URL link = img.getLink();
			if (null != link) {
				image.setLink(link.toString());
			}
			ch.setImage(image);

		}

		Collection<ItemIF> list = channel.getItems();

		for (ItemIF itemIF : list) {

			FeedItem item = new FeedItem();
			item.setTitle(itemIF.getTitle());
			item.setPubDate(itemIF.getDate());
			item.setAuthor(itemIF.getCreator());

			// When the item has a content:encoded element, its value goes into contentEncoded and,
			// if encodedItemSaveAsDiscription is true, also becomes the description. With the flag
			// false, the description is not set at all.
			String fullcontent = itemIF.getElementValue("content:encoded");
			if (null == fullcontent) {
				item.setDescription(itemIF.getDescription());
			} else {
				item.setContentEncoded(fullcontent);
				if (encodedItemSaveAsDiscription) {
					item.setDescription(fullcontent);
				}
			}
			URL tmpURL = itemIF.getLink();
			if (null != tmpURL) {
				item.setLink(tmpURL.toString());
			}

			ch.addItem(item);
		}

		return ch;

	}

	/**
	 * Parses feed text already in memory, with no fetch fallback, so any parse failure becomes a
	 * SystemRuntimeException.
	 */
	public static FeedChannel getRssFromText(String text, boolean encodedItemSaveAsDiscription) {

		try {
			ChannelIF channel = FeedParser.parse(new ChannelBuilder(), new StringReader(text));
			return getRss(channel, encodedItemSaveAsDiscription);

		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}

	}

}
