/*
 * Downloads the RSS feed for the current topic, always its first page, parses it into ads and
 * shows them. The background step bypasses the cache and sets cacheUsed to false. It fetches with
 * a ten-second read timeout and a browser User-Agent, parses with SaxFeedParser and drops entries
 * without an image. The UI step adds defaultAd at the end, stores a copy of the list under the
 * "Bing" category, rebuilds the topic's ads and shows the first page.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gallebex.datamodel.Ad;
import com.gallebex.feed.SaxFeedParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BingRssTask extends AsyncTask<Void, Void, Void> {
	final LockActivity activity;

	/**
	 * Assigned only when parsing succeeds; it stays null if the parser throws, because
	 * doInBackground returns first.
	 */
	List<Ad> ads = null;

	/**
	 * Raw feed text; it stays null when the connection or the read fails.
	 */
	String applyBingAds;

	BingRssTask(LockActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Log.i(activity.callerTag(), "onPreExecute fetchBingRSS");
		activity.animateRefresh(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.i(activity.callerTag(), "doInBackground fetchBingRSS");

		PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());

		// Reset to 1 before every fetch, so urlFor always builds the first page's URL.
		activity.topicIndex = 1;

		String feedUrl = activity.currentTopic.urlFor(activity.topicIndex);

		try {
			Log.i(activity.callerTag(), "feedurl = " + feedUrl);
			// connect and download
			URL url = new URL(feedUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			urlConnection.setReadTimeout(10000);

			urlConnection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:33.0) Gecko/20100101 Firefox/33.0");

			InputStream in = urlConnection.getInputStream();
			activity.cacheUsed = false;
			applyBingAds = activity.readStream(in);
			Log.d(activity.callerTag(), "result=" + applyBingAds);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e(activity.callerTag(),
				"time start " + SystemClock.currentThreadTimeMillis());

		try {
			SaxFeedParser parser = new SaxFeedParser(applyBingAds);
			ads = parser.parseAds();

		} catch (Exception e) {
			// FAIL
			e.printStackTrace();

			com.c.a.v.a("feedurl", feedUrl);
			com.c.a.v.a(e);

			return null;

		}
		Log.e(activity.callerTag(),
				"time stop " + SystemClock.currentThreadTimeMillis());

		for (Iterator<Ad> iterator = ads.iterator(); iterator.hasNext();) {
			Ad testAd = iterator.next();
			// Entries whose image is null or the literal text "null" are removed. For example, 5
			// parsed items with 2 such images leave 3, and adding defaultAd later makes 4.
			if (testAd.getImage() == null
					|| testAd.getImage().equals("null")) {
				Log.e(activity.callerTag(), " -----------   REmoving Blank Ad");
				iterator.remove();

			} else {
				Log.e(activity.callerTag(), " -----------    RSS START");
				Log.e(activity.callerTag(),
						"testRss getTitle =  " + testAd.getTitle());
				Log.e(activity.callerTag(),
						"testRss getUrl   =  " + testAd.getUrl());
				Log.e(activity.callerTag(),
						"testRss getImage =  " + testAd.getImage());
				Log.e(activity.callerTag(), " -----------    RSS END");
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		activity.animateRefresh(false);
		
		try {
			// If parsing failed, ads is still null, so this call throws. The catch takes the
			// exception and the pager stays as it was, though the animation has already been
			// stopped.
			ads.add(activity.defaultAd);
			// A copy is stored, so later changes to ads do not reach the map entry.
			activity.adsByCategory.put("Bing", new ArrayList(ads));

			activity.refreshAdsForTopic();
			activity.currentAdIndex = 0;
			activity.articleUrl = activity.currentAds.getAds()
					.get(activity.currentAdIndex).getUrl();
			activity.adNid = activity.currentAds.getAds()
					.get(activity.currentAdIndex).getNid();
			Log.d(activity.callerTag(), " vpPager.setCurrentItem currentAdDisplayed="
					+ activity.currentAdIndex);
			activity.pager.setCurrentItem(activity.currentAdIndex);
			activity.refreshPager();
		} catch (Exception e) {
			com.c.a.v.a(e);

		}
	}

}
