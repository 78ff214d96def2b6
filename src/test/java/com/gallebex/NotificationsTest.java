/*
 * Drives the lock screen's notification list through a Robolectric NotificationService43. The post
 * helper adds StatusBarNotifications to the service's shadow, onNotificationPosted hands them to
 * MessageManager, and Robo.startLock opens a LockActivity whose notificationAdapter fills from
 * that kept list. The tests then read rows, drag them with synthetic MotionEvents, and check the
 * broadcasts, started activities and active notifications that result. The undo test plugs its own
 * PopupItemFactory into EnhancedListView. The last test switches the
 * enabled_notification_listeners secure setting and the hasSeenNotificationDialog flag to control
 * when the access dialog appears.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallebex.views.EnhancedListView;
import com.gallebex.views.PopupItem;
import com.gallebex.views.PopupItemFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Notifications on the lock screen, and the notification access dialog. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	/**
	 * The application's shadow records the broadcasts, started activities and popup windows that
	 * the tests check.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by startWithNotifications, and post and the tests use it, so they must run after that
	 * helper.
	 */
	private NotificationService43 service;

	@After
	public void tearDown() {
		// ImageLoader is a process-wide singleton, so it is destroyed after each test to keep the
		// next test's lock screen from finding it already set up.
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Title and text go into the android.title and android.text extras. The delete and content
	 * intents get the actions "deleted"+id and "open"+id, so a test can tell which notification's
	 * intent fired. The id is also the request code, so each id gets its own PendingIntents. This
	 * only adds the notification to the shadow's active list; nothing is delivered until a test
	 * calls onNotificationPosted.
	 */
	private void post(String pkg, int id, String tag, CharSequence title, String ticker, CharSequence text, int flags) {
		Notification n = new Notification();
		n.tickerText = ticker;
		n.extras.putCharSequence("android.title", title);
		n.extras.putCharSequence("android.text", text);
		n.flags = flags;
		n.deleteIntent = PendingIntent.getBroadcast(app, id, new Intent("deleted" + id), PendingIntent.FLAG_IMMUTABLE);
		n.contentIntent = PendingIntent.getActivity(app, id, new Intent("open" + id), PendingIntent.FLAG_IMMUTABLE);
		// The id doubles as the post time; uid and initial pid are 0 and there is no override
		// group key.
		shadowOf(service).addActiveNotification(new StatusBarNotification(pkg, pkg, id, tag, 0, 0, n, Process.myUserHandle(), null, id));
	}

	/** The service with Alice's message (app "Chat"), an ongoing one, and a ticker-only one from an unknown app. */
	private ActivityController<LockActivity> startWithNotifications() throws Exception {
		// Installs a package labelled Chat, so the com.chat row shows that label; com.other stays
		// uninstalled.
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.chat";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.packageName = "com.chat";
		chat.applicationInfo.nonLocalizedLabel = "Chat";
		shadowOf(app.getPackageManager()).installPackage(chat);
		ReflectionHelpers.setStaticField(MessageManager.class, "instance", null); // a new process
		service = Robolectric.buildService(NotificationService43.class).create().get();
		post("com.chat", 1, "t1", "Alice", "Alice: hi", "See you at 5", 0);
		// The ongoing notification is the one the list must leave out: three are active, but only
		// two rows appear.
		post("com.music", 2, null, "Playing", "Playing", "", Notification.FLAG_ONGOING_EVENT);
		post("com.other", 3, null, null, "Update ready", null, 0);
		// posted before any lock screen is open: the list is kept for it
		service.onNotificationPosted(service.getActiveNotifications()[2]);
		// Only the third notification was posted, yet two are kept: the ongoing one is dropped and
		// the other non-ongoing one is held as well.
		assertEquals(2, MessageManager.getInstance().notifications.size());
		ActivityController<LockActivity> c = Robo.startLock();
		// The notification adapter fills apart from the feed load that startLock waited for, so
		// this waits again; waitUntil gives false after 15 s and the assertion fails.
		assertTrue(Robo.waitUntil(() -> c.get().notificationAdapter.getCount() == 2));
		return c;
	}

	/**
	 * getChildAt counts on-screen children, so i matches the adapter position only while the list
	 * is scrolled to its top, as it is here.
	 */
	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	/**
	 * The first call starts the animation at time 0. The second samples it 2^40 ms later, far past
	 * any duration, so the alpha returned is the end value: 0 after a fade-out and 1 after a
	 * fade-in.
	 */
	private static float endAlpha(Animation a) {
		Transformation t = new Transformation();
		a.getTransformation(0, t);
		a.getTransformation(1L << 40, t);
		return t.getAlpha();
	}

	@Test
	public void listAndPostedNotificationsFillTheLockScreenList() throws Exception {
		ActivityController<LockActivity> c = startWithNotifications();
		LockActivity lock = c.get();
		ListView lv = (ListView) lock.findViewById(IdRes.notifications);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("Alice", row(lv, 0, IdRes.message));
		assertEquals("See you at 5", row(lv, 0, IdRes.message2));
		assertEquals("Chat", row(lv, 0, IdRes.appname));
		// The ticker-only notification has no title, so its ticker becomes the message and
		// message2 is hidden. Its package is not installed, so the label falls back to (unknown).
		assertEquals("Update ready", row(lv, 1, IdRes.message));
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(IdRes.message2).getVisibility());
		assertEquals("(unknown)", row(lv, 1, IdRes.appname));

		// paging forward fades the list out; the next posted notification fades it back in
		lock.pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Fully faded out after paging away.
		assertEquals(0f, endAlpha(lv.getAnimation()), 0f);
		// Spanned title and text check that styled CharSequences come through as their plain text.
		SpannableString bob = new SpannableString("Bob"), lunch = new SpannableString("Lunch?");
		bob.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
		lunch.setSpan(new StyleSpan(Typeface.ITALIC), 0, 5, 0);
		post("com.chat", 4, null, bob, "Bob: yo", lunch, 0);
		// Index 3 is the fourth active notification, the one just posted.
		service.onNotificationPosted(service.getActiveNotifications()[3]);
		assertTrue(Robo.waitUntil(() -> lock.notificationAdapter.getCount() == 3));
		// The cleared fadeScheduled and an animation that ends at alpha 1 show that the post
		// cancelled the fade and brought the list back.
		assertFalse(lock.fadeScheduled);
		assertEquals(1f, endAlpha(lv.getAnimation()), 0f);
		assertEquals("Bob", lock.notificationAdapter.getNotification(2).getMessageText());
		assertEquals("Lunch?", lock.notificationAdapter.getNotification(2).getMessage2Text());
		// the new notification turns the screen on
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		// The private mFlags field is read by reflection, because WakeLock has no getter for its
		// flags; ACQUIRE_CAUSES_WAKEUP is the flag that turns the screen on, not just keeps it on.
		int wakeFlags = ReflectionHelpers.getField(wake, "mFlags");
		assertTrue((wakeFlags & PowerManager.ACQUIRE_CAUSES_WAKEUP) != 0);

		// preview_notifications off hides the list
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preview_notifications", false).commit();
		// The new value only shows after a pause and resume, so the lock screen reads this setting
		// when it resumes; lv is still the same view.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, lv.getVisibility());
	}

	/**
	 * Every event of one gesture shares the down time, and at is the offset from it, so event
	 * times advance as in a real drag and velocity can be measured.
	 */
	private static void touch(View v, long down, int action, float x, float y, long at) {
		MotionEvent e = MotionEvent.obtain(down, down + at, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags the row from x 10 by dx in ms milliseconds, in four moves; returns the row's offset before release. */
	private static float swipe(ListView lv, int i, float dx, long ms) {
		View row = lv.getChildAt(i);
		// The vertical centre of the row, so every event lands on it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(lv, t, MotionEvent.ACTION_DOWN, 10, y, 0);
		for (int k = 1; k <= 4; k++)
			touch(lv, t, MotionEvent.ACTION_MOVE, 10 + dx * k / 4, y, ms * k / 4);
		// Read before ACTION_UP, since the release either removes the row or animates it back to
		// 0.
		float moved = row.getTranslationX();
		touch(lv, t, MotionEvent.ACTION_UP, 10 + dx, y, ms);
		// Advances the main looper clock by 500 ms so that the release animation and its callbacks
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return moved;
	}

	/**
	 * Newest broadcast sent through the application; this throws if none was sent.
	 */
	private Intent lastSent() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void tapSendsIntentsAndSwipeDismisses() throws Exception {
		LockActivity lock = startWithNotifications().get();
		ListView lv = (ListView) lock.findViewById(IdRes.notifications);
		View row = lv.getChildAt(0);
		assertEquals(0f, swipe(lv, 0, 5, 50), 0f); // a tap, within the slop: the row stays, its intents go
		assertEquals("deleted1", lastSent().getAction());
		assertEquals("open1", shadowOf(app).getNextStartedActivity().getAction());

		// Width of the first row, used later to drag past half of it.
		int width = row.getWidth();
		assertEquals(100f, swipe(lv, 0, 100, 1000), 1f); // slow and short: moves, then springs back
		assertEquals(0f, row.getTranslationX(), 0f);
		assertEquals(2, lock.notificationAdapter.getCount());
		swipe(lv, 1, 80, 40); // a fling removes the row
		Intent remove = lastSent();
		assertEquals("remove", remove.getStringExtra("command"));
		// The remove command carries package, id and tag so the service can cancel that exact
		// notification; com.other was posted with a null tag.
		assertEquals("com.other", remove.getStringExtra("packagename"));
		assertEquals(3, remove.getIntExtra("id", 0));
		assertEquals(1, lock.notificationAdapter.getCount());
		// the service cancelled it: the next "list" keeps Alice's row alone
		assertEquals(2, service.getActiveNotifications().length);
		// The list command makes the service send its current notifications again, which rebuilds
		// the adapter.
		lock.sendBroadcast(new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "list"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lock.notificationAdapter.getCount());
		assertEquals("Alice", row(lv, 0, IdRes.message));
		// For a 480 px row, for example, the drag is 288 px, more than the 240 px half, so the row
		// goes even though the drag is slow.
		swipe(lv, 0, -width * 0.6f, 2000); // slow, but past half the width
		remove = lastSent();
		assertEquals("com.chat", remove.getStringExtra("packagename"));
		assertEquals("t1", remove.getStringExtra("tag"));
		assertEquals(1, remove.getIntExtra("id", 0));
		assertEquals(0, lock.notificationAdapter.getCount());
		// After both removals, only the ongoing notification is still active.
		assertEquals("com.music", service.getActiveNotifications()[0].getPackageName());

		// a command from another app (without the permission), or without a command, changes nothing
		app.createPackageContext("com.chat", 0).sendBroadcast(
				new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "clearall"));
		// This one has no command extra, so it does nothing.
		lock.sendBroadcast(new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE"));
		shadowOf(Looper.getMainLooper()).idle();
		// Still one active: neither broadcast reached the service's cancel path.
		assertEquals(1, service.getActiveNotifications().length);
		// "clearall" cancels every notification; the next "list" leaves the list empty and hidden
		lock.sendBroadcast(new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "clearall"));
		lock.sendBroadcast(new Intent("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE").putExtra("command", "list"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.getActiveNotifications().length);
		// With nothing left, the list view is hidden, not just empty.
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void undoPopupOffersFactoryItems() throws Exception {
		LockActivity lock = startWithNotifications().get();
		EnhancedListView lv = (EnhancedListView) lock.findViewById(IdRes.notifications);
		final StringBuilder log = new StringBuilder();
		// Each dismissed position gets a PopupItem that logs undo or cancel with its position, so
		// the log shows which items the popup acted on and in what order.
		lv.setPopupItemFactory(new PopupItemFactory() {
			public PopupItem createPopupItem(EnhancedListView parent, final int position) {
				return new PopupItem() {
					public void execute() { log.append("undo" + position + " "); }
					public void onCancel() { log.append("cancel" + position + " "); }
					public String getLabel() { return "Removed " + position; }
				};
			}
		});
		// Two fast 200 px flings, on rows 0 and 1, each add a pending item to the one popup.
		swipe(lv, 0, 200, 40);
		swipe(lv, 1, 200, 40);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		TextView text = (TextView) popup.getContentView().findViewById(IdRes.text);
		// The popup shows the label of the newest item.
		assertEquals("Removed 1", text.getText().toString());
		popup.getContentView().findViewById(IdRes.undo).performClick(); // the newest item undone first
		assertEquals("undo1 ", log.toString());
		// After the undo, the label falls back to the older pending item.
		assertEquals("Removed 0", text.getText().toString());
		popup.getContentView().findViewById(IdRes.undo).performClick();
		// Undoing the last pending item closes the popup.
		assertFalse(popup.isShowing());

		swipe(lv, 0, 200, 40);
		// A new dismissal reuses the same PopupWindow instead of creating another.
		assertSame(popup, shadowOf(app).getLatestPopupWindow());
		assertTrue(popup.isShowing());
		// Left alone for 5 s, the popup times out and closes. It calls onCancel on its pending
		// item, which gives cancel0 after the two undos.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(popup.isShowing());
		assertEquals("undo1 undo0 cancel0 ", log.toString());
	}

	@Test
	public void screenOnAsksForNotificationAccessOnce() throws Exception {
		ActivityController<LockActivity> c = Robo.startLock();
		LockActivity lock = c.get();
		Intent screenOn = new Intent("com.gallebex.ScreenOn");
		// With this app's listener listed in the setting, screen on asks nothing.
		Settings.Secure.putString(lock.getContentResolver(), "enabled_notification_listeners",
				"com.gallebex/com.gallebex.NotificationService43");
		lock.sendBroadcast(screenOn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());

		// An empty setting means access is missing, so the next screen on shows the dialog.
		Settings.Secure.putString(lock.getContentResolver(), "enabled_notification_listeners", "");
		lock.sendBroadcast(screenOn);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog declined = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(declined.isShowing());
		declined.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(declined.isShowing());
		// Declining starts no activity.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		c.pause();
		// The flag is read after the pause, so it has been written by then.
		assertTrue(lock.getSharedPreferences("GALLEBEX", 0).getBoolean("hasSeenNotificationDialog", false));
		c.resume();
		lock.sendBroadcast(screenOn);
		shadowOf(Looper.getMainLooper()).idle();
		// The old dialog is still the latest, so once the flag is set, screen on creates no new
		// one.
		assertSame(declined, ShadowDialog.getLatestDialog());

		// not seen again (saved flag cleared): OK opens the listener settings
		c.pause();
		lock.getSharedPreferences("GALLEBEX", 0).edit().remove("hasSeenNotificationDialog").commit();
		c.resume();
		lock.sendBroadcast(screenOn);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog accepted = (AlertDialog) ShadowDialog.getLatestDialog();
		// A new dialog, because the flag was cleared.
		assertNotSame(declined, accepted);
		accepted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		c.pause();
		// Accepting sets the flag too.
		assertTrue(lock.getSharedPreferences("GALLEBEX", 0).getBoolean("hasSeenNotificationDialog", false));
	}
}
