/*
 * Loads the channel list from the URL passed to execute, preferring a current cache entry, then
 * starts the task that loads the selected content. onPreExecute may start a separate ad fetch.
 * fetchData runs off the UI thread and returns cached, fresh or stale JSON. parseChannels decodes
 * that JSON into activity.channels, keeps channelIndex in range and gives the channels to the menu
 * adapter. Which content task follows depends on isConsumer: for consumers it is chosen by the
 * current topic, otherwise by the selected channel's source.
 */
package com.gallebex;

import android.os.AsyncTask;
import android.util.Log;

import com.gallebex.datamodel.Channels;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Fetch the channels from the server (or the cache) and pass the result to the parser
 */
class ChannelsLoadTask extends AsyncTask<String, Void, String> {

    final LockActivity activity;

    /**
     * When true, onPreExecute starts no extra ad fetch; this class itself never sets it.
     */
    boolean skipCache = false;

    @Override
    protected String doInBackground(String... urls) {
        return fetchData(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        parseChannels(result);
    }

    ChannelsLoadTask(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

        if (!skipCache) {
            if(activity.isConsumer){
                // Runs alongside the channel load, and only when isConsumer is set.
                new GallebexAdsFetchTask(activity).execute(65);
            }
        }
    }

    /**
     * Fetched data takes 2 paths.
     * 1. CACHE      - a new cache entry is created or an old one retrieved if the cache exists and the cache entry has not expired.
     * 2. DIRECT GET -if cacheing fails or the cache has expired, the server is called directly
     */
    protected String fetchData(String... urls) {

        Log.i(activity.callerTag(), "CACHEDATABASE doInBackground starting");
        String result2;
        // Only the first URL is used. It is read before the try, so calling execute with no
        // argument throws out of doInBackground.
        String originalUrl = urls[0]; //passed parameter

        Log.i(activity.callerTag(), "originalUrl " + originalUrl);

        try {
            URL url = new URL(originalUrl);

            // Attempt to get a cache hit
            result2 = activity.cacheDatabase.getCachedData(originalUrl, (int) (System.currentTimeMillis() / 1000));

            Log.i(activity.callerTag(), "CACHEDATABASE VALUE " + result2);

            // CASE 1:  we have a current cache hit, use it
            if (result2 != null) {
                Log.i(activity.callerTag(), "CACHEDATABASE VALUE USED");
            }
            else {
                //CASE 2:  no cache hit, so call the server to get the data, and regenerate the cache entry with the resulting json
                // if it is not null
                Log.i(activity.callerTag(), "CACHEDATABASE OLD, so FETCHING new data");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                result2 = activity.readStream(in);
                if (result2 != null) {
                    // The save uses the same URL key as the lookups, so later runs and the
                    // fallback below find this entry.
                    activity.cacheDatabase.saveCachedData(originalUrl, activity.cacheTtlSeconds, result2);
                }
                // Adds the body's length to the channel fetch total that the size log reports.
                activity.fetchChannelsCount = activity.fetchChannelsCount + result2.length();
                Log.i(activity.callerTag(), "fetchChannelsDataSize = " + activity.fetchChannelsCount);


            }
        }
        // CASE 3: exception caught.  Make one last attempt to find a stale value
        catch (Exception e) {
            e.printStackTrace();
            // Any exception from building the URL, connecting, reading or saving ends up here, and
            // the return is null if no entry exists at all.
            result2 = activity.cacheDatabase.getCachedData(originalUrl, 0);
        }
        Log.e(activity.callerTag(), "CACHEDATABASE result=" + result2);
        return result2;
    }

    protected void parseChannels(String result) {
        if (result != null) {
            try {
                // On a decode failure, channels keeps its previous value, so the code below works
                // on the old list.
                activity.channels =  activity.jsonMapper.readValue(result, Channels.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Set whenever a non-null body arrived, even if decoding it failed.
            activity.lastFetchTime = System.currentTimeMillis();
            if (activity.channels != null) {
                Log.e(activity.callerTag(), "!     channels.getChannels().size()=" + activity.channels.getChannels().size());
                // Reset the channel index if it is out of range
                if (activity.channelIndex >= activity.channels.getChannels().size()) {
                    // For example, with 3 channels and channelIndex 5, the index becomes 0 and the
                    // first channel is loaded.
                    activity.channelIndex = 0;
                }


                // the right menu lists the channels in both builds (shown for uid 1 and 52)
                activity.channelAdapter.setChannels(activity.channels);

                if(activity.isConsumer){

                    // Trending is checked before the feed type, so a Trending topic always goes to
                    // TrendingAdsTask whatever its feed type.
                    if(activity.currentTopic.getTitle().equalsIgnoreCase("Trending")){
                        new TrendingAdsTask(activity, false).execute();
                    }
                    else if(activity.currentTopic.getFeedType().equals("BING")) {
                        new BingRssTask(activity).execute();
                    }
                    else {
                        new ArticlesFetchTask(activity, false).execute();
                    }
                }
                else {
                    // an empty list leaves index 0 out of range too: no channel is loaded
                    if (!activity.channels.getChannels().isEmpty() && activity.channels.getChannels().get(activity.channelIndex).getSource().equals("RSS")) {
                        // The selected channel's feed URL is the task's only argument.
                        new RssFeedTask(activity).execute(activity.channels.getChannels().get(activity.channelIndex).getFeedurl());
                    }

                    if (!activity.channels.getChannels().isEmpty() && activity.channels.getChannels().get(activity.channelIndex).getSource().equals("Gallebex Server")) {
                        // The two source checks are independent: a channel matching neither starts
                        // no task, yet the action icons are still updated.
                        new AdsFetchTask(activity).execute(activity.channels.getChannels().get(activity.channelIndex).getUid());
                    }

                    activity.updateActionIcons();
                }
            }
        }
    }
}
