package com.gallebex;

import android.util.Log;

import com.gallebex.views.UnlockCallback;

class AdFragment$6 implements  UnlockCallback{
	final AdFragment fragment;

	AdFragment$6(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
	/**
	 * A swipe-up unlock triggers the same LockActivity.doAction as a click on the ad.
	 */
	@Override
	public void onUnlocked() {
			Log.e(fragment.getCallerLocation(), "WooHoo!  onAction from swipe up adscreen (now call doaction)");
			((LockActivity)fragment.getActivity()).doAction();
			
	}
}
