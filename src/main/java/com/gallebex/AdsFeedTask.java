/*
 * Loads an older page of ads for the current category and adds it to the activity's ad store.
 * onPreExecute marks the activity as refreshing and starts the refresh animation. fetchAds then
 * runs off the UI thread: it builds the feed URL from the uid, the encoded category and the
 * current list's minimum asset value, downloads the response and stores it in the cache. parseAds
 * runs on the UI thread to decode the JSON, append the ads, rebuild the ad map and refresh the
 * pager. Every path through parseAds ends by clearing the refreshing flag and stopping the
 * animation.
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

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Fetch more ads from the server and pass the result to the the parser
 */
class AdsFeedTask extends AsyncTask<Void, Void, String> {

    final LockActivity activity;

    @Override
    protected String doInBackground(Void... urls) {
        return fetchAds(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        parseAds(result);
    }

    AdsFeedTask(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.refreshing = true;
        activity.animateRefresh(true);
    }

    protected String fetchAds(Void... urls) {
        Log.i(activity.callerTag(), "doInBackground starting");
         // Stays null if the URL is bad or the connection or read fails, and parseAds treats null
         // as nothing to add.
         String result= null;


        String rssFeedUrl = "";
        String category = "";

            try {
                // If encoding throws, category stays empty and the request is sent with an empty
                // category value.
                category = URLEncoder.encode(activity.currentAds.getCategory(), "UTF-8");
            } catch (UnsupportedEncodingException e) {

                //handle UnsupportedEncodingException...if it's gonna happen at all, it'd happen for everyone
            }
            //single category
            rssFeedUrl = "http://feeds.example/php/getfeed.php?uid="+activity.uid+"&category="+category+"&hasImage=1&limit=25&before="+activity.currentAds.getMinAsset();

        // A topic titled Most Recent, in any letter case, replaces the single-category URL with
        // one for all categories. It is still paged by the same before value.
        if(activity.currentTopic.getTitle().equalsIgnoreCase("Most Recent")){
            rssFeedUrl = "http://feeds.example/php/getfeed.php?uid="+activity.uid+"&all=1&hasImage=1&limit=25&before="+activity.currentAds.getMinAsset();
        }



        try {
            Log.i(activity.callerTag(),"feedurl = "+rssFeedUrl);
            URL url = new URL(rssFeedUrl);


            String result2url= rssFeedUrl;

            // The cache is looked up, but its value is not used: fresh data is always fetched
            long nowInSecsSinceEpoch = System.currentTimeMillis()/1000;
            activity.cacheDatabase.getCachedData(result2url, (int) nowInSecsSinceEpoch);
            String data = null;

            if (data!=null)  Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE USED" );
            else {
                Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new data" );
                //call the server to get the data, and regenerate the cache entry with the resulting json
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                result = activity.readStream(in);

                // The entry is keyed by the full URL, so each before value gets its own cache
                // entry.
                activity.cacheDatabase.saveCachedData(result2url, activity.cacheTtlSeconds, result);

                // Adds the response's character count to the running consumer fetch total shared
                // with the other consumer tasks.
                activity.fetchConsumerCount = activity.fetchConsumerCount + result.length();
                Log.i(activity.callerTag(),"fetchConsumerDataSize = "+ activity.fetchConsumerCount );

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v(activity.callerTag(), "result=" + result);


        return result;
    }




    protected void parseAds(String json) {
        if(json==null){
            activity.refreshing = false;
            activity.animateRefresh(false);
        }
        else {



            try {


                for(Ad ad: activity.currentAds.getAds()){
                    Log.e(activity.callerTag(), "Before asset = "+ad.getAsset());
                }

                // Decodes a JSON array into a list of Ad. On a parse or mapping failure, the
                // adding and the map rebuild are skipped, but the pager is still notified below.
                ArrayList<Ad> newFeed = activity.jsonMapper.readValue(json, new AdsPageTypeRef(this));
                // New ads are appended to allAds; the Before and After loops log currentAds, which
                // this loop does not change directly.
                for(Ad ad:newFeed)

                    activity.allAds.getAds().add(ad);




                for(Ad ad: activity.currentAds.getAds()){
                    Log.e(activity.callerTag(), "After asset = "+ad.getAsset());
                }

                activity.populateAdsMap();
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
            catch (JsonMappingException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a successful decode and after a caught decode failure alike, so once a
            // body has arrived the pager is always refreshed and the refreshing state always
            // reset.
            Log.e(activity.callerTag(), "adapterViewPager.notifyDataSetChanged();");
            activity.pagerAdapter.notifyDataSetChanged();
            activity.refreshPager();

            activity.refreshing = false;
            activity.animateRefresh(false);
        }
    }


}
