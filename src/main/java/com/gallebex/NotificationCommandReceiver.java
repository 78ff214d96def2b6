/*
 * Receives command broadcasts for a NotificationService43 and acts on the "command" extra.
 * clearall cancels every notification, remove cancels those matching a package, tag and id, and
 * list refills MessageManager from the non-ongoing active notifications and then broadcasts an
 * intent with action com.gallebex.NotificationService43. A missing or unknown command does
 * nothing.
 */
package com.gallebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

class NotificationCommandReceiver extends BroadcastReceiver {

        NotificationCommandReceiver(NotificationService43 service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(service.tag, "********** NotificationService43 NLServiceReceiver onReceive");
            // The literal comes first, so a missing command extra compares as false instead of
            // throwing.
            if("clearall".equals(intent.getStringExtra("command"))) {
                service.cancelAllNotifications();
                return;
            }
            if("remove".equals(intent.getStringExtra("command"))) {
                String s = intent.getStringExtra("packagename");
                String s1 = intent.getStringExtra("tag");
                // A missing id extra counts as 0.
                int i = intent.getIntExtra("id", 0);
                for (StatusBarNotification sbn : service.getActiveNotifications()) {
                    // TextUtils.equals treats two nulls as equal, so an untagged notification
                    // matches when no tag extra is sent; every match is cancelled by its key, not
                    // only the first.
                    if (sbn.getPackageName().equals(s) && TextUtils.equals(sbn.getTag(), s1) && sbn.getId() == i)
                        service.cancelNotification(sbn.getKey());
                }
                return;
            }
            if("list".equals(intent.getStringExtra("command"))) {
                Log.i(service.tag, "********** NotificationService43 command list");
                MessageManager messagemanager = MessageManager.getInstance();
                // Cleared first so the manager holds only notifications that are active now.
                messagemanager.clear();

                try {
					Log.e(service.tag, "       &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ");

                    for (StatusBarNotification statusbarnotification : service.getActiveNotifications()) {
                        // Logging has its own try, so a failure while printing one notification
                        // still lets it be added below.
                        try {
	                        Log.e(service.tag, "       &&&&&&&     notification getPackageName="+statusbarnotification.getPackageName());
	                        Log.e(service.tag, "       &&&&&&&     notification getTag="+statusbarnotification.getTag());
	                        Log.e(service.tag, "       &&&&&&&     notification sbn.toString="+statusbarnotification.toString());
	                        Log.e(service.tag, "       &&&&&&&     notification getPostTime="+statusbarnotification.getPostTime());
	                        Log.e(service.tag, "       &&&&&&&     notification tickerText="+statusbarnotification.getNotification().tickerText);
	                        Log.e(service.tag, "       &&&&&&&     notification isOngoing="+statusbarnotification.isOngoing());
	                        Log.e(service.tag, "       &&&&&&&     notification sbn.getNotification().toString="+statusbarnotification.getNotification().toString());
                        } catch (Exception e) {
							e.printStackTrace();
						}
						// Ongoing notifications are left out of the list.
						if((messagemanager != null) && !statusbarnotification.isOngoing())
						    messagemanager.addNotification(statusbarnotification, false);
                    }
                } catch (Exception e) {
					e.printStackTrace();
				}

                try {
                	// The broadcast carries no extras; the collected list stays in the
                	// MessageManager instance.
                	Intent intent1 = new Intent("com.gallebex.NotificationService43");
                	service.sendBroadcast(intent1);
                	Log.i(service.tag, "********** NotificationService43 broadcasting the list to com.gallebex.NotificationService43");
                }catch(Exception e) {
                	e.printStackTrace();
                }
            }
        }

        /**
         * Set once in the constructor and used for the log tag and every notification call.
         */
        final NotificationService43 service;
    }
