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
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 13: with localization uid 1 the menus swap and the channel list switches the channel feed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void uidOneListsChannelsAndClickLoadsChannelFeed() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("localization", "1").commit();
		int n = Robo.server().requests().size();
		// the lock screen's resume reads the new uid and loads its channels; the next one swaps the menus
		ActivityController<LockActivity> first = Robo.startLock();
		assertTrue(FeedTest.asked(n, "http://channels.example/channels/1/"));
		assertEquals(View.GONE, first.get().findViewById(IdRes.channels).getVisibility());
		first.pause().stop().destroy();
		LockActivity lock = Robo.startLock().get();
		ListView channels = lock.findViewById(IdRes.channels);
		assertTrue(Robo.waitUntil(() -> channels.getCount() == 3));
		lock.slidingMenu.d(false);
		assertTrue(channels.isShown());
		assertFalse(lock.findViewById(IdRes.menulistview).isShown());

		int m = Robo.server().requests().size();
		click(channels, 1);
		assertTrue(Robo.waitUntil(() -> holds(lock, "Storm season starts early on the coast")));
		assertTrue(FeedTest.asked(m, "http://rss.example/worldwire.xml"));
		assertFalse(lock.slidingMenu.b());
		assertEquals(Typeface.BOLD_ITALIC, ((TextView) channels.getAdapter().getView(1, null, channels)
				.findViewById(IdRes.channelname)).getTypeface().getStyle());
		click(channels, 0);
		assertTrue(Robo.waitUntil(() -> holds(lock, "Coffee prices climb for a third month")));
		assertTrue(FeedTest.asked(m, "http://ads.example/getads/64"));
		assertEquals(0, lock.channelIndex);
	}

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static boolean holds(LockActivity lock, String title) {
		for (Ad ad : lock.allAds.getAds()) {
			if (title.equals(ad.getTitle())) return true;
		}
		return false;
	}
}
