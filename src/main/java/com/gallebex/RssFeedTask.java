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

/**
 * Loads the first given RSS URL, from the cache when present, and drops items without a link. On
 * the UI thread it appends them to allAds, shows them on the pages and applies per-channel image
 * and title rewrites.
 */
class RssFeedTask extends AsyncTask<String, Void, Void> {
	final LockActivity activity;

	List<Ad> ads = null;

	String result;

	RssFeedTask(LockActivity a) {
		activity = a;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... inUrls) {
		Log.i(activity.callerTag(), "doInBackground starting");

		PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());

		// Only the first argument is used.
		String feedUrl = inUrls[0];
		boolean fetched = false;

		try {
			Log.i(activity.callerTag(), "feedurl = " + feedUrl);
			// connect and download
			URL url = new URL(feedUrl);

			long now = System.currentTimeMillis()/1000;

			String rssData1 = (String)activity.cacheDatabase.getCachedData(feedUrl, (int)(now));
			Log.i(activity.callerTag(),"CACHEDATABASE RSS AT " + feedUrl);
			Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE " + rssData1);
			// Any cached value is used. There is no forced refresh here.
			if (rssData1 != null) {
				// if it exists, don't fetch anything
				Log.i(activity.callerTag(),"CACHEDATABASE RSS VALUE USED");
				result = rssData1;
			} else {
				Log.i(activity.callerTag(),"CACHEDATABASE OLD, so FETCHING new data");
				// if not, load it from the web!
				HttpURLConnection urlConnection = (HttpURLConnection)
						url.openConnection();
				InputStream in = urlConnection.getInputStream();

				result = activity.readStream(in);
				// Cached below once it parses, so a response that fails is fetched again.
				fetched = true;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e(activity.callerTag(),
				"time start " + SystemClock.currentThreadTimeMillis());

		try {
			// If the cache lookup or download failed, result may be null here. A parser exception
			// returns with ads null, and onPostExecute then does nothing.
			SaxFeedParser parser = new SaxFeedParser(result);
			ads = parser.parseAds();
			if (fetched) activity.cacheDatabase.saveCachedData(feedUrl, activity.cacheTtlSeconds, result);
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
			Ad ad = iterator.next();
			// Only a missing URL removes an item. Items without an image are kept.
			if (ad.getUrl() == null) {
				Log.e(activity.callerTag(), " -----------   REmoving Blank Ad");
				iterator.remove();

			} else {
				Log.e(activity.callerTag(), " -----------    RSS START");
				Log.e(activity.callerTag(),
						"testRss getTitle =  " + ad.getTitle());
				Log.e(activity.callerTag(), "testRss getUrl   =  " + ad.getUrl());
				Log.e(activity.callerTag(),
						"testRss getImage =  " + ad.getImage());
				Log.e(activity.callerTag(), " -----------    RSS END");
			}

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (this.ads != null) {
			// ADAPTER NOTIFICATION MUST COME FROM UI THREAD!!

			for (Ad ad : ads) {
				activity.allAds.getAds().add(ad);
			}
			// the pages show this channel's items
			activity.currentAds.setAds(new ArrayList<Ad>(ads));

			// Walks currentAds, which now hold just this channel's items.
			for (Ad ad : activity.currentAds.getAds()) {
				try {
					String preloadImage = ad.getBestImage();


					Log.d(activity.callerTag(),
							"Rss getBestImage =  " + preloadImage);

					// Rules are keyed on the channel at channelIndex. Each has its own try, so a
					// failing rule, such as one hit by a null image, does not stop the later ones.
					if (activity.channels.getChannels()
							.get(activity.channelIndex).getUid() == 6
							|| activity.channels.getChannels()
							.get(activity.channelIndex).getNid() == 106) {
						// switch to the larger image variant
						try {
							preloadImage = preloadImage.replace("_sm.jpg", "_p9.jpg");
						} catch (Exception ex) {
							com.c.a.v.a(ex);
							ex.printStackTrace();
						}
					}

					if (activity.channels.getChannels()
							.get(activity.channelIndex).getUid() == 9) {
						// keep only the last http:// URL of a proxied image
						try {
							int runoffIndex = preloadImage.lastIndexOf("http://");
							if (runoffIndex > 0) {
								preloadImage = preloadImage.substring(runoffIndex);
							}
						} catch (Exception ex) {
						}
					}

					if (activity.channels.getChannels()
							.get(activity.channelIndex).getUid() == 12) {
						// BILD USE WAP
						try {
							String newUrl = ad.getUrl().replace("www.bild.de",
									"wap.bild.de");
							ad.setUrl(newUrl);
						} catch (Exception ex) {
						}
					}

					if (activity.channels.getChannels()
							.get(activity.channelIndex).getNid() == 117) {
						// drop the width parameter from the image URL
						try {
							preloadImage = preloadImage.replace("?w=555", "");
						} catch (Exception ex) {
						}
					}

					if (activity.channels.getChannels()
							.get(activity.channelIndex).getUid() == 61) {
						// clear the placeholder title "Photo"
						try {
							if (ad.getTitle().equals("Photo")) {
								ad.setTitle("");
							}
						} catch (Exception ex) {
						}
					}

					// The rewritten image is stored on the ad so the adapter shows it.
					ad.setImage(preloadImage);
					preloadImage = ad.getImage();
					Log.d(activity.callerTag(),"preloading (caching) " + preloadImage);

				} catch (Exception e) {
					// A failure affects only this ad, and the loop continues.
					e.printStackTrace();
				}
			}

			Log.e(activity.callerTag(), "adapterViewPager.notifyDataSetChanged();");
			activity.pagerAdapter.notifyDataSetChanged();

			// Reset only when out of range, so the user's current position is otherwise kept.
			if (activity.currentAdIndex >= activity.currentAds.getAds().size()) {
				activity.currentAdIndex = 0;
				Log.d(activity.callerTag(),
						" vpPager.setCurrentItem currentAdDisplayed="
								+ activity.currentAdIndex);
				activity.pager.setCurrentItem(activity.currentAdIndex);
			}

			// the shown page's url and nid; a channel without items leaves no page
			Ad shown = activity.getAd(activity.currentAdIndex);
			if (shown != null) {
				activity.articleUrl = shown.getUrl();
				activity.adNid = shown.getNid();
			}
			Log.d(activity.callerTag(),
					"new feed, setting gallebexURL " + activity.articleUrl
							+ " currentAdDisplayed="
							+ activity.currentAdIndex);

			activity.refreshPager();
		}
	}

}
