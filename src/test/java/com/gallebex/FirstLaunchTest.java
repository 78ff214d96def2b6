/*
 * Robolectric tests of the first run: the three intro pages, the settings screen and the topic
 * chooser shown only once, the lock screen's own chooser, and the start-up fetches that fill the
 * cache so a later lock screen makes no feed requests. tap() drives a ButtonFlat through touch and
 * repeated draws, because its click fires only when the ripple finishes. addTopic() opens
 * AddTopicDialog from a chooser and enters a topic. A last test checks ButtonFlat's text colors.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gallebex.datamodel.SearchFeed;
import com.gallebex.views.ButtonFlat;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import feedserver.FeedServer;

/** Intro pages, settings and topic chooser once; the lock screen's chooser; the start-up fetches. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
	/**
	 * Shared prefix of the feed URLs. The start-up test asserts that no later request starts with
	 * it.
	 */
	static final String FEED = "http://feeds.example/php/getfeed.php?uid=64&";

	@After
	public void tearDown() {
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A ButtonFlat clicks once its ripple, grown frame by frame after the touch, fills it. */
	static void tap(View button) {
		idle();
		long t = SystemClock.uptimeMillis();
		// Touches the centre, so the button must already be laid out; hence the idle first.
		float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty draws give the ripple frames to grow. The click comes from drawing, not from the
		// UP event.
		for (int frame = 0; frame < 60; frame++) button.draw(canvas);
		// Runs what the finished ripple posted.
		idle();
	}

	/** The search button's AddTopicDialog, its text entered by the Add button or the keyboard's Done. */
	static void addTopic(Dialog chooser, String text, boolean done) {
		chooser.findViewById(IdRes.button_search).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		EditText field = (EditText) add.findViewById(IdRes.newtopic);
		field.setText(text);
		// onEditorAction with Done stands for the keyboard's Done key.
		if (done) field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		else tap(add.findViewById(IdRes.button_accept));
		// Either path closes the dialog, even for empty text.
		assertFalse(add.isShowing());
	}

	@Test
	public void introPagesThenSettingsAndTopicChooserOnce() throws Exception {
		Robo.server();
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = first.get();
		NotificationPagerAdapter pages = (NotificationPagerAdapter) settings.pager.getAdapter();
		assertEquals(3, pages.getCount());
		for (int page = 0; page < 3; page++) {
			idle();
			assertEquals(page, settings.pager.getCurrentItem());
			Button next = (Button) pages.getFragment(page).getView().findViewById(IdRes.nextbutton);
			// The last page's button reads Get Started, and clicking it leaves the intro.
			assertEquals(page < 2 ? "Next" : "Get Started", next.getText().toString());
			next.performClick();
		}
		idle();
		assertEquals(View.GONE, settings.pager.getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(IdRes.pref).getVisibility());
		assertTrue(settings.getActionBar().isShowing());

		// The intro's chooser is a DialogFragment tagged ChooseCategoryIntro.
		Dialog chooser = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("ChooseCategoryIntro")).getDialog();
		ListView rows = (ListView) chooser.findViewById(IdRes.topiclistview);
		List<SearchFeed> feeds = ((GallebexApplication) settings.getApplication()).getFeeds();
		// Nine rows, one per feed in the application's list.
		assertEquals(9, rows.getCount());
		// Row 2 starts checked. Clicking it unchecks both the row and its feed.
		assertTrue(rows.getChildAt(2).findViewById(IdRes.ic_checkButtonAnimated).isSelected());
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		idle();
		assertFalse(feeds.get(2).isActive());
		assertFalse(rows.getChildAt(2).findViewById(IdRes.ic_checkButtonAnimated).isSelected());
		// The entity text is stored as TOM & JERRY, unescaped and upper-cased.
		addTopic(chooser, "Tom &amp; Jerry", false);
		// An empty topic adds no row: ten rows, not eleven.
		addTopic(chooser, "", true);
		assertEquals(10, rows.getCount());
		SearchFeed added = feeds.get(9);
		// The added topic is active, has type id 0 and feed type BING.
		assertEquals("TOM & JERRY 0 BING true", added.getTitle() + " " + added.getTypeId() + " " + added.getFeedType() + " " + added.isActive());
		tap(chooser.findViewById(IdRes.button_done));
		assertFalse(chooser.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("LockFeed is activated."));
		assertTrue(settings.getSharedPreferences("GALLEBEX", 0).getString("Topics", "").contains("TOM & JERRY"));
		// The first settings activity is torn down before a second one is built, so the second
		// sees only saved state.
		first.pause().stop().destroy();

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(IdRes.pref).getVisibility());
		// No intro chooser the second time.
		assertNull(again.getFragmentManager().findFragmentByTag("ChooseCategoryIntro"));
	}

	@Test
	public void lockScreenChooserResultDropsUserTopicsAndResetsCurrent() throws Exception {
		LockActivity lock = Robo.startLock().get();
		List<SearchFeed> feeds = ((GallebexApplication) lock.getApplication()).getFeeds();
		// news is the third feed, made current before the chooser opens.
		SearchFeed news = feeds.get(2);
		lock.selectTopic(news);
		tap(lock.findViewById(IdRes.button_manage));
		Dialog chooser = ((DialogFragment) lock.getFragmentManager().findFragmentByTag("ChooseCategoryDialog")).getDialog();
		ListView rows = (ListView) chooser.findViewById(IdRes.topiclistview);
		addTopic(chooser, "food", true);
		addTopic(chooser, "bikes", true);
		// Rows 9 and 2 are food and news. Both are clicked before Done.
		rows.performItemClick(null, 9, 9);
		rows.performItemClick(null, 2, 2);
		tap(chooser.findViewById(IdRes.button_done));
		// Ten feeds: food is gone, bikes sits at index 9, and news stays at index 2 as the same
		// object.
		assertEquals(10, feeds.size());
		assertEquals("BIKES", feeds.get(9).getTitle());
		assertSame(news, feeds.get(2));
		assertEquals(9, lock.leftMenuAdapter.getCount());
		// The current topic was news, so it is reset to the first feed.
		assertSame(feeds.get(0), lock.currentTopic);
	}

	@Test
	public void startUpFetchesServeTheLockScreenFromCache() throws Exception {
		FeedServer server = Robo.server();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Cache keys the start-up fetches fill: the channels, the all-articles feed and the top
		// feed, each with version 1.0.3.
		final String[] urls = { "http://channels.example/channels/64/1.0.3",
				FEED + "all=1&hasImage=1&limit=80&versionName=1.0.3", FEED + "top=1&hasImage=1&limit=80&versionName=1.0.3" };
		// The current time in seconds, passed to getCachedData.
		final int now = (int) (System.currentTimeMillis() / 1000);
		assertTrue(Robo.waitUntil(() -> {
			for (String url : urls) if (settings.dataHelper.getCachedData(url, now) == null) return false;
			return true;
		}));

		int before = server.requests().size();
		final LockActivity lock = Robo.startLock().get();
		for (SearchFeed topic : ((GallebexApplication) lock.getApplication()).getFeeds()) {
			if (topic.getTitle().equals("Technology") || topic.getTitle().equals("Trending")) {
				lock.selectTopic(topic);
				// The wait's result is not asserted; the loop moves on either way.
				Robo.waitUntil(() -> !lock.refreshing);
			}
		}
		List<String> requests = server.requests();
		for (String url : requests.subList(before, requests.size())) {
			// Neither a channels nor a feed request followed the lock screen's start, so both
			// topics came from the cache.
			assertFalse(url, url.startsWith("http://channels.example/") || url.startsWith(FEED));
		}
	}

	@Test
	public void flatButtonWithoutTextTakesItsBackgroundAndEnabledColours() {
		ButtonFlat button = new ButtonFlat(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ff0000").build());
		assertEquals(Color.RED, button.getTextView().getCurrentTextColor());
		button.setEnabled(false);
		// When disabled, the text takes a fixed light grey.
		assertEquals(Color.parseColor("#E2E2E2"), button.getTextView().getCurrentTextColor());
	}
}
