/*
 * Adapts the app entries of a PreferencesAppList for a list view, showing each app's name and icon
 * with a checkbox that is checked when its package name is in selectedValues. Toggling a checkbox
 * adds or removes that package name and sets valuesChanged, so the adapter and the list share that
 * state directly.
 */
package com.gallebex;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

class PreferencesAppListAdapter extends BaseAdapter implements android.widget.CompoundButton.OnCheckedChangeListener {

	final PreferencesAppList appList;

	 public PreferencesAppListAdapter(PreferencesAppList list, Context context) {
		super();
		appList = list;
	}

	public int getCount() {
	        return appList.appList.size();
	 }


	 public Object getItem(int i) {
	        // Returns the boxed position, not the app entry.
	        return Integer.valueOf(i);
	 }

	 public long getItemId(int i) {
	        return (long)i;
	 }

	 public View getView(int i, View view, ViewGroup viewgroup) {
	        AppRowHolder appRowHolder = null;
	        // A row is inflated only when no recycled view is offered, and its holder is kept in
	        // the tag for reuse.
	        if(view == null) {
	            view = appList.inflater.inflate(LayoutRes.preference_app_row, viewgroup, false);
	            appRowHolder = new AppRowHolder(view, i);
	            view.setTag(appRowHolder);
	        } else {
	            appRowHolder = (AppRowHolder)view.getTag();
	        }
	        appList.getValues();
	        appRowHolder.nameView.setText(appList.appList.get(i).appName);
	        appRowHolder.iconView.setImageDrawable(appList.appList.get(i).icon);
	        // The checkbox tag carries the package name so onCheckedChanged knows which app was
	        // toggled.
	        appRowHolder.checkBox.setTag(appList.appList.get(i).packageName);
	        appRowHolder.checkBox.setOnCheckedChangeListener(this);
	        if(appList.selectedValues.contains(appList.appList.get(i).packageName))
	            appRowHolder.checkBox.setChecked(true);
	        else
	            appRowHolder.checkBox.setChecked(false);
	        return view;
	 }

	 public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)   {
		   String s = (String)compoundbutton.getTag();
		   if(flag) {
		    	appList.selectedValues.add(s);
		    	Log.d("PreferencesAppList", "  adding " + s);
		   } else {
		    	appList.selectedValues.remove(s);
		    	Log.d("PreferencesAppList", "  removing " + s);
		   }
		   // Set on any change, including one that undoes an earlier toggle.
		   appList.valuesChanged = true;
	  }

}
