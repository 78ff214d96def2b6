/*
 * Hosts a WebView under a progress bar and loads URLs, asset files or inline HTML into it. The
 * WebViewClient shows the bar when a page starts and hides it when the page finishes or fails, and
 * that visibility decides whether a followed link stays in the view or goes to another app.
 * gotoUrl is the loader for URLs and skips any URL equal to webUrl; onResume shows webContent or
 * calls gotoUrl, and hiding the fragment resets it to a blank page.
 */
package com.gallebex.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;

import com.gallebex.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewFragment extends Fragment {

    private View rootView;
	private WebView webView;
	private String webContent;
	private boolean goBackToLock = true;
    /**
     * Its visibility doubles as a page-loading flag read by shouldOverrideUrlLoading.
     */
    SmoothProgressBar progressBar;
	
	/**
	 * Last URL passed to gotoUrl, compared there to skip repeat loads.
	 */
	String webUrl;

	
	public WebViewFragment() {
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WebViewFragment" ,"onCreate ! .....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("WebViewFragment" ,"onCreate ! .....");

		rootView = inflater.inflate(R.layout.webview, container, false);

        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.progressbar);
        // Started before any page loads; onPageFinished or onReceivedError hides it.
        progressBar.progressiveStart();
        progressBar.setSmoothProgressDrawableUseGradients(false);

		webView = (WebView)rootView.findViewById(R.id.webView1);
        {
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The bar is visible only between onPageStarted and onPageFinished or
                    // onReceivedError, so redirects during a load stay in the view while links
                    // followed from a finished page open in another app through ACTION_VIEW.
                    // Returning true means the WebView does not load the URL itself in either
                    // branch.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        view.loadUrl(url);
                    } else {
                        // otherwise hand the URL to another app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public void onLoadResource (WebView view, String url) {
                    // Exact string match only; stopLoading halts the whole page load, not just
                    // this resource.
                    if (url.equals("http://redirectexample.com")) {
                        // stop loading http://redirectexample.com
                        view.stopLoading();
                        return;
                    }
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.progressiveStart();
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Hiding the bar here too means links followed after a failed load open in
                    // another app.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.e("WebViewFragment", "onReceivedError..  : " + webUrl);
                    progressBar.progressiveStop();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        // The fresh view shows the blank default; a saved URL goes through gotoUrl to load it again.
        webUrl = "about:blank";
        goBackToLock = true;
        if (savedInstanceState != null) {
            // Runs after the WebView is set up because gotoUrl loads into it; since webUrl is
            // about:blank at this point, any other saved URL is loaded.
            gotoUrl(savedInstanceState.getString("webUrl"));
            webContent = savedInstanceState.getString("webContent");
            goBackToLock = savedInstanceState.getBoolean("goBackToLock");
        }

        return rootView;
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
	public void onResume() {
		super.onResume();
        Log.e("WebViewFragment" ,"onResume.....");

		Log.e("WebViewFragment", "webUrl (or url) now " + webUrl);
        // Inline HTML wins over webUrl and is loaded with the history cleared.
        if (webContent != null && webContent.length() > 0) {
            webView.clearHistory();
    		webView.loadData(webContent, "text/html", null);
        } else {
            // Because gotoUrl skips a URL equal to webUrl, this only loads when webUrl is null,
            // which gotoUrl turns into about:blank; otherwise the current page is left as it is.
            gotoUrl(webUrl);
        }
	}    
    
    @Override
	public void onStop() {
        super.onStop();
        Log.e("WebViewFragment" ,"onStop.....");
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
        Log.d("WebViewFragment" ,"onDestroy.....");
	}

	@Override
	public void onHiddenChanged (boolean hidden) {
		super.onHiddenChanged(hidden);
        Log.d("WebViewFragment", "onHiddenChanged.....hidden=" + hidden);
        // The null check covers calls before onCreateView; resetting webUrl to about:blank makes
        // the next gotoUrl with a real URL differ from it and load.
        if (hidden && webView != null) {
            // clear anything left in the page
	        webUrl = "about:blank";
	        webView.clearHistory();
	        webView.loadUrl("about:blank");
		}
	}

    public void gotoUrl(String u) {
        if (u == null) {
            Log.d("WebViewFragment", "gotoUrl was NULL, so setting to blank");
            u = "about:blank";
        }

        Log.d("WebViewFragment", "gotoUrl u=" + u);
        if (webUrl == null || !webUrl.equals(u)) {
            webUrl = u;
            // Drops the back/forward list built up by the previous page.
            webView.clearHistory();
            if (webUrl.startsWith("assets://")) {
                // attempt to get the content from an asset
                StringBuilder buf = new StringBuilder();
                InputStream json;
                try {
                    json = getActivity().getAssets().open(webUrl.substring("assets://".length()));
                    BufferedReader in = new BufferedReader(new InputStreamReader(json));
                    String str;

                    while ((str = in.readLine()) != null) {
                        buf.append(str);
                    }

                    in.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                webView.loadData(buf.toString(), "text/html", null);
            } else if (webUrl.startsWith("http://") || webUrl.startsWith("about:")) {
                // data or just a URL
                webView.loadUrl(webUrl);
            }
        }
    }

}
