/*
 * Fetches one feed URL off the UI thread, preferring the copy that the owning SettingsActivity's
 * dataHelper holds and going to the network only when getCachedData returns null. A fresh download
 * is stored back with the activity's ttlSeconds. Any exception falls back to the cached copy at
 * any age. onPreExecute and onPostExecute are empty, so nothing reaches the UI when the task ends.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

 class CachedFeedTask
        extends AsyncTask<String, Void, String> {
    final SettingsActivity activity;

    CachedFeedTask(SettingsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        Log.i(this.activity.getCallerTag(), "CACHEDATABASE doInBackground starting");

        String result = null;
        // Only the first parameter is read; it sits outside the try, so executing with no
        // arguments throws instead of using the cache fallback.
        String feedurl = params[0];
        Log.i(this.activity.getCallerTag(), "originalUrl " + feedurl);
        try {

            // Built before the cache lookup, so a malformed URL goes straight to the catch and its
            // age-0 cache read.
            URL endPoint = new URL(feedurl);


            // Current time in whole seconds, e.g. 1700000000123 ms becomes 1700000000, handed to
            // getCachedData; a null answer sends control to the download branch.
            int bustcache = (int) (System.currentTimeMillis() / 1000L);
            result = this.activity.dataHelper.getCachedData(feedurl, bustcache);

            Log.i(this.activity.getCallerTag(), "CACHEDATABASE VALUE " + result);
            if (result != null) {

                Log.i(this.activity.getCallerTag(), "CACHEDATABASE VALUE USED");
            } else {

                Log.i(this.activity.getCallerTag(), "CACHEDATABASE OLD, so FETCHING new data");
                HttpURLConnection urlConnection = (HttpURLConnection) endPoint.openConnection();
                InputStream in = urlConnection.getInputStream();
                result = this.activity.readStream(in);
                // Only a non-null body is written back, so this path never stores null in the
                // cache.
                if (result != null) {
                    this.activity.dataHelper.saveCachedData(feedurl, this.activity.ttlSeconds, result);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // fall back to whatever is cached, regardless of age
            result = this.activity.dataHelper.getCachedData(feedurl, 0);
        }


        Log.e(activity.getCallerTag(), "CACHEDATABASE result=" + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
    }

}
