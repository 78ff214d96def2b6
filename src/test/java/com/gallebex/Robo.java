package com.gallebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import feedserver.FeedServer;

/** Test helpers: the feed server stand-in on the proxy port, and waiting on the main looper. */
final class Robo {
	private static FeedServer server;

	static synchronized FeedServer server() throws Exception {
		if (server == null) server = FeedServer.start(Integer.getInteger("http.proxyPort", 18089));
		return server;
	}

	/** Runs the main looper until the condition holds (AsyncTasks and image loads end there). */
	static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}
}
