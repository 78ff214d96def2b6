// Stand-in for the analytics SDK's logger: hits are logged only at VERBOSE.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Logger {
	public enum LogLevel { VERBOSE }

	private LogLevel level;

	public void setLogLevel(LogLevel level) {
		this.level = level;
	}

	void verbose(String message) {
		if (level == LogLevel.VERBOSE) Log.v("GAV", message);
	}
}
