/*
 * Serves a fixed list of fragments to a pager by position through FragmentCache. The list is kept
 * by reference, so any change the caller makes to it shows up in getCount and getItem.
 */
package com.gallebex;

import android.app.Fragment;
import android.app.FragmentManager;

import com.gallebex.ui.FragmentCache;

import java.util.List;

public class NotificationPagerAdapter extends FragmentCache {
	private List<Fragment> fragments;

	public NotificationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
