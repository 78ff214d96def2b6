/*
 * Fetches the ad set for an id, using the cached copy when one is stored, and parses it into
 * activity.tempAds without touching the pages. The background step caches a fresh download for
 * cacheTtlSeconds, and the UI step only parses it and logs the ad count.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import com.gallebex.datamodel.Ads;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

class GallebexAdsFetchTask extends AsyncTask<Integer, Void, String> {
	final LockActivity activity;

	GallebexAdsFetchTask(LockActivity a) {
		activity = a;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... params) {
		Log.i(activity.callerTag(), "doInBackground starting");

		// Stays "" when the URL or the connection fails, so the parse below throws, the exception
		// is caught and tempAds keeps its earlier value.
		String result = "";

		// The id passed to execute forms the URL, and the URL is also the cache key.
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
			// parse the JSON and get the Ads into an object
			try {
				// tempAds is not reset first, so after a failed parse the size logged below is
				// that of the previous set, if there was one.
				activity.tempAds = activity.jsonMapper.readValue(result, Ads.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(activity.tempAds!=null){
				Log.e(activity.callerTag(),
						"!       gallebexAds.getAds().size()="
								+ activity.tempAds.getAds().size());
			}
		}
	}

}
