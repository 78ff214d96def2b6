/*
 * Downloads the full feed for the SettingsActivity's uid and appVersion on a background thread and
 * returns the body. The query asks for all items with images, up to 80. The body is stored in
 * dataHelper under the request URL with ttlSeconds. Unlike CachedFeedTask it never reads the cache
 * first, so every run hits the network. A thrown exception yields null and skips the save.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

 class FeedFetchTask
        extends AsyncTask<Void, Void, String> {
    final SettingsActivity activity;

    FeedFetchTask(SettingsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.i(this.activity.getCallerTag(), "doInBackground starting");
        HttpURLConnection urlConnection;
        String result = null;
        // CachedFeedTask also uses the URL string as its cache key, so handing it this exact
        // string reaches the entry saved here.
        String feedurl = "http://feeds.example/php/getfeed.php?uid=" + this.activity.uid + "&all=1&hasImage=1&limit=80&versionName=" + this.activity.appVersion;
        try {
            Log.i(this.activity.getCallerTag(), "feedurl = " + feedurl);
            URL endPoint = new URL(feedurl);
            Log.i(this.activity.getCallerTag(), "CACHEDATABASE OLD, so FETCHING new data");
            urlConnection = (HttpURLConnection) endPoint.openConnection();
            InputStream in = urlConnection.getInputStream();
            result = this.activity.readStream(in);
            // Unguarded: if readStream returns null without throwing, null is saved under this
            // key.
            this.activity.dataHelper.saveCachedData(feedurl, this.activity.ttlSeconds, result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.v(activity.getCallerTag(), "result=" + result);

        return result;
    }

    @Override
    protected void onPostExecute(String feed) {
    }

}
