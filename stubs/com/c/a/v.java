// Stand-in for the crash reporter SDK: it keeps the metadata it is given and logs breadcrumbs and exceptions.
package com.c.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class v {
	private static final String TAG = "CrashReporter";
	private static final Map<String, String> metadata = new HashMap<String, String>();
	private static boolean verbose;

	public static void a(Context context, String appId) {
		Log.i(TAG, "started for " + appId + " in " + context.getPackageName());
	}

	/** Breadcrumbs go to the log only when verbose. */
	public static void a(boolean on) {
		verbose = on;
	}

	public static void a(String key, String value) {
		metadata.put(key, value);
	}

	public static void a(String breadcrumb) {
		if (verbose) Log.d(TAG, "breadcrumb: " + breadcrumb);
	}

	public static void a(Throwable t) {
		Log.e(TAG, "handled exception, metadata " + metadata, t);
	}
}
