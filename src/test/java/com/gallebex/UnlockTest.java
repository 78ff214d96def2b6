/*
 * Checks the ways the lock screen is left or bypassed: the slider and its distance threshold,
 * vertical flings, hand-off to another Home app, and the camera, settings and app-shortcut
 * buttons. It also checks the clock's 12/24-hour format and that the shimmers and the clock's
 * settings observer live only while their views are attached. touch and drag send synthetic motion
 * events straight to a view, and fling calls FlingGestureListener.onFling without any gesture
 * detector. nextStarted pops Robolectric's queue of started activities, so each call sees one
 * start or null.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.views.UnlockShimmerView;
import com.gallebex.views.UnlockViewGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.romainpiel.shimmer.Shimmer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Slider and swipe unlock, Home hand-off, camera / settings / app shortcuts; the lock screen clock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
	/**
	 * The Robolectric application that the activity also uses, so started intents, the vibrator
	 * and the settings content resolver are read from the same place.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	private static void touch(View v, int action, float x) {
		// Down time and event time are both now, and y is fixed at 20, so only x varies between
		// events; the events are not recycled.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	/**
	 * A complete gesture in three events, so the view sees the final position in a move before the
	 * release at the same x.
	 */
	private static void drag(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		touch(v, MotionEvent.ACTION_MOVE, to);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	private static void fling(LockActivity lock, float fromY, float toY) {
		// Builds a 50 ms gesture at x 100 from fromY to toY, with y velocity equal to the distance
		// times 20; for example, 500 to 350 gives -3000.
		long now = SystemClock.uptimeMillis();
		new FlingGestureListener(lock).onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0),
				MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, toY, 0), 0, (toY - fromY) * 20);
	}

	private Intent nextStarted() {
		// Removes and returns the oldest recorded activity start, or null when none remain.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void sliderUnlocksPastThresholdAndSnapsBackShortOfIt() throws Exception {
		LockActivity lock = Robo.startLock().get();
		UnlockViewGroup slider = (UnlockViewGroup) lock.findViewById(IdRes.unlocker);
		// The hit count before the gestures indexes the first hit they send, which must be the
		// unlock event.
		int hits = lock.analyticsTracker.getSentHits().size();

		touch(slider, MotionEvent.ACTION_DOWN, 100);
		touch(slider, MotionEvent.ACTION_MOVE, 325);
		// A 225 px move from the down point shifts the slider's left margin by the same 225.
		assertEquals(225, ((RelativeLayout.LayoutParams) slider.getLayoutParams()).leftMargin);
		touch(slider, MotionEvent.ACTION_UP, 325);
		// Released 225 px along, short of unlocking, it animates back to margin 0 within 500 ms of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ((RelativeLayout.LayoutParams) slider.getLayoutParams()).leftMargin);
		assertTrue(lock.locked);
		assertFalse(shadowOf(lock).isTaskMovedToBack());

		// A 226 px drag unlocks where 225 did not, so the threshold lies between those two
		// distances.
		drag(slider, 100, 326);
		assertFalse(lock.locked);
		assertTrue(shadowOf(lock).isTaskMovedToBack());
		// The unlock vibrates, and the last vibration lasted 7 ms.
		assertEquals(7, shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("unlock", lock.analyticsTracker.getSentHits().get(hits).get("action"));
	}

	@Test
	public void swipeUpOpensArticleAndSwipeDownUnlocks() throws Exception {
		LockActivity lock = Robo.startLock().get();
		// has_top_action is false in bools.xml, so the fling goes through the listener object
		fling(lock, 500, 200); // taller than 250 px: ignored
		assertTrue(lock.webViewFragment.isHidden());
		// A 150 px swipe up is within range, and once the looper runs it shows the current ad's
		// URL in the web view fragment.
		fling(lock, 500, 350);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.webViewFragment.isHidden());
		WebView web = (WebView) lock.webViewFragment.getView().findViewById(R.id.webView1);
		assertEquals(lock.currentAds.getAds().get(lock.currentAdIndex).getUrl(), shadowOf(web).getLastLoadedUrl());
		// Opening the article leaves the screen locked.
		assertTrue(lock.locked);

		// A 150 px swipe down unlocks and moves the task back.
		fling(lock, 350, 500);
		assertFalse(lock.locked);
		assertTrue(shadowOf(lock).isTaskMovedToBack());
	}

	@Test
	public void homePressHandsOffToOtherLauncher() throws Exception {
		// Registers a second app that answers MAIN with HOME, so the device has a launcher other
		// than this one.
		ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		pm.addIntentFilterForActivity(home, filter);
		Robo.server();

		// Started plainly rather than through Robo.startLock, the activity is expected to start
		// that launcher, unlock, and move its task back.
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		Intent launcher = nextStarted();
		assertEquals(home, launcher.getComponent());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(lock.locked);
		assertTrue(shadowOf(lock).isTaskMovedToBack());
	}

	@Test
	public void buttonsAndAppShortcutsStartTheirActivities() throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		Map<String, Drawable> icons = new HashMap<String, Drawable>();
		// Each package gets a distinct colour drawable as its icon, so every shortcut's image can
		// be matched to its package.
		for (String pkg : Arrays.asList("com.android.phone", "com.example.mail", "com.example.service")) {
			icons.put(pkg, new ColorDrawable(pkg.hashCode()));
			pm.setApplicationIcon(pkg, icons.get(pkg));
		}
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
		// Only the mail package has a launcher activity; clicking phone is expected to dial, and
		// clicking service is expected to start nothing.
		pm.addActivityIfNotPresent(mail);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(mail, launcher);
		// The saved set also names com.example.gone, which has no icon registered here.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("applist", new HashSet<String>(
				Arrays.asList("com.android.phone", "com.example.mail", "com.example.service", "com.example.gone"))).commit();
		LockActivity lock = Robo.startLock().get();
		// Discards the start made while the lock screen came up, so the pops below belong to the
		// clicks.
		nextStarted();

		lock.findViewById(IdRes.camerabtn).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
		lock.findViewById(IdRes.camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
		// Settings opens SettingsActivity and also moves the lock task back.
		lock.findViewById(IdRes.settings).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(shadowOf(lock).isTaskMovedToBack());

		LinearLayout items = (LinearLayout) lock.findViewById(IdRes.menuitems);
		assertEquals(3, items.getChildCount()); // the package that is not installed gets none
		for (int i = 0; i < items.getChildCount(); i++) {
			View icon = items.getChildAt(i);
			// The set is unordered, so the row order is unknown and each icon is identified by the
			// package stored under the view_tag1 key.
			String pkg = (String) icon.getTag(StringRes.view_tag1);
			assertEquals(icons.get(pkg), ((ImageView) icon).getDrawable());
			icon.performClick();
			Intent started = nextStarted();
			if (pkg.equals("com.android.phone")) assertEquals(Intent.ACTION_DIAL, started.getAction());
			else if (pkg.equals("com.example.mail")) assertEquals(mail, started.getComponent());
			else assertNull(started);
		}
	}

	@Test
	public void clockTicksInTheDeviceHourFormat() throws Exception {
		// The device setting is written before the activity starts, so the first text is 24-hour:
		// one or two digits, a colon, then two digits.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		LockActivity lock = Robo.startLock().get();
		TextView clock = (TextView) ((LinearLayout) lock.findViewById(IdRes.timeday1)).getChildAt(0);
		assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{1,2}:\\d\\d"));

		// Idling after the change lets the settings observer react.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		shadowOf(Looper.getMainLooper()).idle();
		// The text is blanked so the next assertion can pass only on a fresh tick within one
		// second, which must now end in AM or PM.
		clock.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));
	}

	/** Frames paused follow the clock in 16 ms steps, so an endless shimmer is seen running, not run to its end. */
	private static void frames(int ms) {
		// 2000 ms is 125 steps of 16 ms.
		for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	@Test
	public void shimmersAndClockObserverRunOnlyWhileAttached() throws Exception {
		ShadowChoreographer.setPaused(true);
		Robo.server();
		// Kept as a controller so the activity can later be taken through pause, stop and destroy.
		ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class,
				new Intent(app, LockActivity.class).putExtra("fromScreenRec", true)).setup();
		View slider = controller.get().findViewById(IdRes.unlocker);
		ViewGroup bar = (ViewGroup) slider.getParent(), time = controller.get().findViewById(IdRes.timeday1);
		// A hint view made in code and added beside the slider, so its shimmer can be watched
		// across detach and reattach.
		UnlockShimmerView hint = new UnlockShimmerView(controller.get(), Robolectric.buildAttributeSet().build());
		bar.addView(hint);
		frames(2000);
		// Both views keep their Shimmer in a private field named shimmer, which is read by
		// reflection.
		Shimmer slide = ReflectionHelpers.getField(slider, "shimmer"), glow = ReflectionHelpers.getField(hint, "shimmer");
		assertTrue(slide.isAnimating() && glow.isAnimating());
		bar.removeView(hint);
		// Detaching stops the hint's shimmer at once, with no looper time needed.
		assertFalse(glow.isAnimating());
		bar.addView(hint);
		frames(2000);
		assertTrue(glow.isAnimating());
		View clock = time.getChildAt(0);
		// Removing the clock view must unregister its settings observer, and adding it back
		// registers exactly one.
		time.removeView(clock);
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
		time.addView(clock, 0);
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());

		// Destroying the activity detaches everything, so both shimmers stop and no settings
		// observer remains.
		controller.pause().stop().destroy();
		assertFalse(slide.isAnimating() || glow.isAnimating());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
	}
}
