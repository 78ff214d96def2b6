/*
 * Robolectric tests of what a reader does with the lock screen's current article: opening it by
 * click, swipe or read more, voting, sharing, the impression report on resume, the ad box,
 * analytics events, and the article view surviving recreation. Helpers switch topic and wait until
 * the current page carries a given asset; others read the current page, the analytics tracker and
 * the last URL the web view loaded. Server counters are read before an action and compared after
 * it, with Robo.waitUntil polling for the background reports.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.gallebex.activities.WebViewFragment;
import com.gallebex.datamodel.Ad;
import com.gallebex.datamodel.SearchFeed;
import com.google.ads.doubleclick.DfpAdView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import feedserver.FeedServer;

/** Open, vote on and share the shown article; impression, ad box and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {

	@After
	public void tearDown() {
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	/** Switches to a server topic and waits for its first article on page 0. */
	static void onTopic(LockActivity lock, String title, int asset) throws Exception {
		// Selects every feed whose title matches. The wait then passes only once the page at
		// currentAdIndex exists and carries the wanted asset.
		for (SearchFeed topic : ((GallebexApplication) lock.getApplication()).getFeeds()) {
			if (topic.getTitle().equals(title)) lock.selectTopic(topic);
		}
		assertTrue(Robo.waitUntil(() -> page(lock) != null && page(lock).ad.getAsset() == asset));
	}

	/** Technology: page 0 is article 2029 (nid 529). */
	static void onTechnology(LockActivity lock) throws Exception {
		onTopic(lock, "Technology", 2029);
	}

	static AdFragment page(LockActivity lock) {
		// Returns the page at currentAdIndex, not always pager position 0. The cast result is null
		// until the adapter has built that fragment.
		return (AdFragment) lock.pagerAdapter.getFragment(lock.currentAdIndex);
	}

	static Tracker tracker(LockActivity lock) {
		// Tracker keyed by the analytics string resource. Its sent hits are the events the app
		// logged.
		return GoogleAnalytics.getInstance(lock).getTracker(lock.getString(StringRes.analytics));
	}

	static String shownUrl(LockActivity lock) {
		// The URL the shadowed WebView loaded last, which is what the article view is showing.
		return shadowOf((WebView) lock.webViewFragment.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void clickSwipeAndReadMoreOpenTheArticleAndOnlyServerChannelsReportTheClick() throws Exception {
		FeedServer server = Robo.server();
		ActivityController<LockActivity> controller = Robo.startLock();
		LockActivity lock = controller.get();
		onTechnology(lock);
		View webBar = lock.findViewById(IdRes.webbar);
		// Baselines for article 529, so the asserts count only what this test adds.
		int clicks = server.clicks(529), impressions = server.impressions(529);

		// read more on an RSS channel opens the article but reports no click; the impression of the
		// screen off / on after it queues behind any click report (tasks run one by one)
		lock.channelIndex = 1;
		page(lock).getView().findViewById(IdRes.read_more).performClick();
		assertEquals("http://articles.example/2029", shownUrl(lock));
		assertEquals(View.VISIBLE, webBar.getVisibility());
		// Pausing and resuming stands for screen off and on, which sends an impression. Once that
		// impression has arrived, any click report queued before it would have arrived too, so an
		// unchanged click count proves none was sent.
		controller.pause().resume();
		assertTrue(Robo.waitUntil(() -> server.impressions(529) > impressions));
		assertEquals(clicks, server.clicks(529));

		lock.channelIndex = 0;
		// channelIndex 0 is a server channel, so this click and the swipe below are reported.
		page(lock).adView.performClick();
		assertEquals("http://articles.example/2029", shownUrl(lock));
		assertEquals(View.VISIBLE, webBar.getVisibility());
		assertTrue(Robo.waitUntil(() -> !lock.webViewFragment.isHidden()));
		// Back closes the article: the web bar goes at once, while the fragment hides only later,
		// hence the wait.
		lock.onBackPressed();
		assertEquals(View.GONE, webBar.getVisibility());
		assertTrue(Robo.waitUntil(() -> lock.webViewFragment.isHidden()));

		// a swipe up of more than 100dp opens it once, not also as a click on the image
		View screen = page(lock).adScreen;
		long t = SystemClock.uptimeMillis();
		// A 150 px upward drag at x 100: DOWN at y 400, then MOVE and UP at y 250, spread over 100
		// ms.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 250, 0));
		// Runs the posted main-thread work so the swipe's handling finishes before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://articles.example/2029", shownUrl(lock));
		assertEquals(View.VISIBLE, webBar.getVisibility());
		int links = 0;
		for (Map<String, String> hit : tracker(lock).getSentHits()) {
			if ("link".equals(hit.get("action"))) links++;
		}
		// Three link hits: read more, the image click and the swipe. The swipe did not add a
		// second hit as an image click.
		assertEquals(3, links);
		// Only the two opens made on channel 0, the click and the swipe, reach the server. Read
		// more on channel 1 did not.
		assertTrue(Robo.waitUntil(() -> server.clicks(529) == clicks + 2));
	}

	/**
	 * Reads the selected state under any container, so one helper checks both the page and the web
	 * bar.
	 */
	static void assertVotes(View buttons, boolean like, boolean dislike) {
		assertEquals(like, buttons.findViewById(IdRes.like).isSelected());
		assertEquals(dislike, buttons.findViewById(IdRes.dislike).isSelected());
	}

	@Test
	public void pageAndLockScreenVotesAgreeReachLikePhpAndAreReadBackPerArticle() throws Exception {
		FeedServer server = Robo.server();
		LockActivity lock = Robo.startLock().get();
		onTechnology(lock);
		View page = page(lock).getView(), webBar = lock.findViewById(IdRes.webbar);
		int likes = server.likes(2029), dislikes = server.dislikes(2029);

		page.findViewById(IdRes.like).performClick();
		assertVotes(page, true, false);
		assertVotes(webBar, true, false);
		webBar.findViewById(IdRes.dislike).performClick();
		assertVotes(page, false, true);
		assertVotes(webBar, false, true);
		// The server sees each vote once: one like, then one dislike.
		assertTrue(Robo.waitUntil(() -> server.likes(2029) == likes + 1 && server.dislikes(2029) == dislikes + 1));

		// the page kept for position 0 shows another article, then 2029 again: each with its own vote
		onTopic(lock, "Art & Design", 2023);
		// Page 0 now shows article 2023, which has no vote of its own.
		assertVotes(page(lock).getView(), false, false);
		onTechnology(lock);
		// Back on 2029, the last vote it received, the dislike, shows again.
		assertVotes(page(lock).getView(), false, true);
	}

	static void assertShared(LockActivity lock, Ad ad) {
		// The share button starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(lock).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ad.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Uses contains, not equals, so the text may carry more around the title, blank line and
		// URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ad.getTitle() + "\n\n" + ad.getUrl()));
	}

	@Test
	public void pageAndLockScreenShareOfferTheShownTitleAndUrl() throws Exception {
		LockActivity lock = Robo.startLock().get();
		page(lock).getView().findViewById(IdRes.share).performClick();
		assertShared(lock, lock.currentAds.getAds().get(0));
		// Page 0's article is 2030. The page's own share button and the web bar's share button,
		// after moving to page 1, each offer the article of the page they belong to.
		assertEquals("http://articles.example/2030", lock.currentAds.getAds().get(0).getUrl());
		lock.pager.setCurrentItem(1);
		lock.findViewById(IdRes.webbar).findViewById(IdRes.share).performClick();
		assertShared(lock, lock.currentAds.getAds().get(1));
	}

	static int impressionReports(FeedServer server) {
		int n = 0;
		for (String url : server.requests()) {
			// Counts every impression request in the log, whatever article it names.
			if (url.contains("/ads/impression/")) n++;
		}
		return n;
	}

	@Test
	public void resumeReportsTheShownArticleShowsTheAdBoxForDoubleclickAndSendsAnalytics() throws Exception {
		FeedServer server = Robo.server();
		ActivityController<LockActivity> controller = Robo.startLock();
		LockActivity lock = controller.get();
		int reports = impressionReports(server);
		// a news-search article has no node id: nothing to report
		controller.pause().resume();
		// Before the account preference is set, the ad box stays hidden.
		assertEquals(View.GONE, lock.dfpContainer.getVisibility());

		onTechnology(lock);
		int impressions = server.impressions(529);
		// commit() writes synchronously, so the resume below already sees the account.
		PreferenceManager.getDefaultSharedPreferences(lock).edit().putString("account", "Doubleclick").commit();
		controller.pause().resume();
		assertTrue(Robo.waitUntil(() -> server.impressions(529) > impressions));
		// Exactly one more impression request overall. The earlier resume on the news-search
		// article added none.
		assertEquals(reports + 1, impressionReports(server));
		assertEquals(View.VISIBLE, lock.dfpContainer.getVisibility());
		assertTrue(lock.dfpContainer.getChildAt(0) instanceof DfpAdView);

		List<Map<String, String>> hits = tracker(lock).getSentHits();
		int sent = hits.size();
		// Moving to page 1 logs a view of its creative and a swipe. The settings button then logs
		// an unlock.
		lock.pager.setCurrentItem(1);
		lock.findViewById(IdRes.settings).performClick();
		List<String> events = new ArrayList<String>();
		for (Map<String, String> hit : hits.subList(sent, hits.size())) {
			events.add(hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label") + "/" + hit.get("value"));
		}
		Ad second = lock.currentAds.getAds().get(1);
		// Each event is category/action/label/value. The view event carries the second article's
		// image and nid; the user actions carry no label or value.
		assertEquals(Arrays.asList("View Creative/view/" + second.getImage() + "/" + second.getNid(),
				"User Actions/swipe/null/null", "User Actions/unlock/null/null"), events);
	}

	@Test
	public void openArticleIsLoadedAgainInTheRecreatedView() {
		// A bare FragmentActivity hosts the fragment, so recreation is tested without the lock
		// screen.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		WebViewFragment article = new WebViewFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, article).commit();
		// Idles so the add transaction commits and the fragment has its view before gotoUrl.
		shadowOf(Looper.getMainLooper()).idle();
		article.gotoUrl("http://articles.example/2029");
		// After recreate(), the fragment is found again by its container id rather than through
		// the old reference.
		host.recreate();
		article = (WebViewFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("http://articles.example/2029",
				shadowOf((WebView) article.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
