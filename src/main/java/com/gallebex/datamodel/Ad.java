package com.gallebex.datamodel;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One article page. asset is the article id (1 = loading placeholder, -1 = end-of-feed page),
 * nid the node id used for click and impression tracking, updateTime in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad implements Serializable {
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);

	private int nid;
	private int asset;
	private int channelId;
	private String category;
	private String title;
	private String url;
	private String image;
	private String source;
	private String description;
	private int width;
	private int height;
	private long updateTime;

	public int getNid() { return nid; }
	public void setNid(int nid) { this.nid = nid; }
	public int getAsset() { return asset; }
	public void setAsset(int asset) { this.asset = asset; }
	public int getChannelId() { return channelId; }
	public void setChannelId(int channelId) { this.channelId = channelId; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public long getUpdateTime() { return updateTime; }
	public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

	/** The image, or else the first img src in the description (feeds that inline their picture). */
	@JsonIgnore
	public String getBestImage() {
		if (image != null || description == null) return image;
		Matcher m = IMG_SRC.matcher(description);
		return m.find() ? m.group(1) : null;
	}
}
