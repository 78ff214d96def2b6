// Stand-in for the analytics SDK's tracker: it keeps every hit it is sent (there is no collector here).
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final Logger logger;
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId, Logger logger) {
		this.trackingId = trackingId;
		this.logger = logger;
	}

	/**
	 * Hits are only stored and logged, never dispatched as the SDK's send does.
	 */
	public void send(Map<String, String> hit) {
		sentHits.add(new HashMap<String, String>(hit));
		logger.verbose(trackingId + " sent " + hit);
	}

	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
