/*
 * Supplies one pager page per ad in the activity's current ad list, built as an AdFragment from
 * the ad's position and data. The count and each item are read live from activity.currentAds, so
 * that list must be updated before the adapter is told of a change.
 */
package com.gallebex;

import android.app.Fragment;
import android.app.FragmentManager;

import com.gallebex.ui.FragmentCache;

public class AdPagerAdapter extends FragmentCache {

    final LockActivity activity;

    public AdPagerAdapter(LockActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {

        return activity.currentAds.getAds().size();
    }

    @Override
    public Fragment getItem(int position) {
        return AdFragment.newInstance(position, activity.currentAds.getAds().get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    //FOR DYNAMIC CHANGE: every page is recreated
    @Override
    public int getItemPosition(Object object) {

        // Every object gets this same constant, so no existing page is treated as still in place.
        return -2;

    }
}
