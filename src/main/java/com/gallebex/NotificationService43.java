/*
 * Listens for posted and removed notifications on API 18 and up, and announces each event by
 * broadcast. On every post it rebuilds the MessageManager list from all active notifications that
 * are not ongoing. It then broadcasts com.gallebex.NotificationService43 with no extras so that
 * receivers can reread that list. A command receiver lives from onCreate to onDestroy.
 */
package com.gallebex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(18)
public class NotificationService43 extends NotificationListenerService {

	/**
	 * The simple class name serves as the log tag.
	 */
	String tag = getClass().getSimpleName();
	private NotificationCommandReceiver receiver;

	@TargetApi(18)
	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(tag, "NotificationService43 onCreate.....");
		receiver = new NotificationCommandReceiver(this);
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.gallebex.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
		// The receiver is unregistered in onDestroy, and the two calls must stay paired. Only senders
		// that hold this app's own permission (see the manifest) reach it.
		registerReceiver(receiver, commandFilter, "com.gallebex.permission.NOTIFICATION_COMMAND", null);

		final MessageManager messageManager = MessageManager.withNotificationService(this);


	}

	@TargetApi(18)
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(tag, "NotificationService43 onDestroy.....");

		unregisterReceiver(receiver);
	}

	@TargetApi(18)
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.i(tag, "**********NotificationService43 " + " onNotificationPosted");
		Log.i(tag, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
		Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
		// The extra carries the event name followed by the package that posted it.
		i.putExtra("notification_event", "onNotificationPosted :" + sbn.getPackageName());

		sendBroadcast(i);

		final MessageManager messageManager = MessageManager.withNotificationService(this);
		// Clearing first rebuilds the list from scratch on every post, so notifications dismissed
		// in the meantime drop out.
		messageManager.clear();
		try {
			StatusBarNotification[] statusBarNotifications = getActiveNotifications();
			for (StatusBarNotification statusBarNotify : statusBarNotifications) {
				// Ongoing notifications, such as those of foreground services, are left out.
				if (messageManager != null && !statusBarNotify.isOngoing()) {
					messageManager.addNotification(statusBarNotify, false); 
				}
			}
		} catch (Exception e) {
			// Any exception while reading the active notifications is only printed, and the
			// refresh broadcast below still goes out.
			e.printStackTrace();
		}
		
		try {
			// The broadcast carries no data, so receivers depend on MessageManager having been
			// refilled above.
			Intent ni = new Intent("com.gallebex.NotificationService43");

	        sendBroadcast(ni);

	        Log.i(tag, "********** NotificationService43 broadcasting the list to com.gallebex.NotificationService43");
			
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	@TargetApi(18)
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.i(tag, "********** NotificationService43 onNOtificationRemoved");
		Log.i(tag, "ID :" + sbn.getId() + "t" + sbn.getNotification().tickerText + "t" + sbn.getPackageName());
		Intent i = new Intent("com.example.nlsexample.NOTIFICATION_LISTENER_EXAMPLE");
		// A removal only sends the event broadcast, and the MessageManager list is next rebuilt on
		// the following post.
		i.putExtra("notification_event", "onNotificationRemoved :" + sbn.getPackageName());

		sendBroadcast(i);
	}

}
