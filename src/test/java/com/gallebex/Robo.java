/*
 * Shared helpers for the Robolectric tests. server starts one FeedServer per JVM on the port in
 * the http.proxyPort property (18089 if unset) and then reuses it. startLock opens LockActivity
 * with the extras a screen-off start carries and waits for its first feed load. waitUntil polls a
 * condition while draining the main looper.
 */
package com.gallebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/** Test helpers: the feed server stand-in on the proxy port, and waiting on the main looper. */
final class Robo {
	/**
	 * Static, so all tests in one JVM share a single server and its request log.
	 */
	private static FeedServer server;

	static synchronized FeedServer server() throws Exception {
		// synchronized so two callers can never start two servers.
		if (server == null) server = FeedServer.start(Integer.getInteger("http.proxyPort", 18089));
		return server;
	}

	/** The lock screen as the screen receiver's service opens it (locked), after its first feed load. */
	static ActivityController<LockActivity> startLock() throws Exception {
		server();
		Intent screenOff = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class)
				.putExtra("fromScreenRec", true).putExtra("screenOn", false);
		ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, screenOff).setup();
		final LockActivity lock = controller.get();
		// Ready means more than one ad, no refresh running and the first pager fragment created; a
		// timeout is not checked here.
		waitUntil(() -> lock.currentAds.getAds().size() > 1 && !lock.refreshing && lock.pagerAdapter.getFragment(0) != null);
		return controller;
	}

	/** Runs the main looper until the condition holds (AsyncTasks and image loads end there). */
	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// A wall-clock deadline of 15 s. The short sleeps give background threads time to post
		// their results to the looper.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}
}
