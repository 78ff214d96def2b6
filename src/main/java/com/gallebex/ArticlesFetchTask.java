/*
 * Loads up to 80 articles with images for the user from the feed server, and uses the cached copy
 * unless a forced refresh is requested. It then rebuilds the whole ad list from them. The
 * background step returns the raw JSON, or null on a network or URL failure. The UI step replaces
 * allAds with the parsed array, keeps loadingAd as the final entry, rebuilds the per-topic lists
 * and moves the pager to the first page. The refresh animation starts in onPreExecute and stops at
 * the end of onPostExecute, whatever happens in between.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import com.gallebex.datamodel.Ad;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

class ArticlesFetchTask extends AsyncTask<Void, Void, String> {
	final LockActivity activity;
	/**
	 * When true, the cached copy is ignored, and the feed is downloaded and cached again even if
	 * the stored copy is still fresh.
	 */
	boolean forceRefresh = false;

	public ArticlesFetchTask(LockActivity inActivity, boolean inForceRefresh) {
		activity = inActivity;
		forceRefresh = inForceRefresh;
	}

	@Override
	protected void onPreExecute() {
		activity.animateRefresh(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.i(activity.callerTag(), "doInBackground starting");

		String result = null;

		String feedUrl = "http://feeds.example/php/getfeed.php?uid="
				+ activity.uid + "&all=1&hasImage=1&limit=80"
				+ "&versionName=" + activity.appVersion;

		try {
			Log.i(activity.callerTag(), "feedurl = " + feedUrl);
			// connect and download
			URL url = new URL (feedUrl);

			long now = System.currentTimeMillis()/1000;

			// The lookup passes the current time in whole seconds, narrowed to int, and returns
			// null when nothing usable is stored for this URL.
			String rssData1 = (String)activity.cacheDatabase.getCachedData(feedUrl, (int)(now));
			if (rssData1 == null || forceRefresh) {
				Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new articles");
				// if not, load it from the web!
				HttpURLConnection urlConnection =
						(HttpURLConnection)url.openConnection();
				InputStream in = urlConnection.getInputStream();

				result = activity.readStream(in);

				activity.cacheDatabase.saveCachedData(feedUrl, activity.cacheTtlSeconds,
						result);

				// Only downloaded text is counted, so a cache hit adds nothing. For example, two
				// fetches of 4,000 and 6,000 characters leave the total at 10,000.
				activity.fetchConsumerCount = activity.fetchConsumerCount + result.length();
				Log.i(activity.callerTag(),
						"fetchConsumerDataSize = " + activity.fetchConsumerCount);
			} else {
				Log.i(activity.callerTag(),"CACHEDATABASE articles USED");
				result = rssData1;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// With a null result, allAds is not cleared, and loadingAd moves to its end below.
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		Log.v(activity.callerTag(), "result=" + result);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			// allAds is cleared only for a non-null result, so if the parse below then fails,
			// allAds ends up holding only loadingAd.
			if (result != null) {
				// ADAPTER NOTIFICATION MUST COME FROM UI THREAD!!
				activity.allAds.getAds().clear();

				// parse the JSON and get the Ads into an object
				try {
					for (Iterator<Ad> i = ((ArrayList<Ad>) activity.jsonMapper.readValue(
							result,
							new TypeReference<ArrayList<Ad>>() {
							}

							)).iterator(); i.hasNext();) {
						Ad ad = i.next();
						activity.allAds.getAds().add(ad);
					}

				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// loadingAd is always the last entry, once, even after a failed fetch or parse.
			activity.allAds.getAds().remove(activity.loadingAd);
			activity.allAds.getAds().add(activity.loadingAd);
			// populateAdsMap and refreshAdsForTopic run after allAds has its final contents,
			// loadingAd included.
			activity.populateAdsMap();
			activity.refreshAdsForTopic();
			activity.currentAdIndex = 0;
			// the first page is shown now: its url and nid, as BingRssTask sets them
			activity.articleUrl = activity.currentAds.getAds().get(0).getUrl();
			activity.adNid = activity.currentAds.getAds().get(0).getNid();
  Log.d(activity.callerTag(),
		  " vpPager.setCurrentItem currentAdDisplayed="
				  +activity.currentAdIndex);
  activity.pager.setCurrentItem(activity.currentAdIndex);
  activity.refreshPager();
		} catch (Exception e) {     }
		activity.animateRefresh(false);
		if(activity.currentAds!=null){
			Log.d(activity.callerTag(), "!    ads.getAds().size()="
					+ activity.currentAds.getAds().size());
		}
	}

}
