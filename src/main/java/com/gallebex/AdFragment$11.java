package com.gallebex;

import android.view.View;

class AdFragment$11 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$11(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
	/**
	 * Runs the same LockActivity.doAction as the swipe-up unlock.
	 */
	@Override
	public void onClick(final View view) {
		((LockActivity)fragment.getActivity()).doAction();
		
	}
}
