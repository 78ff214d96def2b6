/*
 * Shows a web page above the lock screen and returns to LockActivity when it is destroyed.
 * onCreate builds the WebView, restores saved state and registers a ScreenOnReceiver that reloads
 * webUrl on the app's screen-on broadcast. Each onResume merges extras from the latest intent,
 * which onNewIntent stores, then loads non-empty webContent, else an asset file or an http URL.
 * onDestroy starts LockActivity unless goBackToLock was cleared or the activity is only being
 * recreated, then unregisters the receiver.
 */
package com.gallebex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallebex.LockActivity;
import com.gallebex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewActivity extends Activity {
	
	/**
	 * Package-private, like webUrl, so ScreenOnReceiver can reload the current URL.
	 */
	WebView webView;
	String webUrl;
	private String webContent;
	private ScreenOnReceiver screenReceiver;
	/**
	 * When true, onDestroy brings LockActivity back; saved state and the goBackToLock extra can
	 * set it false.
	 */
	private boolean goBackToLock = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("WebViewActivity" ,"onCreate ! .....");
		// These flags let the window appear over the keyguard and dismiss it, so the page is
		// visible without unlocking first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.webview);

        webView = (WebView)this.findViewById(R.id.webView1);

        webView.getSettings().setJavaScriptEnabled(true);

        // Links load in this same WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // Default URL; saved state replaces it here, and intent extras may replace it again in
        // onResume.
        webUrl = "http://lockscreen.example";
        goBackToLock = true;
		if (savedInstanceState != null) {
			webUrl = savedInstanceState.getString("webUrl");
			webContent = savedInstanceState.getString("webContent");
			goBackToLock = savedInstanceState.getBoolean("goBackToLock");
		}

		// Paired with unregisterReceiver in onDestroy.
		screenReceiver = new ScreenOnReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gallebex.ScreenOn");
		registerReceiver(screenReceiver, filter);

    }
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  // Save UI state changes to the savedInstanceState.
	  // This bundle will be passed to onCreate if the process is
	  // killed and restarted.
	  savedInstanceState.putString("webUrl", webUrl);
	  savedInstanceState.putString("webContent", webContent);
		savedInstanceState.putBoolean("goBackToLock", goBackToLock);

	  super.onSaveInstanceState(savedInstanceState);
	}    

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webviewmenu, menu);

		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.action_done:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.e("WebViewActivity" ,"onNewIntent.....");
		// Without setIntent, getIntent keeps returning the first intent and onResume would miss
		// the new extras.
		setIntent(intent);
	}    

    @Override
	protected void onResume() {
		super.onResume();
        Log.e("WebViewActivity" ,"onResume.....");

		// Each key falls back to the current value, so an intent carrying only goBackToLock keeps
		// the URL and content already set.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			webUrl = extras.getString("webUrl", webUrl);
			webContent = extras.getString("webContent", webContent);
			goBackToLock = extras.getBoolean("goBackToLock", goBackToLock);
		}
		Log.e("WebViewActivity", "webUrl (or url) now " + webUrl);
        // Non-empty inline HTML takes precedence over webUrl.
        if (webContent != null && webContent.length() > 0) {
    		webView.loadData(webContent, "text/html", null);        	
        } else {
 			if (webUrl.startsWith("assets://")) {
 				// attempt to get the content from an asset
 				StringBuilder buf=new StringBuilder();
 				InputStream json;
 				try {
 					json=getAssets().open(webUrl.substring("assets://".length()));
 					BufferedReader in= new BufferedReader(new InputStreamReader(json));
 					String str;

 					while ((str=in.readLine()) != null) {
 						// readLine drops line terminators, so the lines are joined with no newline
 						// between them.
 						buf.append(str);
 					}

 					in.close();

 				} catch (IOException e) {
 					// On a read failure the error is printed and whatever was read, possibly
 					// nothing, is still loaded.
 					e.printStackTrace();
 				}
 				webView.loadData(buf.toString(), "text/html", null);
 			} else if (webUrl.startsWith("http://")) {
 				// data or just a URL
				webView.loadUrl(webUrl);
 			}
        }	
	}    

    @Override
	protected void onStop() {
        super.onStop();
        Log.e("WebViewActivity" ,"onStop.....");
	}

    // cleanup
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // REORDER_TO_FRONT brings an existing LockActivity forward instead of stacking a new one.
        // Clearing goBackToLock through an extra suppresses this, as does a configuration change.
        Intent lockIntent = new Intent(this, LockActivity.class);
		lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		        Intent.FLAG_ACTIVITY_SINGLE_TOP |
		        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
		);
        lockIntent.putExtra("fromScreenRec", true);
        lockIntent.putExtra("screenOn", false);
        if (goBackToLock && !isChangingConfigurations()) {
            startActivity(lockIntent);
        }

        Log.e("WebViewActivity" ,"onDestroy.....");
		if (screenReceiver != null)
			unregisterReceiver(screenReceiver);
    }
}
