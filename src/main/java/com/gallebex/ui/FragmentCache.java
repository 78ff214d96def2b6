package com.gallebex.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of framework fragments. Each page is added under the tag
 * "android:switcher:<pager id>:<position>"; a page the pager drops is detached and kept, and is
 * attached again when the pager asks for that position.
 */
public abstract class FragmentCache extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment primaryItem;
	private int containerId;

	public FragmentCache(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	private static String makeFragmentName(int viewId, int position) {
		return "android:switcher:" + viewId + ":" + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null)
			transaction = fragmentManager.beginTransaction();
		containerId = container.getId();
		String name = makeFragmentName(containerId, position);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(containerId, fragment, name);
		}
		if (fragment != primaryItem)
			fragment.setMenuVisibility(false);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null)
			transaction = fragmentManager.beginTransaction();
		transaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null)
				primaryItem.setMenuVisibility(false);
			if (fragment != null)
				fragment.setMenuVisibility(true);
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * The page fragment the pager made for position, or null.
	 */
	public Fragment getFragment(int position) {
		return fragmentManager.findFragmentByTag(makeFragmentName(containerId, position));
	}
}
