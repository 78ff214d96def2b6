package com.gallebex;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image-loading listener for the ad. Every outcome except the start clears the loading indicator,
 * so it never stays on after a failure or cancel.
 */
class AdFragment$2 implements  ImageLoadingListener{
	final AdFragment fragment;

	AdFragment$2(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        Log.d(this.fragment.getCallerLocation(),  fragment.position + " imageLoader onLoadingStarted = "+imageUri);
        fragment.adScreen.setLoading(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
        Log.e(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingFailed = "+
                failReason.toString());
        fragment.adScreen.setLoading(false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.d(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingComplete = "+imageUri);
        fragment.adScreen.setLoading(false);
        // postInvalidate can be called off the UI thread and redraws adView with the loaded
        // bitmap.
        fragment.adView.postInvalidate();
    }

    @Override
    public void onLoadingCancelled(String imageUri, android.view.View view) {
        // Cancel also clears the indicator, the same as failure and completion.
        fragment.adScreen.setLoading(false);
        Log.e(fragment.getCallerLocation(), fragment.position + " imageLoader onLoadingCancelled = "+imageUri);
    }
}
