package com.gallebex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.gallebex.ui.AppShortcut;

import java.util.ArrayList;

/**
 * The settings screen (preffrag in activity_settings). The app shortcut list offers every
 * launchable app.
 */
public class PreferencesFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ResourceIds.preferences);

		PackageManager packageManager = getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<AppShortcut> apps = new ArrayList<AppShortcut>();
		for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
			apps.add(new AppShortcut(info.activityInfo.packageName, info.loadLabel(packageManager),
					info.loadIcon(packageManager)));
		}
		((PreferencesAppList) findPreference("applist")).setAppList(apps);
	}
}
