// Stand-in for the DFP ad view: it loads no ad and tells its listener so (no fill) on the main looper.
package com.google.ads.doubleclick;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.d;
import com.google.ads.e;
import com.google.ads.g;

public class DfpAdView extends FrameLayout implements a_2 {
	private static final String TAG = "DfpAdView";
	private final g size;
	private final String adUnitId;
	private c_2 listener;

	public DfpAdView(Activity activity, g size, String adUnitId) {
		super(activity);
		this.size = size;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(c_2 listener) {
		this.listener = listener;
	}

	/** Releases the view: a load still pending tells no listener. */
	public void destroy() {
		listener = null;
	}

	/** Loads the request: there is no ad server here, so it always fails with no fill. */
	public void a(d request) {
		Log.d(TAG, "no ad for " + adUnitId + " (" + size + ")");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.a(DfpAdView.this, e.NO_FILL);
			}
		});
	}
}
