/*
 * Reacts to the app's screen-on broadcast by updating the activity. It records the originalAd flag
 * from the intent extras and sends a view event to analytics for the ad being shown. It reloads
 * the channels when none are loaded. Unless hasSeenNotificationDialog is set, it also asks for
 * notification access when the system does not list the app as an enabled listener. Other actions
 * are ignored.
 */
package com.gallebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.analytics.tracking.android.MapBuilder;

class ScreenOnReceiver extends BroadcastReceiver {
    final LockActivity activity;

    ScreenOnReceiver(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e(activity.callerTag(), "LocalScreenReceiver onReceive");
        final String action = intent.getAction();
        if (action.equals("com.gallebex.ScreenOn")) {
            Log.d(activity.callerTag(), "LocalScreenReceiver onReceive com.gallebex.ScreenOn");

            if (intent.getExtras() != null) {
                // A missing key leaves the flag false.
                activity.originalAd = intent.getExtras().getBoolean("originalAd", false);
                Log.d(activity.callerTag(), "LocalScreenReceiver originalAd = " + activity.originalAd);
            }
            else {
                Log.d(activity.callerTag(), "LocalScreenReceiver originalAd = unknown, no bundle sent");
            }

            if(activity.currentAds!=null && activity.analyticsTracker !=null){
                // Any index or lookup failure inside this try is logged and skips only the
                // analytics event.
                try {
                    String url =  activity.currentAds.getAds().get(activity.currentAdIndex).getImage();
                    long nid =  activity.currentAds.getAds().get(activity.currentAdIndex).getNid();

                    // Only ads whose asset value is above 1 are reported: asset 2 sends an event,
                    // asset 1 does not. The ad's nid is the event value.
                    if(activity.currentAds.getAds().get(activity.currentAdIndex).getAsset()>1){
                        Log.d(activity.callerTag(), "Analytics, at receiver screenon, sending event creative/view url="+url);
                        activity.analyticsTracker.send(MapBuilder.createEvent("View Creative", "view", url, nid).build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            //Re-fetch the channels if none are loaded
            if (activity.channels.getChannels().size() < 1) {
                Log.d(activity.callerTag(), "LocalScreenReceiver fetchChannels.execute");
                // This goes through ChannelsLoadTask's cache-first path with activity.channelUrl,
                // the same as any other channel load.
                ChannelsLoadTask fetchChannels = new ChannelsLoadTask(activity);
                fetchChannels.execute(activity.channelUrl);
            }


            //Ask for notification access if it has not been granted

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && !activity.hasSeenNotificationDialog) {
                // The setting holds all enabled listener components in one string, so a substring
                // match on the package name decides access; a null setting counts as not granted.
                String notificationListeners = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

                String packageName = context.getPackageName();

                // check to see if the enabledNotificationListeners String contains our package name
                if (notificationListeners == null || !notificationListeners.contains(packageName)) {
                    Log.d(LockActivity.TAG, "NOTIFICATIONS Not Allowed");
                    activity.showNotificationsDialog();
                }
            }




        }
    }
}
