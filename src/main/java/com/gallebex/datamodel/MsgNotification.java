package com.gallebex.datamodel;

import android.app.Notification;

/** A captured status-bar notification with the texts and app label shown in its row. */
public class MsgNotification {
	private Notification notification;
	private long postTime;
	private String packageName;
	private int id;
	private String tag;
	private String messageText;
	private String message2Text;
	private String appName;

	public Notification getNotification() { return notification; }
	public void setNotification(Notification notification) { this.notification = notification; }
	public void setPostTime(long postTime) { this.postTime = postTime; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getMessageText() { return messageText; }
	public void setMessageText(String messageText) { this.messageText = messageText; }
	public String getMessage2Text() { return message2Text; }
	public void setMessage2Text(String message2Text) { this.message2Text = message2Text; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
}
