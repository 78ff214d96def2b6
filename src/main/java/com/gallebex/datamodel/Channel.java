package com.gallebex.datamodel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A channel of the right menu: source "RSS" (read from feedurl), "Gallebex Server" (ads of
 * publisher uid) or "none" (the placeholder before the list is loaded).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Channel {
	private int nid;
	private String title = "";
	private String logo = "";
	private String source = "none";
	private String feedurl;
	private int uid;

	public int getNid() { return nid; }
	public void setNid(int nid) { this.nid = nid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getFeedurl() { return feedurl; }
	public void setFeedurl(String feedurl) { this.feedurl = feedurl; }
	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
}
