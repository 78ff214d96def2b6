/*
 * Robolectric test that starts the settings activity on its first intro page, then opens the lock
 * screen. It checks that the lock screen's first page shows the expected article headline and that
 * the screen is locked.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts: the launcher's intro page, and the lock screen as the screen-off intent opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void tearDown() {
		// ImageLoader is a singleton, so it is destroyed after the test to keep its state out of
		// the next one.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void settingsShowsIntroAndLockScreenShowsFetchedArticle() throws Exception {
		Robo.server();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.pager.getVisibility());
		assertEquals(0, settings.pager.getCurrentItem());
		assertEquals("Next", ((TextView) settings.findViewById(IdRes.nextbutton)).getText().toString());

		LockActivity lock = Robo.startLock().get();
		assertEquals("City council approves new bike lanes", ((TextView) lock.pagerAdapter.getFragment(0)
				.getView().findViewById(IdRes.message)).getText().toString());
		assertTrue(lock.locked);
	}
}
