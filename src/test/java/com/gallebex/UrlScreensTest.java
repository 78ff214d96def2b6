/*
 * Exercises the in-app article viewer and the screen shown under the keyguard. Each activity is
 * built with chosen extras, then the test reads what the shadow web view loaded or which
 * activities were started. open returns an unstarted WebViewActivity controller with at most one
 * string extra, and web reaches the ShadowWebView of its webView1. Started-activity checks pop
 * Robolectric's queue, so each one expects exactly one start, or none, since the previous pop.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.gallebex.activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** WebViewActivity (page, state, Done, back to the lock screen) and UnderLockActivity. */
@RunWith(RobolectricTestRunner.class)
public class UrlScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<WebViewActivity> open(String key, String value) {
		Intent intent = new Intent(app, WebViewActivity.class);
		// A null key gives an intent with no extras, used for the default page and for restoring
		// from saved state.
		if (key != null) intent.putExtra(key, value);
		return Robolectric.buildActivity(WebViewActivity.class, intent);
	}

	private static ShadowWebView web(ActivityController<WebViewActivity> c) {
		return shadowOf((WebView) c.get().findViewById(R.id.webView1));
	}

	@Test
	public void loadsUrlContentOrAssetAndReloadsOnScreenOn() {
		ActivityController<WebViewActivity> page = open("webUrl", "http://news.example/a.html").setup();
		assertEquals("http://news.example/a.html", web(page).getLastLoadedUrl());
		WebView view = (WebView) page.get().findViewById(R.id.webView1);
		// Calling the client directly stands in for a link tap, and the test expects the activity
		// to load b.html itself.
		web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/b.html");
		assertEquals("http://news.example/b.html", web(page).getLastLoadedUrl());
		// The ScreenOn broadcast reloads the intent's URL, a.html, rather than the followed link
		// b.html.
		app.sendBroadcast(new Intent("com.gallebex.ScreenOn"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://news.example/a.html", web(page).getLastLoadedUrl());

		ActivityController<WebViewActivity> inline = open("webContent", "<p>Hello</p>").setup();
		// Inline HTML goes through loadData, and no URL is loaded.
		assertEquals("<p>Hello</p>", web(inline).getLastLoadData().data);
		assertNull(web(inline).getLastLoadedUrl());

		// an assets:// page is read from the assets, never handed to loadUrl (none is shipped: empty page)
		ActivityController<WebViewActivity> asset = open("webUrl", "assets://none.html").setup();
		assertEquals("", web(asset).getLastLoadData().data);
		assertNull(web(asset).getLastLoadedUrl());
	}

	@Test
	public void stateSurvivesRecreationDoneFinishesAndDestroyReturnsToLock() {
		Intent toPage = new Intent(app, WebViewActivity.class).putExtra("webUrl", "http://news.example/a.html")
				.putExtra("goBackToLock", false);
		ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class, toPage).setup();
		// State is saved before Done, so that a copy restored from it can be checked below.
		Bundle state = new Bundle();
		first.saveInstanceState(state);
		// Done is triggered through the activity's own options menu item.
		first.get().onOptionsItemSelected(shadowOf(first.get()).getOptionsMenu().findItem(R.id.action_done));
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();
		// With goBackToLock false, finishing and destroying starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		ActivityController<WebViewActivity> restored = open(null, null).setup(state);
		// Its intent has no extras, so the URL can only come from the restored bundle.
		assertEquals("http://news.example/a.html", web(restored).getLastLoadedUrl());
		restored.pause().stop().destroy();
		// Even without the extra, the restored activity starts nothing when destroyed.
		assertNull(shadowOf(app).getNextStartedActivity());

		ActivityController<WebViewActivity> plain = open(null, null).setup();
		// With no URL in the intent or the state, the default page is loaded.
		assertEquals("http://lockscreen.example", web(plain).getLastLoadedUrl());
		plain.recreate(); // a rotation keeps the page, not covered by the lock screen
		assertNull(shadowOf(app).getNextStartedActivity());
		plain.pause().stop().destroy();
		// A plain destroy hands back to the lock screen, with fromScreenRec set.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("fromScreenRec", false));
	}

	@Test
	public void opensUrlOnceUnlockedThenHandsBackToLockScreen() {
		SharedPreferences prefs = app.getSharedPreferences("GALLEBEX", Context.MODE_PRIVATE);
		// demoCount starts at 3, so the hand-back can be seen lowering it to 2.
		prefs.edit().putInt("demoCount", 3).commit();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard restricts input, the URL must not be opened.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Intent intent = new Intent(app, UnderLockActivity.class).putExtra("url", "http://news.example/a.html");
		ActivityController<UnderLockActivity> under = Robolectric.buildActivity(UnderLockActivity.class, intent).setup();
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(keyguard).setinRestrictedInputMode(false);
		// Once unlocked, the next resume sends ACTION_VIEW for the url extra.
		under.pause().resume();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/a.html", view.getDataString());
		// A second resume does not open the same URL again.
		under.pause().resume();
		assertNull(shadowOf(app).getNextStartedActivity());
		// a new url arriving while it is stopped behind the viewer is opened
		under.pause().stop().restart().start().newIntent(new Intent(intent).putExtra("url", "http://news.example/b.html")).resume();
		assertEquals("http://news.example/b.html", shadowOf(app).getNextStartedActivity().getDataString());

		// A return with no new url ends the cycle: the lock screen starts with fromScreenRec,
		// shouldStartLocked is set, demoCount drops by one, and the activity finishes.
		under.pause().stop().restart().start().resume();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("fromScreenRec", false));
		assertTrue(prefs.getBoolean("shouldStartLocked", false));
		assertEquals(2, prefs.getInt("demoCount", -1));
		assertTrue(under.get().isFinishing());
	}
}
