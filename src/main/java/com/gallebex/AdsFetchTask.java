package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import com.gallebex.datamodel.Ad;
import com.gallebex.datamodel.Ads;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Fetches the ad set for the given id, cache first, and appends its ads to allAds and shows them
 * on the pages on the UI thread.
 */
class AdsFetchTask extends AsyncTask<Integer, Void, String> {
	final LockActivity activity;

	AdsFetchTask(LockActivity a) {
		activity = a;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... params) {
		Log.i(activity.callerTag(), "doInBackground starting");

		// Stays "" if the fetch fails, so the null check in onPostExecute passes. The empty string
		// then fails to parse, the exception is caught, and the pager is still refreshed.
		String result = "";

		String feedUrl = "http://ads.example/getads/"
				+ params[0];

		try {
			Log.i(activity.callerTag(), "feedurl = " + feedUrl);
			// connect and download
			URL url = new URL(feedUrl);

			long now = System.currentTimeMillis()/1000;

			String rssData1 = (String)activity.cacheDatabase.getCachedData(feedUrl, (int)(now));
			Log.i(activity.callerTag(),"CACHEDATABASE RSS AT " + feedUrl);
			Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE " + rssData1);
			if (rssData1 != null) {
				// if it exists, don't fetch anything
				Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE USED");
				result = rssData1;
			} else {
				Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new data");
				// if not, load it from the web!
				HttpURLConnection urlConnection =
						(HttpURLConnection)url.openConnection();
				InputStream in = urlConnection.getInputStream();

				result = activity.readStream(in);
				// Cached before parsing, so an unparsable response is reused until it expires.
				activity.cacheDatabase.saveCachedData(feedUrl, activity.cacheTtlSeconds, result);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e(activity.callerTag(), "result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			// ADAPTER NOTIFICATION MUST COME FROM UI THREAD!!

			// parse the JSON and get the Ads into an object

			Ads tempAds;
			try {
				// This response is an Ads object, not a bare array like the article feeds.
				tempAds = activity.jsonMapper.readValue(result, Ads.class);
				for (Ad ad : tempAds.getAds()) {
					activity.allAds.getAds().add(ad);
				}
				// the pages show this channel's ads
				activity.currentAds.setAds(tempAds.getAds());
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			activity.pagerAdapter.notifyDataSetChanged();
			// Reset only when the list has shrunk below the current position.
			if (activity.currentAdIndex >= activity.currentAds.getAds().size()) {
				activity.currentAdIndex = 0;
				Log.d(activity.callerTag(),
						" vpPager.setCurrentItem currentAdDisplayed="
								+ activity.currentAdIndex);
				activity.pager.setCurrentItem(activity.currentAdIndex);
			}
			// the shown page's url and nid; a failed fetch may leave no page
			Ad shown = activity.getAd(activity.currentAdIndex);
			if (shown != null) {
				activity.articleUrl = shown.getUrl();
				activity.adNid = shown.getNid();
			}

			activity.refreshPager();

			if(activity.currentAds!=null){
				Log.e(activity.callerTag(),
						"!       ads.getAds().size()="
								+ activity.currentAds.getAds().size());
			}
		}
	}

}
