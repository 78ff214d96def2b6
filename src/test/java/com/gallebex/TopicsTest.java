/*
 * Drives the lock screen through topic changes from several entry points: next-topic links and the
 * picture on the end-of-feed page, a left-menu row, and the Most Recent entry. After each change,
 * shows checks four things: the title, the page count, the first headline, and that exactly one
 * red menu row is present. endPage and shows are package-visible statics built on FeedTest.page,
 * FeedTest.text and Robo.waitUntil.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A left-menu row, Most Recent, and the end-of-feed page's next topics switch the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	@After
	public void tearDown() {
		// The ImageLoader singleton outlives each test, so it is destroyed here to leave the next
		// test an unconfigured loader.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void rowsMostRecentAndNextTopicsSwitchTopic() throws Exception {
		LockActivity lock = Robo.startLock().get();
		// end page of LockFeed: the first next topic (Topic1ClickListener) is Trending
		endPage(lock).findViewById(IdRes.t1).performClick();
		shows(lock, "Trending", 9, "City council approves new bike lanes");
		FeedTest.selectRow(lock, "Sports");
		shows(lock, "Sports", 5, "Late goal sends home side to the final");
		endPage(lock).findViewById(IdRes.t2).performClick();
		shows(lock, "Entertainment", 4, "Summer film festival announces its line-up");
		// a tap on the end page's picture (AdClickListener) goes to the topic after the current one
		endPage(lock).findViewById(IdRes.ad).performClick();
		shows(lock, "Art & Design", 5, "A museum reopens with a glass roof");
		// Most Recent is feed 0, searched again (the shared search list still held Entertainment)
		lock.getWindow().getDecorView().findViewWithTag("mostrecent").performClick();
		shows(lock, "LockFeed", 6, "City council approves new bike lanes");
		endPage(lock).findViewById(IdRes.t3).performClick();
		shows(lock, "Business", 5, "Coffee prices climb for a third month");
	}

	static View endPage(LockActivity lock) {
		// Jumps without smooth scrolling to the last page, the end-of-feed page, so that it is
		// built and FeedTest.page can find it; with 9 pages, last is 8.
		int last = lock.pagerAdapter.getCount() - 1;
		lock.pager.setCurrentItem(last, false);
		return FeedTest.page(lock, last);
	}

	/** The topic is current, marked alone in the left menu, and its pages are loaded. */
	static void shows(LockActivity lock, String topic, int pages, String first) throws Exception {
		// Polls until the feed has reloaded: the right page count, page 0 built, and its message
		// equal to first. A false result fails the test with the topic as its message.
		assertTrue(topic, Robo.waitUntil(() -> lock.pagerAdapter.getCount() == pages && FeedTest.page(lock, 0) != null
				&& first.equals(FeedTest.text(lock, 0, IdRes.message))));
		assertEquals(topic, lock.categoryView.getText().toString());
		ListView menu = lock.findViewById(IdRes.menulistview);
		List<String> marked = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			// Each row is built fresh from the adapter with no convert view, so rows that are not
			// on screen are checked too.
			TextView row = (TextView) lock.leftMenuAdapter.getView(i, null, menu);
			if (row.getCurrentTextColor() == lock.getResources().getColor(R.color.lockfeed_red)) marked.add(row.getText().toString());
		}
		// Exactly one row may be red, in upper case; for example, "Art & Design" expects ["ART &
		// DESIGN"].
		assertEquals(Collections.singletonList(topic.toUpperCase()), marked);
	}
}
