// Stand-in for the DFP ad view: it loads no ad and tells its listener so (no fill) on the main looper.
package com.google.ads.doubleclick;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class DfpAdView extends FrameLayout implements Ad {
	private static final String TAG = "DfpAdView";
	private final AdSize size;
	private final String adUnitId;
	private AdListener listener;

	public DfpAdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Releases the view: a load still pending tells no listener. */
	public void destroy() {
		listener = null;
	}

	/** Loads the request: there is no ad server here, so it always fails with no fill. */
	public void loadAd(AdRequest request) {
		Log.d(TAG, "no ad for " + adUnitId + " (" + size + ")");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onFailedToReceiveAd(DfpAdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
