package com.gallebex.datamodel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A topic of the left menu. feedType "GALLEBEX" reads the feed server's category of the same
 * title, "BING" a news search for the title. typeId 0 marks a topic the user added.
 */
public class SearchFeed {
	static final int PAGE_SIZE = 10;

	private int typeId;
	private String title;
	private String feedType;
	private boolean active;
	private boolean currentlyViewed;

	public SearchFeed() {
	}

	public SearchFeed(int typeId, String title, String feedType, boolean active) {
		this.typeId = typeId;
		this.title = title;
		this.feedType = feedType;
		this.active = active;
	}

	public int getTypeId() { return typeId; }
	public void setTypeId(int typeId) { this.typeId = typeId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getFeedType() { return feedType; }
	public void setFeedType(String feedType) { this.feedType = feedType; }
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public boolean isCurrentlyViewed() { return currentlyViewed; }
	public void setCurrentlyViewed(boolean currentlyViewed) { this.currentlyViewed = currentlyViewed; }

	/** News-search RSS for the title; page 1 starts at result 1. */
	public String urlFor(int page) {
		String query = title;
		try {
			query = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return "http://news.search.example/news?q=" + query + "&format=rss&first="
				+ ((page - 1) * PAGE_SIZE + 1);
	}
}
