// Stand-in for the analytics SDK's hit builder: an event hit as a map, null fields left out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder b = new MapBuilder();
		// Plain key names are used here, while the SDK's event fields use ampersand-prefixed keys
		// such as &ea.
		b.set("hitType", "event").set("category", category).set("action", action).set("label", label);
		return b.set("value", value == null ? null : value.toString());
	}

	private MapBuilder set(String key, String value) {
		if (value != null) map.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
