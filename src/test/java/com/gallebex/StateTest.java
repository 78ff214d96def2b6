/*
 * Checks that LockActivity's saved state outlives the activity and a restart. The first test
 * corrupts the saved JSON so that the first start must fetch, then changes page, feeds and
 * categories and destroys the activity. It then scrambles the in-memory copies and expects a new
 * offline lock screen to show the old articles with no new feed fetches, and to read the feeds and
 * categories back. The second test picks topics through the UI, reruns the application's onCreate,
 * and expects the same topic, titles and menu offline.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;

import com.gallebex.datamodel.Ad;
import com.gallebex.datamodel.SearchFeed;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import feedserver.FeedServer;

/** The page, topics, subscriptions and articles kept by save/restorePreferences and save/restoreArticles. */
@RunWith(RobolectricTestRunner.class)
public class StateTest {

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	static List<String> titles(LockActivity lock) {
		List<String> titles = new ArrayList<String>();
		for (Ad ad : lock.currentAds.getAds()) titles.add(ad.getTitle());
		return titles;
	}

	/** Requests other than pictures (an image load of the first lock screen may still be on its way). */
	static long feedFetches(FeedServer server) {
		return server.requests().stream().filter(url -> !url.startsWith("http://images.example/")).count();
	}

	@Test
	public void pageTopicsSubscriptionsAndArticlesOutliveTheLockScreenAndTheServer() throws Exception {
		FeedServer server = Robo.server();
		// damaged saved state is skipped: the first lock screen loads from the server
		RuntimeEnvironment.getApplication().getSharedPreferences("GALLEBEX_ARTICLES", 0).edit()
				.putString("channels", "[").putString("adsFullSet", "{\"ads\":[").commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("GALLEBEX", 0).edit().putString("Topics", "[{").commit();
		ActivityController<LockActivity> controller = Robo.startLock();
		LockActivity lock = controller.get();
		GallebexApplication app = (GallebexApplication) lock.getApplication();
		lock.cacheTtlSeconds = 0; // what is fetched from here on is out of date at the restart
		ArticleActionsTest.onTechnology(lock);

		// screen off and on keeps the page (demoCount)
		lock.pager.setCurrentItem(2);
		// Screen off and on as pause and resume, with the activity kept.
		controller.pause().resume();
		assertEquals(2, lock.pager.getCurrentItem());

		// These changes are saved when the activity is destroyed; the copies taken here are
		// compared at the end.
		app.getFeeds().add(new SearchFeed(0, "Mars", "BING", true));
		app.getCategories().remove("Business");
		Set<String> subscriptions = new HashSet<String>(app.getCategories());
		List<String> shown = titles(lock);
		controller.pause().stop().destroy();
		// what the next lock screen has to read back
		app.getFeeds().remove(app.getFeeds().size() - 1);
		// Emptied in memory, so equality at the end shows the categories were read back from
		// storage.
		app.setCategories(new HashSet<String>());

		long fetches = feedFetches(server);
		startOffline(app, next -> {
			// With a cache TTL of 0 the saved articles are out of date, yet offline they are still
			// shown and the fetch count stays the same.
			assertTrue(Robo.waitUntil(() -> next.currentAds.getAds().size() > 1 && ArticleActionsTest.page(next) != null));
			assertEquals(shown, titles(next));
			assertEquals(fetches, feedFetches(server));
		});
		assertEquals("Mars", app.getFeeds().get(app.getFeeds().size() - 1).getTitle());
		assertEquals(subscriptions, app.getCategories());
	}

	@Test
	public void topicChoicesOutliveARestartOfTheProcess() throws Exception {
		ActivityController<LockActivity> controller = Robo.startLock();
		LockActivity lock = controller.get();
		// Manage topics: Sports off; then Art & Design from the left menu
		FirstLaunchTest.tap(lock.findViewById(IdRes.button_manage));
		Dialog chooser = ((DialogFragment) lock.getFragmentManager().findFragmentByTag("ChooseCategoryDialog")).getDialog();
		((ListView) chooser.findViewById(IdRes.topiclistview)).performItemClick(null, 5, 5);
		FirstLaunchTest.tap(chooser.findViewById(IdRes.button_done));
		FeedTest.selectRow(lock, "Art & Design");
		TopicsTest.shows(lock, "Art & Design", 5, "A museum reopens with a glass roof");
		List<String> menu = menu(lock), shown = titles(lock);
		assertFalse(menu.contains("SPORTS"));
		controller.pause().stop().destroy();

		// the process ends; the restarted service's screen off opens the lock screen alone, offline
		GallebexApplication app = (GallebexApplication) lock.getApplication();
		// Runs onCreate again on the same application object, so the topics must come from what
		// was saved.
		app.onCreate();
		startOffline(app, next -> {
			TopicsTest.shows(next, "Art & Design", 5, "A museum reopens with a glass roof");
			assertEquals(shown, titles(next));
			assertEquals(menu, menu(next));
		});
	}

	interface LockCheck {
		void on(LockActivity lock) throws Exception;
	}

	/** Opens the lock screen as the screen-off path does, with the feed server out of reach, and checks it. */
	static void startOffline(GallebexApplication app, LockCheck check) throws Exception {
		// Kept so that the property can be put back once the check ends.
		String port = System.getProperty("http.proxyPort");
		// Port 0 gets a free port, and the socket is closed at once, so nothing listens there and
		// every connection through the proxy is refused.
		try (ServerSocket nobody = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(nobody.getLocalPort()));
		}
		try {
			Intent screenOff = new Intent(app, LockActivity.class).putExtra("fromScreenRec", true).putExtra("screenOn", false);
			check.on(Robolectric.buildActivity(LockActivity.class, screenOff).setup().get());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	static List<String> menu(LockActivity lock) {
		List<String> rows = new ArrayList<String>();
		// Upper-cased so titles compare the same whatever their case, as with SPORTS above.
		for (int i = 0; i < lock.leftMenuAdapter.getCount(); i++) rows.add(lock.leftMenuAdapter.getTopic(i).getTitle().toUpperCase());
		return rows;
	}
}
