/*
 * Loads the next page of older items for the current topic and appends them to allAds. Trending
 * topics and topics whose feed type is BING make no request, and the task ends with a null result.
 * Other topics request 25 items with images from before currentAds.getMinAsset(), filtered by the
 * URL-encoded category, or across all categories for "Most Recent". The refreshing flag and the
 * animation are set in onPreExecute and cleared in both branches of onPostExecute, and the
 * non-null branch also rebuilds the ads map and refreshes the pager.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import com.gallebex.datamodel.Ad;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

class CategoryFeedTask extends AsyncTask<Void, Void, String> {
	final LockActivity activity;

	CategoryFeedTask(LockActivity a) {
		activity = a;
	}

	@Override
	protected void onPreExecute() {

		// Set here and cleared only in onPostExecute, so it marks a page load in progress.
		activity.refreshing = true;
		activity.animateRefresh(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.i(activity.callerTag(), "doInBackground starting");

		String result = null;

		if (activity.currentTopic.getTitle().equalsIgnoreCase("Trending")) {
			// just don't pull more data
		} else if (activity.currentTopic.getFeedType().equals("BING")) {
			// no further pages are fetched for Bing topics
		} else {
			// Stays "" if encoding fails, which gives an empty category parameter.
			String category = "";
			try {
				category = URLEncoder.encode(activity.currentAds.getCategory(),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			String feedUrl = "http://feeds.example/php/getfeed.php?uid="
					+ activity.uid + "&category=" + category
					+ "&hasImage=1&limit=25&before="
					+ activity.currentAds.getMinAsset();

			if (activity.currentTopic.getTitle().equalsIgnoreCase("Most Recent")) {
				feedUrl = "http://feeds.example/php/getfeed.php?uid="
						+ activity.uid + "&all=1"
						+ "&hasImage=1&limit=25&before="
						+ activity.currentAds.getMinAsset();
			}

			// Starting from "" means a failed connection still reaches the parse branch. The empty
			// string fails to parse, the exception is caught, the pager is refreshed and the flag
			// is cleared.
			result = "";
			try {
				Log.i(activity.callerTag(), "feedurl = " + feedUrl);
				// connect and download
				URL url = new URL(feedUrl);

				long now = System.currentTimeMillis()/1000;

				// the cached value is looked up but not used; fresh data is always fetched
				activity.cacheDatabase.getCachedData(feedUrl, (int)(now));
				if (false) {
					Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE USED");
					result = null;
				} else {
					Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new data");
					// load it from the web
					HttpURLConnection urlConnection =
							(HttpURLConnection)url.openConnection();
					InputStream in = urlConnection.getInputStream();

					result = activity.readStream(in);

					activity.cacheDatabase.saveCachedData(feedUrl, activity.cacheTtlSeconds,
							result);

					// Adds the character count of each downloaded page to the running total.
					activity.fetchConsumerCount = activity.fetchConsumerCount + result.length();
					Log.i(activity.callerTag(),
							"fetchConsumerDataSize = " + activity.fetchConsumerCount);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v(activity.callerTag(), "result=" + result);
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		// Null means a skipped topic, so only the flag and the animation are reset and the pager
		// is left alone.
		if (result == null) {
			activity.refreshing = false;
			activity.animateRefresh(false);
		} else {
			// parse the JSON and get the Ads into an object
			try {
				for (Ad ad : activity.currentAds.getAds()) {
					Log.e(activity.callerTag(),
							"Before asset = " + ad.getAsset());
				}
				for (Iterator<Ad> i = ((ArrayList<Ad>) activity.jsonMapper.readValue(
						result,
						new TypeReference<ArrayList<Ad>>() {
						}

						)).iterator(); i.hasNext();) {
					Ad ad = i.next();
					// New items go to allAds, not currentAds, so the Before and After logs of
					// currentAds can list the same assets.
					activity.allAds.getAds().add(ad);
				}

				for (Ad ad : activity.currentAds.getAds()) {
					Log.e(activity.callerTag(), "After asset = " + ad.getAsset());
				}
				// This call sits inside the try, so it is skipped when the array fails to parse,
				// while the pager below is still notified.
				activity.populateAdsMap();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e(activity.callerTag(), "adapterViewPager.notifyDataSetChanged();");
			activity.pagerAdapter.notifyDataSetChanged();
			activity.refreshPager();

			activity.refreshing = false;
			activity.animateRefresh(false);
		}
	}

}
