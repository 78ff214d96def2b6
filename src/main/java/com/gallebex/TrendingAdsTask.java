/*
 * Loads the trending ads for the current uid and app version and installs them as the Trending
 * category. fetchArticles runs in the background: it uses a current cache entry unless
 * forceRefresh is set, and otherwise downloads and re-caches the feed. parseTrending stores the
 * decoded list under the Trending key, with the activity's loadingAd appended. It then asks the
 * activity to refresh the ads for its topic and moves the pager back to the first ad. The refresh
 * animation starts before the fetch and stops after parsing, whatever the outcome.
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

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Fetch trending ads from the server (or the cache) and pass the result to the parser
 */
class TrendingAdsTask extends AsyncTask<Void, Void, String> {



    final LockActivity activity;


    /**
     * Set only by the constructor. When true, a valid cache entry is bypassed, but the fresh
     * result is still written back to the cache.
     */
    boolean forceRefresh = false;

    @Override
    protected String doInBackground(Void... urls) {
        return fetchArticles(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        parseTrending(result);
    }

    public TrendingAdsTask(LockActivity activity, boolean forceRefresh){
        this.activity = activity;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void onPreExecute() {
        activity.animateRefresh(true);

    }

    protected String fetchArticles(Void... urls) {
        Log.i(activity.callerTag(), "doInBackground starting");
        String result2= null;

        String feedUrl;
        String result2url;



            feedUrl = "http://feeds.example/php/getfeed.php?uid=" + activity.uid + "&top=1&hasImage=1&limit=80&versionName=" + activity.appVersion;


        try {
            Log.i(activity.callerTag(),"feedurl = "+feedUrl);
                URL url = new URL(feedUrl);

                long nowInSecsSinceEpoch = System.currentTimeMillis()/1000;

                // The exact URL, including versionName, is the cache key, so a new app version
                // does not hit an older version's entry.
                result2url= feedUrl;

                // Attempt to get a cache hit
                result2 = activity.cacheDatabase.getCachedData(result2url, (int) nowInSecsSinceEpoch);

                // CASE 1:  we have a current cache hit, use it
                if (result2!=null && !forceRefresh )  Log.i(activity.callerTag(),"CACHEDATABASE articles USED" );
                else {
                    //CASE 2:  no cache hit or a forced refresh, so call the server to get the data, and regenerate
                    //the cache entry with the resulting json
                    Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new articles" );
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    result2 = activity.readStream(in);
                    activity.cacheDatabase.saveCachedData(result2url, activity.cacheTtlSeconds, result2);

                    activity.fetchConsumerCount = activity.fetchConsumerCount + result2.length();
                    Log.i(activity.callerTag(), "fetchConsumerDataSize = " + activity.fetchConsumerCount);
                }

        } catch (MalformedURLException e) {
            // Only these two exception types are caught. Both yield null, so parseTrending leaves
            // the stored Trending list unchanged.
            e.printStackTrace();
            result2 = null;
        } catch (IOException e) {
            e.printStackTrace();
            result2 = null;
        }
        Log.v(activity.callerTag(), "result=" + result2);
        return result2;
    }

    protected void parseTrending(String result) {
        try {
            if (result != null) {
                try {

                   ArrayList<Ad> temp = activity.jsonMapper.readValue(result, new TrendingAdTypeRef(this));
                    // loadingAd becomes the last page, after all decoded ads.
                    temp.add(activity.loadingAd);

                    activity.adsByCategory.put("Trending", temp);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs even when nothing new was stored, so the pager is reset from whatever the map
            // already holds.
            activity.refreshAdsForTopic();

            activity.currentAdIndex = 0;
            // Reads ad 0: an empty currentAds list throws here, and the outer catch skips the
            // pager reset, but the animation still stops.
            activity.articleUrl = activity.currentAds.getAds().get(0).getUrl();
            activity.adNid = activity.currentAds.getAds().get(0).getNid();
            Log.d(activity.callerTag(), " vpPager.setCurrentItem currentAdDisplayed=" + activity.currentAdIndex);
            activity.pager.setCurrentItem(activity.currentAdIndex);


            activity.refreshPager();

        }
        catch(Exception e){
            e.printStackTrace();
        }
        activity.animateRefresh(false);

    }
}
