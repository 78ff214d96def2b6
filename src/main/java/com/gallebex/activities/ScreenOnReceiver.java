package com.gallebex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reloads the activity's current URL on the app's "com.gallebex.ScreenOn" broadcast. It holds the
 * activity, so it must not outlive it.
 */
class ScreenOnReceiver extends BroadcastReceiver {

	final WebViewActivity activity;
	ScreenOnReceiver(WebViewActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("WebViewActivity" ,"LocalScreenReceiver onReceive");
        
		if (intent.getAction().equals("com.gallebex.ScreenOn")) {
			Log.d("WebViewActivity" ,"LocalScreenReceiver onReceive com.gallebex.ScreenOn");
			// reload the current page when the screen comes on
			if (activity.webUrl != null)
				activity.webView.loadUrl(activity.webUrl);
		}
	}

}
