package com.gallebex.ui;

import android.graphics.drawable.Drawable;

/**
 * One launchable app offered in the app shortcut preference.
 */
public class AppShortcut {

	public final String packageName;
	public final CharSequence appName;
	public final Drawable icon;

	public AppShortcut(String packageName, CharSequence appName, Drawable icon) {
		this.packageName = packageName;
		this.appName = appName;
		this.icon = icon;
	}
}
