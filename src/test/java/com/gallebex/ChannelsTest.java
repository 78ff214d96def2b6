/*
 * Robolectric tests of the channel menu shown for localization 1. startWithChannels sets that
 * preference and starts a first lock screen, whose resume fetches the channel list, then destroys
 * it. A second lock screen then shows a sliding menu that lists three channels in place of the
 * topic list. Rows are clicked through performItemClick, and shows() polls until the pager holds
 * the expected page count and the first two pages' headlines.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.datamodel.Ad;
import com.gallebex.ui.CacheDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** With localization uid 1 the menus swap and the channel list switches the channel feed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void uidOneListsChannelsAndClickLoadsChannelFeed() throws Exception {
		LockActivity lock = startWithChannels();
		ListView channels = lock.findViewById(IdRes.channels);
		// Requests made before this point are ignored by the asked() check below.
		int m = Robo.server().requests().size();
		click(channels, 1);
		// the pages show the RSS channel's items, kept in allAds too
		assertTrue(Robo.waitUntil(() -> shows(lock, 5, "Storm season starts early on the coast", "Ports report record container traffic")));
		assertTrue(holds(lock, "Storm season starts early on the coast"));
		// articleUrl follows the channel's first item.
		assertEquals("http://articles.example/2028", lock.articleUrl);
		assertTrue(FeedTest.asked(m, "http://rss.example/worldwire.xml"));
		assertFalse(lock.slidingMenu.isMenuShowing());
		// getView builds a fresh row with no recycled view, so its typeface reflects the adapter's
		// current choice.
		assertEquals(Typeface.BOLD_ITALIC, ((TextView) channels.getAdapter().getView(1, null, channels)
				.findViewById(IdRes.channelname)).getTypeface().getStyle());
		// a server channel: the ads of publisher 64
		click(channels, 0);
		assertTrue(Robo.waitUntil(() -> shows(lock, 22, "City council approves new bike lanes", "Phone makers race to longer battery life")));
		assertTrue(FeedTest.asked(m, "http://ads.example/getads/64"));
		assertEquals(0, lock.channelIndex);
		// adNid now follows the server channel's page 0 article.
		assertEquals(530, lock.adNid);
		// a topic chosen afterwards is shown again
		FeedTest.selectRow(lock, "Sports");
		TopicsTest.shows(lock, "Sports", 5, "Late goal sends home side to the final");
	}

	@Test
	public void rssChannelWithoutItemsLeavesLockScreenOpen() throws Exception {
		// the feed's answer is in the cache, which RssFeedTask reads before the network
		new CacheDatabase(RuntimeEnvironment.getApplication()).saveCachedData("http://rss.example/worldwire.xml", 3600,
				"<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>World Wire</title></channel></rss>");
		LockActivity lock = startWithChannels();
		ListView channels = lock.findViewById(IdRes.channels);
		click(channels, 1);
		// Zero pages is the expected result. The test then checks that the activity did not close
		// itself over it.
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 0));
		assertFalse(lock.isFinishing());
		// the menu still switches channels
		lock.slidingMenu.toggle(false);
		click(channels, 0);
		assertTrue(Robo.waitUntil(() -> shows(lock, 22, "City council approves new bike lanes", "Phone makers race to longer battery life")));
	}

	/** Edition uid 1: the lock screen's resume loads its channels; the next lock screen swaps the menus. */
	static LockActivity startWithChannels() throws Exception {
		// commit() puts the preference in place before the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("localization", "1").commit();
		int n = Robo.server().requests().size();
		ActivityController<LockActivity> first = Robo.startLock();
		assertTrue(FeedTest.asked(n, "http://channels.example/channels/1/"));
		// The first lock screen still shows the topic menu; its channel list is hidden.
		assertEquals(View.GONE, first.get().findViewById(IdRes.channels).getVisibility());
		// The first screen is torn down fully so the next start builds a fresh activity.
		first.pause().stop().destroy();
		LockActivity lock = Robo.startLock().get();
		ListView channels = lock.findViewById(IdRes.channels);
		// Three channels, from the list the first screen fetched.
		assertTrue(Robo.waitUntil(() -> channels.getCount() == 3));
		lock.slidingMenu.toggle(false);
		assertTrue(channels.isShown());
		assertFalse(lock.findViewById(IdRes.menulistview).isShown());
		return lock;
	}

	static boolean shows(LockActivity lock, int pages, String first, String second) {
		// Checks that page 1 exists before text() reads both pages' views.
		return lock.pagerAdapter.getCount() == pages && FeedTest.page(lock, 1) != null
				&& first.equals(FeedTest.text(lock, 0, IdRes.message)) && second.equals(FeedTest.text(lock, 1, IdRes.message));
	}

	static void click(ListView list, int position) {
		// Passes the row view the adapter builds, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static boolean holds(LockActivity lock, String title) {
		// Searches allAds, the whole fetched set, not only the ads on the pager.
		for (Ad ad : lock.allAds.getAds()) {
			if (title.equals(ad.getTitle())) return true;
		}
		return false;
	}
}
