package com.gallebex;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * Pages come from the supplied fragment list, held by reference.
 */
public class NotificationPagerAdapter extends android.support.v13.app.h {
	private List<Fragment> fragments;

	public NotificationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}
}
