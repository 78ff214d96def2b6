/*
 * Robolectric tests of how the lock screen fills its pager: which feed URLs it requests and in
 * what order, cache hits that skip the network, loading more at the last page, refresh, and pages
 * that stay usable after bad answers. Each test records the server's request count first and
 * checks only later requests, through since, asked and find. Page views are read through the
 * adapter's fragments, and an image counts as loaded by its bitmap width.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.datamodel.Ad;
import com.gallebex.views.AdView;
import com.gallebex.views.AdView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's feed, fetched by the tasks from the feed server stand-in, page by page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * The all-articles feed URL. Each use appends the app's version, so it matches the key the
	 * lock screen caches under.
	 */
	static final String ALL = "http://feeds.example/php/getfeed.php?uid=64&all=1&hasImage=1&limit=80&versionName=";

	@After
	public void tearDown() {
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	@Test
	public void startFillsPagerWithCurrentTopicPageByPage() throws Exception {
		int n = Robo.server().requests().size();
		LockActivity lock = Robo.startLock().get();
		// Everything requested while the lock screen started.
		List<String> asked = since(n);
		// channels first, then the current topic: LockFeed, a news search
		int channels = find(asked, "http://channels.example/channels/64/");
		// find returns the first matching index, so this checks that the topic search comes after
		// the channels request.
		assertTrue(channels >= 0 && find(asked, "http://news.search.example/news?q=LockFeed&format=rss&first=1") > channels);
		// Five search articles plus the default last page that offers more topics.
		assertEquals(6, lock.pagerAdapter.getCount());
		assertEquals("City council approves new bike lanes", text(lock, 0, IdRes.message));
		assertEquals("LockFeed", text(lock, 0, IdRes.source));
		assertTrue(Robo.waitUntil(() -> loaded(page(lock, 0).findViewById(IdRes.ad))));
		// a page made now shows the placeholder until its image has come
		lock.pager.setCurrentItem(3, false);
		// Page 4 is built as the neighbour of page 3 and is read at once, before its image
		// arrives.
		ImageView image = page(lock, 4).findViewById(IdRes.ad);
		// The placeholder is recognised by the resource id its drawable was created from.
		assertEquals(DrawableRes.loading_screen, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(Robo.waitUntil(() -> loaded(image)));
		// the search ends with the default page that offers the next topics
		assertEquals(View.VISIBLE, page(lock, 5).findViewById(IdRes.next_topics).getVisibility());
		assertEquals("TRENDING", text(lock, 5, IdRes.t1));
	}

	@Test
	public void categoryUsesCacheLoadsMoreOnLastPageAndRefreshes() throws Exception {
		LockActivity lock = Robo.startLock().get();
		String all = ALL + lock.appVersion;
		// Seeds the cache, under the full feed's key, with the server's newest three articles.
		lock.cacheDatabase.saveCachedData(all, lock.cacheTtlSeconds,
				new Scanner(new URL("http://feeds.example/php/getfeed.php?uid=64&all=1&hasImage=1&limit=3").openStream()).useDelimiter("\\A").next());
		int n = Robo.server().requests().size();
		selectRow(lock, "Technology");
		// the cached newest three give one Technology article and the loading page
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 2 && page(lock, 0) != null));
		// Served from the cache: the full feed was not requested.
		assertFalse(asked(n, all));
		assertEquals("Phone makers race to longer battery life", text(lock, 0, IdRes.message));
		assertEquals("11 minutes ago", text(lock, 0, IdRes.adtime));
		// Swiping to the loading page makes the pager ask for older Technology articles, naming
		// 2029 in the request.
		swipeTo(lock, 1);
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 6 && !lock.refreshing));
		assertTrue(asked(n, "http://feeds.example/php/getfeed.php?uid=64&category=Technology&hasImage=1&limit=25&before=2029"));
		// the refresh button fetches again though the cache holds the feed
		lock.findViewById(IdRes.refresh).performClick();
		// Refresh fetches the full feed again despite the cache, and allAds grows to 26.
		assertTrue(Robo.waitUntil(() -> asked(n, all) && lock.allAds.getAds().size() == 26));
		// Trending: the top articles, best first; its last page asks AdsFeedTask for more
		lock.getWindow().getDecorView().findViewWithTag("trending").performClick();
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 9 && page(lock, 0) != null));
		assertTrue(asked(n, "http://feeds.example/php/getfeed.php?uid=64&top=1&hasImage=1&limit=80&versionName="));
		assertEquals("Late goal sends home side to the final", lock.currentAds.getAds().get(1).getTitle());
		swipeTo(lock, 8);
		// Page 8 is the last Trending page, so swiping there requests the next page.
		assertTrue(Robo.waitUntil(() -> asked(n, "category=Trending&hasImage=1&limit=25&before=2014") && !lock.refreshing));
		// an empty next page adds nothing
		assertEquals(9, lock.pagerAdapter.getCount());
	}

	@Test
	public void harmlessMistakesLeaveUsablePages() throws Exception {
		LockActivity lock = Robo.startLock().get();
		// an unparsable answer: the topic keeps just its loading page
		lock.cacheDatabase.saveCachedData(ALL + lock.appVersion, lock.cacheTtlSeconds, "<html>busy</html>");
		selectRow(lock, "Art & Design");
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 1 && page(lock, 0) != null));
		// Only the loading page remains, with its placeholder text.
		assertEquals("(loading more)", text(lock, 0, IdRes.message));
		// a search result without an image is dropped
		selectRow(lock, "Sports");
		assertTrue(Robo.waitUntil(() -> lock.pagerAdapter.getCount() == 5 && page(lock, 0) != null));
		// The Marathon result, which had no image, is not among the pages.
		for (Ad ad : lock.currentAds.getAds()) assertFalse(ad.getTitle().startsWith("Marathon"));
	}

	static void selectRow(LockActivity lock, String title) {
		ListView menu = lock.findViewById(IdRes.menulistview);
		for (int i = 0; i < menu.getCount(); i++) {
			// Clicks every row whose topic title matches, with a null view. Rows are mapped to
			// topics through leftMenuAdapter.
			if (lock.leftMenuAdapter.getTopic(i).getTitle().equals(title)) menu.performItemClick(null, i, i);
		}
	}

	/** Swipes to the page; a second later the pager checks for the last page. */
	static void swipeTo(LockActivity lock, int position) {
		lock.pager.setCurrentItem(position, true);
		// 1100 ms covers the one-second delay before the pager checks for the last page, plus a
		// margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	static View page(LockActivity lock, int position) {
		android.app.Fragment f = lock.pagerAdapter.getFragment(position);
		// Returns null while the adapter has not built that position's fragment, so waits can poll
		// on it.
		return f == null ? null : f.getView();
	}

	static String text(LockActivity lock, int position, int id) {
		return ((TextView) page(lock, position).findViewById(id)).getText().toString();
	}

	/** The feed server's pictures are 96 px wide. */
	static boolean loaded(ImageView image) {
		// A bitmap 96 wide means the downloaded picture has replaced the placeholder.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96;
	}

	static List<String> since(int from) {
		try {
			List<String> all = Robo.server().requests();
			// subList is a view over the server's list, from index from to the end.
			return all.subList(from, all.size());
		} catch (Exception e) {
			// Wrapped as AssertionError so the lambdas passed to waitUntil, which call asked, need
			// no throws clause.
			throw new AssertionError(e);
		}
	}

	static boolean asked(int from, String url) {
		return find(since(from), url) >= 0;
	}

	static int find(List<String> requests, String url) {
		for (int i = 0; i < requests.size(); i++) {
			// Uses contains, so any part of a URL, such as its query, is enough to match.
			if (requests.get(i).contains(url)) return i;
		}
		return -1;
	}

	@Test
	public void pictureSetBeforeLayoutFillsThePageOnceLaidOut() {
		// A 96 by 64 picture placed in a 320 by 470 view.
		Bitmap picture = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
		for (ImageView view : Arrays.asList(new AdView(RuntimeEnvironment.getApplication()),
				new AdView2(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()))) {
			view.setScaleType(ImageView.ScaleType.MATRIX);
			view.setImageBitmap(picture);
			view.layout(0, 0, 320, 470);
			// The draw runs after layout, once the view has its size.
			view.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
			float[] matrix = new float[9];
			view.getImageMatrix().getValues(matrix);
			// The picture is scaled to the view's height: 470 / 64 ≈ 7.34, for both view classes,
			// even though it was set before layout.
			assertEquals(470f / 64, matrix[Matrix.MSCALE_X], 0.001f);
		}
	}
}
