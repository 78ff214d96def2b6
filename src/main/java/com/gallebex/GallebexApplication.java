/*
 * Holds app-wide state that is built once in onCreate when the process starts. This state is an
 * ordered list of search feeds, a current feed taken from the first entry, a set of chosen
 * category names, an empty set of excluded categories, and a localization number loaded from the
 * default shared preferences. Other components read or replace each piece through the getters and
 * setters. The getters hand out the held collections themselves, so changes made in place are seen
 * everywhere.
 */
package com.gallebex;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallebex.datamodel.SearchFeed;

import java.util.ArrayList;
import java.util.HashSet;

public class GallebexApplication extends Application {

	/**
	 * Seven display names, each of which also names a feed built in onCreate; the default chosen
	 * categories are four of them.
	 */
	String categoryNames[] = new String[] {"News","Business","Technology","Sports","Fashion & Style","Entertainment","Art & Design"};
	HashSet<String> categories;
	HashSet<String> excludedCategories;
	HashSet<String> bingSearches;
	int localization;

	ArrayList<SearchFeed> feeds;
	SearchFeed currentFeed;

	@Override
	public void onCreate() {
		super.onCreate();
		setFeeds(new ArrayList<SearchFeed>());
		// Feed ids rise by 10 from 10 to 90 in list order, and index 0 must stay the lock feed
		// because currentFeed is taken from it just below.
		getFeeds().add(new SearchFeed(10,"LockFeed","BING",true));
		getFeeds().add(new SearchFeed(20,"Trending","GALLEBEX",true));
		getFeeds().add(new SearchFeed(30,"News","BING",true));
		getFeeds().add(new SearchFeed(40,"Business","BING",true));
		getFeeds().add(new SearchFeed(50,"Technology","GALLEBEX",true));
		getFeeds().add(new SearchFeed(60,"Sports","BING",true));
		getFeeds().add(new SearchFeed(70,"Fashion & Style","GALLEBEX",true));
		getFeeds().add(new SearchFeed(80,"Entertainment","BING",true));
		getFeeds().add(new SearchFeed(90,"Art & Design","GALLEBEX",true));

		currentFeed=getFeeds().get(0);//lockfeed default
		setCategories(new HashSet<String>());
		getCategories().add("News");
		getCategories().add("Technology");
		getCategories().add("Sports");
		getCategories().add("Business");

		setExcludedCategories(new HashSet<String>());
		// get the pref for localization

		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			// The preference is stored as a string and parsed here: a missing key yields "64", and
			// an unparsable value such as "abc" throws and falls back to 64 below.
			localization=Integer.valueOf( settings.getString("localization", "64")) ;
		} catch (NumberFormatException numberFormatException) {
			localization=64;
		}
	}
	public HashSet<String> getCategories() {
		return categories;
	}
	public void setCategories(HashSet<String> categories) {
		this.categories = categories;
	}
	public String[] getCategoryNames() {
		return categoryNames;
	}
	public int getLocalization() {
		return localization;
	}
	public void setLocalization(int localization) {
		this.localization= localization;;
	}
	public HashSet<String> getExcludedCategories() {
		return excludedCategories;
	}
	public void setExcludedCategories(HashSet<String> excludedCategories) {
		this.excludedCategories = excludedCategories;
	}
	public HashSet<String> getBingSearches() {
		return bingSearches;
	}
	public void setBingSearches(HashSet<String> bingSearches) {
		this.bingSearches = bingSearches;
	}
	public ArrayList<SearchFeed> getFeeds() {
		return feeds;
	}
	public void setFeeds(ArrayList<SearchFeed> feeds) {
		this.feeds = feeds;
	}
	public SearchFeed getCurrentFeed() {
		return currentFeed;
	}
	public void setCurrentFeed(SearchFeed currentFeed) {
		this.currentFeed = currentFeed;
	}

}
