/*
 * Rebuilds the on-screen notification list whenever its broadcast arrives, and wakes the screen.
 * onReceive does nothing unless the activity's notificationHelper exists. It then empties
 * notificationAdapter and re-adds each of the helper's notifications in order. It shows or hides
 * the list view based on the count and the previewNotifications setting. If fadeScheduled is set,
 * it posts a one-time fade-in. Finally it holds a bright-screen wake lock for a fixed time.
 */
package com.gallebex;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallebex.datamodel.MsgNotification;

import java.util.ArrayList;

class NotificationsReceiver extends BroadcastReceiver {
    final LockActivity activity;

    NotificationsReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {



        activity
                .getApplicationContext().getPackageManager();

        if (activity.notificationHelper != null) {

            LinearLayout ll = (LinearLayout) activity.findViewById(R.id.menuitems);

            //This is the mechanism to remove previous notifications

            Log.d(activity.callerTag(), "++++++++  ALEX mManager.mMsgs.size()=" + activity.notificationHelper.notifications.size());
            activity.notificationAdapter.clear();
            ArrayList<MsgNotification> temp = new ArrayList<MsgNotification>();
            // The loop walks this snapshot, so changes to the helper's list while the loop runs do
            // not affect it.
            temp.addAll(activity.notificationHelper.notifications.subList(0, activity.notificationHelper.notifications.size()));
            for (MsgNotification notification : temp) {
                // Everything in this try only logs. A missing text extra throws on toString, but
                // the catch lets the notification still be added below.
                try {
                Log.d(activity.callerTag(), "notification1 = " + notification.getNotification().toString());
                Log.d(activity.callerTag(), "notification1 EXTRA_TEXT = " + notification.getNotification().extras.getString("android.text").toString());
                Log.d(activity.callerTag(), "notification1 tickerText = " + notification.getNotification().tickerText);
                Log.d(activity.callerTag(), "notification1 getAppName = " + notification.getAppName() );
                    Log.d(activity.callerTag(), "notification1 getPackageName = " + notification.getPackageName() );

                    Log.d(activity.callerTag(), "notification1 EXTRA_TITLE = " + notification.getNotification().extras.getString("android.title") );
                Log.d(activity.callerTag(), "notification1 EXTRA_SUMMARY_TEXT = " + notification.getNotification().extras.getString("android.summaryText") );
                Log.d(activity.callerTag(), "notification1 EXTRA_SUB_TEXT = " + notification.getNotification().extras.getString("android.subText") );
                Log.d(activity.callerTag(), "notification1 EXTRA_INFO_TEXT = " + notification.getNotification().extras.getString("android.infoText") );
                Log.d(activity.callerTag(), "notification1 icon = " + notification.getNotification().icon);
                Log.d(activity.callerTag(), "notification1 EXTRA_LARGE_ICON = " + notification.getNotification().extras.getString("android.largeIcon"));
                Log.d(activity.callerTag(), "notification1 EXTRA_SMALL_ICON = " + notification.getNotification().extras.getString("android.icon"));
                Log.d(activity.callerTag(), "notification1 largeIcon = " + notification.getNotification().largeIcon);

                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // The adapter is notified after each add. It ends up holding exactly the helper's
                // notifications, in the same order.
                activity.notificationAdapter.add(notification);
                activity.notificationAdapter.notifyDataSetChanged();
            }

            ListView lv = (ListView) activity.findViewById(R.id.notifications);
            // Hidden when there are no notifications, and also when previews are turned off even
            // if notifications exist.
            if (activity.notificationAdapter.getCount() == 0 || !activity.previewNotifications) {
                lv.setVisibility(View.GONE);
                Log.d(activity.callerTag(), "++++++++  ALEX mManager lv.setVisibility(View.GONE)");
            } else {

                lv.setVisibility(View.VISIBLE);
                Log.d(activity.callerTag(), "++++++++  ALEX mManager lv.setVisibility(View.VISIBLE)");
                if (activity.fadeScheduled) {
                    // The flag is cleared before posting, so only the first broadcast after it was
                    // set plays the fade. The zero delay still runs the fade in a later pass of
                    // this thread's message loop, after the list is made visible.
                    activity.fadeScheduled = false;
                    new Handler().postDelayed(new FadeInRunnable(this,
                            lv), 0);
                }

            }

            // Wake the screen for 15 seconds

            try {
                // A new lock is made on each broadcast and is released by its own timeout rather
                // than by a release call. ACQUIRE_CAUSES_WAKEUP turns the screen on instead of
                // only keeping it on. Failures to get the service or the lock are logged and
                // ignored.
                PowerManager pm2 = (PowerManager) activity
                        .getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock2 = pm2
                        .newWakeLock(
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                                "GallebexActivity");
                wakeLock2.acquire(15000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
