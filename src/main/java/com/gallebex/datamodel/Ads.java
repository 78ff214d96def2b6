package com.gallebex.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;

/** A list of articles and the category (topic title) they were picked for. */
public class Ads {
	private ArrayList<Ad> ads = new ArrayList<Ad>();
	private String category;

	public ArrayList<Ad> getAds() { return ads; }
	public void setAds(ArrayList<Ad> ads) { this.ads = ads; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	/**
	 * Smallest real article id, the "before" cursor of the next page. Placeholders (asset <= 1:
	 * loading page 1, end-of-feed page -1, RSS items 0) are skipped; 0 when there is none.
	 */
	@JsonIgnore
	public int getMinAsset() {
		int min = 0;
		for (Ad ad : ads) {
			if (ad.getAsset() > 1 && (min == 0 || ad.getAsset() < min)) min = ad.getAsset();
		}
		return min;
	}
}
