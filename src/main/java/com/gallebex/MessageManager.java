/*
 * Collects posted status-bar notifications into one shared list for the lock screen.
 * withNotificationService, withLockActivity and getInstance all lazily create the same instance,
 * so whichever runs first builds it, and later calls only set their own reference. addNotification
 * turns each StatusBarNotification into a MsgNotification with a title, a second line and an app
 * label, appends it, and can tell the bound activity to refresh. clear swaps in a new empty list
 * and always tells a bound activity.
 */
package com.gallebex;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.gallebex.datamodel.MsgNotification;

import java.util.ArrayList;

/**
 * Process-wide singleton that holds captured notifications. The LockActivity and
 * NotificationService43 bound last stay bound, so a recreated one replaces the one before.
 */
public class MessageManager {
	/**
	 * Null until withLockActivity runs; addNotification prefers this activity's PackageManager and
	 * sends it refresh signals.
	 */
	private LockActivity lockActivity;
	private NotificationService43 notificationService;
	
	/**
	 * Public and replaced wholesale by clear, so anyone holding an earlier reference keeps the old
	 * list instead of seeing it emptied.
	 */
	public ArrayList<MsgNotification> notifications;
	private int unreadCount = 0;
	
	/**
	 * Created only through the three static accessors, since the constructor is private.
	 */
	private static MessageManager instance = null;
	
	/**
	 * Returns the shared instance, creating it if needed, and binds the activity.
	 */
	public static MessageManager withLockActivity( LockActivity _lockActivity ){
		if( instance == null ){
			instance = new MessageManager();
		}
		
		instance.lockActivity = _lockActivity;
		return instance;
	}
	
	/**
	 * Returns the shared instance and binds the service, just as for the activity.
	 */
	public static MessageManager withNotificationService( NotificationService43 _notificationService ){
		if( instance == null ){
			instance = new MessageManager();
		}
		
		instance.notificationService = _notificationService;
		
		return instance;
	}
	
	/**
	 * Unlike the two with... methods, this leaves both bound references unchanged.
	 */
	public static MessageManager getInstance( ){
		if( instance == null ){
			instance = new MessageManager();
		}
		return instance;
	}
	
	private MessageManager(){
		notifications = new ArrayList<MsgNotification>();
	}
	
	
	/**
	 * Builds the text in two steps: tickerText is the fallback, and on API 19 or later a non-empty
	 * android.title extra replaces it while android.text becomes the second line. For example,
	 * ticker "New mail" with title "Inbox" is stored as "Inbox", and with an empty title it stays
	 * "New mail". A null input adds nothing.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void addNotification( StatusBarNotification _sbn, boolean updateActivity ){
		if(_sbn != null){
			String messageText = _sbn.getNotification().tickerText != null? _sbn.getNotification().tickerText.toString() : "";
			String message2Text = "";
			if( Build.VERSION.SDK_INT >= 19 ){
				CharSequence temp = _sbn.getNotification().extras.getCharSequence("android.title");
				messageText = temp != null && temp.length() > 0 ? temp.toString() : messageText;
				CharSequence text = _sbn.getNotification().extras.getCharSequence("android.text");
				// A missing android.text extra leaves message2Text null rather than empty; the
				// adapter hides the second line in both cases.
				message2Text = text != null ? text.toString() : null;
			}
				
			// Drops notifications whose resolved title is the literal text "null".
			if( messageText == null || messageText.equals("null") ) return;
			Log.d("MessageManager","messageText="+messageText);
			
			// The service may post before any lock screen is bound.
			PackageManager packageManager = lockActivity != null ? lockActivity.getPackageManager() : notificationService.getPackageManager();

			MsgNotification notification = new MsgNotification();
			notification.setNotification( _sbn.getNotification());
			
			notification.setPostTime( _sbn.getPostTime() );
			notification.setPackageName(_sbn.getPackageName());
			notification.setId( _sbn.getId() );
			notification.setTag( _sbn.getTag() );
			notification.setMessageText( messageText );
			notification.setMessage2Text( message2Text );

			// Falls back to "(unknown)" when getApplicationInfo throws NameNotFoundException and
			// leaves info null.
			String applicationName = "(unknown)";
			ApplicationInfo info = null;
			try {
				info = packageManager.getApplicationInfo( _sbn.getPackageName(), 0 );
			} catch (final PackageManager.NameNotFoundException e) {}
			if (info != null) {
				applicationName = packageManager.getApplicationLabel( info ).toString();
			}
			notification.setAppName(applicationName);
			
	        	
			Log.d("MessageManager", "notifications: packageName=" + _sbn.getPackageName()
	                + ", applicationName=" + applicationName
	                );
			
			// Debug dump only; any exception from a missing extra is swallowed, so the
			// notification is still added below.
			try
			{
				Log.d("MessageManager", "notification2 = " + notification.getNotification().toString());
				Log.d("MessageManager", "notification2 EXTRA_TEXT = " + notification.getNotification().extras.getString("android.text").toString());
				Log.d("MessageManager", "notification2 tickerText = " + notification.getNotification().tickerText);
				Log.d("MessageManager", "notification2 getAppName = " + notification.getAppName());
				Log.d("MessageManager", "notification2 getPackageName = " + notification.getPackageName());
				Log.d("MessageManager", "notification2 EXTRA_TITLE = " + notification.getNotification().extras.getString("android.title"));
				Log.d("MessageManager", "notification2 EXTRA_SUMMARY_TEXT = " + notification.getNotification().extras.getString("android.summaryText"));
				Log.d("MessageManager", "notification2 EXTRA_SUB_TEXT = " + notification.getNotification().extras.getString("android.subText"));
				Log.d("MessageManager", "notification2 EXTRA_INFO_TEXT = " + notification.getNotification().extras.getString("android.infoText"));
				Log.d("MessageManager", "notification2 icon = " + notification.getNotification().icon);
				Log.d("MessageManager", "notification2 EXTRA_LARGE_ICON = " + notification.getNotification().extras.getString("android.largeIcon"));
				Log.d("MessageManager", "notification2 EXTRA_SMALL_ICON = " + notification.getNotification().extras.getString("android.icon"));
				Log.d("MessageManager", "notification2 largeIcon = " + notification.getNotification().largeIcon);
			}catch(Exception e){
			}

			// Appended without checking for an earlier entry with the same id, tag or package, so
			// a notification posted again appears twice.
			notifications.add(notification);
			
			// With updateActivity false the entry is stored silently; the signal goes out only
			// when an activity is bound.
			if( updateActivity && lockActivity != null ) lockActivity.onUpdateData("update");
		}
	}

	/**
	 * Resets the counter and installs a fresh list instead of emptying the old one, then sends
	 * "clear" to a bound activity.
	 */
	public void clear( ){
		unreadCount = 0;
		notifications = new ArrayList<MsgNotification>();
		
		if( lockActivity != null ) lockActivity.onUpdateData("clear");
	}
	
}
