/*
 * Checks that what SettingsActivity writes to the default SharedPreferences reaches LockActivity,
 * and that enable_lockscreen registers or drops the ScreenReceiver that leads to the lock screen.
 * click plays an item click and returns the list of the latest AlertDialog, so a row and a choice
 * in the dialog it opens can be chained. screen sets the call state and sends a system screen
 * broadcast. It then hands the command that ScreenReceiver started to a LockService built by hand,
 * and returns the activity that command started, if any.
 */
package com.gallebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gallebex.activities.WebViewActivity;
import com.gallebex.receivers.ScreenReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The settings' preferences as the lock screen reads them; enable_lockscreen and the lock service. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences file the settings screen writes and the lock screen reads.
	 */
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void tearDown() {
		// Destroyed only if this test set ImageLoader up.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a row of the settings or of a list dialog; gives the latest dialog's list. */
	static ListView click(ListView list, int position) {
		// A null view is accepted here, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
		// Gives null when no dialog or a non-AlertDialog is latest. A click that opens no dialog
		// still returns the list of an earlier one, so callers ignore the result then.
		return ShadowDialog.getLatestDialog() instanceof AlertDialog ? ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() : null;
	}

	static ListView settingsList(SettingsActivity settings) {
		// The preference rows are in the fragment's android.R.id.list, not in the activity's own
		// layout.
		return (ListView) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(IdRes.preffrag)).getView()
				.findViewById(android.R.id.list);
	}

	@Test
	public void preferencesSetInSettingsAreReadByLockScreen() throws Exception {
		ComponentName mail = new ComponentName("com.android.email", "com.android.email.Inbox");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity for the email app gives the app list dialog a third app, which ends
		// up in the saved applist.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, launcher);
		ListView list = settingsList(Robolectric.buildActivity(SettingsActivity.class).setup().get());
		String keys = "";
		for (int i = 0; i < list.getCount(); i++) keys += ((Preference) list.getItemAtPosition(i)).getKey() + " ";
		assertEquals("enable_lockscreen show_statusbar preview_notifications preload_on_wifi localization account applist ", keys);
		// These defaults are written as soon as the settings screen opens, before any click.
		assertEquals("{localization=64, show_statusbar=true, preload_on_wifi=true, enable_lockscreen=true, preview_notifications=true, account=none}",
				prefs.getAll().toString());

		// Row 1 toggles show_statusbar. The nested calls open the dialogs of rows 4 and 5 and pick
		// the second entry of each.
		click(list, 1);
		click(click(list, 4), 1);
		click(click(list, 5), 1);
		// The app list dialog offers two rows: the first starts checked, and the second is this
		// app, which is checked here before OK saves.
		ListView apps = click(list, 6);
		assertEquals(2, apps.getCount());
		assertTrue(((CheckBox) apps.getChildAt(0).findViewById(IdRes.chkApp)).isChecked());
		View own = apps.getChildAt(1);
		assertEquals("LockFeed", ((TextView) own.findViewById(IdRes.appname)).getText().toString());
		((CheckBox) own.findViewById(IdRes.chkApp)).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(new HashSet<String>(Arrays.asList("com.android.browser", "com.android.dialer", "com.android.email", "com.gallebex")),
				prefs.getStringSet("applist", null));

		LockActivity lock = Robo.startLock().get();
		// show_statusbar is now off, so the lock window is full screen.
		assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, lock.dfpContainer.getVisibility());
		// The localization and account choices made above show in the lock screen's fields and in
		// the channel URL it asked the server for.
		assertEquals(1, lock.uid);
		assertTrue(Robo.server().requests().contains("http://channels.example/channels/1/1.0.3"));
		assertEquals(prefs.getStringSet("applist", null), lock.appList);
	}

	/**
	 * Lists the first action of each registered ScreenReceiver filter, so an empty string means no
	 * ScreenReceiver is registered.
	 */
	String screenActions() {
		String actions = "";
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof ScreenReceiver) actions += w.intentFilter.getAction(0) + " ";
		}
		return actions;
	}

	/** The screen event as the system sends it, then the service command that ScreenReceiver starts. */
	Intent screen(LockService service, String action, int callState) {
		// The call state is set before the broadcast because the receiver checks it: a ringing
		// phone opens no lock screen.
		shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setCallState(callState);
		app.sendBroadcast(new Intent(action));
		idle();
		Intent command = shadowOf(app).getNextStartedService();
		// Robolectric records startService without running it, so the command is delivered by
		// hand, with start id 1.
		if (command != null) service.onStartCommand(command, 0, 1);
		idle();
		// null when this screen event started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void enableLockscreenSwitchesScreenReceiverThatStartsLockScreen() throws Exception {
		Robo.server();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ListView list = settingsList(Robolectric.buildActivity(SettingsActivity.class).setup().get());
		// Opening the settings starts both services, LockService first.
		assertEquals(".LockService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
		assertEquals(".NotificationService43", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
		LockService service = Robolectric.buildService(LockService.class).create().get();
		String both = Intent.ACTION_SCREEN_ON + " " + Intent.ACTION_SCREEN_OFF + " ";
		assertEquals(both, screenActions());
		// Row 0 toggles enable_lockscreen. Off unregisters the receiver, so screen off then opens
		// nothing.
		click(list, 0);
		assertEquals("", screenActions());
		assertNull(screen(service, Intent.ACTION_SCREEN_OFF, TelephonyManager.CALL_STATE_IDLE));
		click(list, 0);
		assertEquals(both, screenActions());
		assertNull(screen(service, Intent.ACTION_SCREEN_OFF, TelephonyManager.CALL_STATE_RINGING));

		Intent started = screen(service, Intent.ACTION_SCREEN_OFF, TelephonyManager.CALL_STATE_IDLE);
		// A screen-off start is marked as coming from the receiver, with screenOn false.
		assertTrue(started.getBooleanExtra("fromScreenRec", false) && !started.getBooleanExtra("screenOn", true));
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
		assertTrue(lock.locked);
		WebView page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("webUrl", "http://news.example/a.html").putExtra("goBackToLock", false)).setup().get().findViewById(R.id.webView1);
		// The page is moved off its URL first, so finding that URL as the last load after screen
		// on shows that the screen-on handling loaded it again.
		page.loadUrl("about:blank");
		assertNull(screen(service, Intent.ACTION_SCREEN_ON, TelephonyManager.CALL_STATE_IDLE));
		assertEquals("com.gallebex.ScreenOn", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals("http://news.example/a.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(lock.getFragmentManager().findFragmentByTag("dialog"));
	}
}
