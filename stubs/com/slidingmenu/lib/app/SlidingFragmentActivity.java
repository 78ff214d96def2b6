// Stand-in for the SlidingMenu library's fragment activity: its content view sits in a SlidingMenu, so views in the menus are in the activity's window.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
		super.setContentView(slidingMenu);
	}

	/**
	 * No check here that this was called; the library's activity throws IllegalStateException in
	 * onPostCreate when it was not.
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
