/*
 * Enumerates the feed formats: three RSS versions and Atom 1.0.
 */
package jp.co.sydanor.fusion.core.util.net.feed;

public enum FeedType {
	RSS_0_9_1,
	RSS_1_0,
	RSS_2_0,
	ATOM_1_0
}
