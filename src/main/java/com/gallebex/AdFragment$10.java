package com.gallebex;

import android.util.Log;
import android.view.View;

class AdFragment$10 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$10(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {
        // Logging uses the fragment's caller location as tag. Sharing is delegated to the hosting
        // LockActivity.
        Log.d(this.fragment.getCallerLocation(),  "share ");
        ((LockActivity)fragment.getActivity()).shareCurrentAd();
    }
}
