package com.gallebex;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class AdFragment$3 implements  ImageLoadingProgressListener{
	final AdFragment fragment;

	AdFragment$3(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    /**
     * Progress updates are ignored. Only the AdFragment$2 listener changes the loading state.
     */
    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
    }

}
