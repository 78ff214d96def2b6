/*
 * Backs a list view of captured notifications, where each row shows the title, an optional second
 * line, the app label and the app icon. The adapter keeps its own list, filled by add and emptied
 * by clear or removeNotification, and each of those calls notifyDataSetChanged so the view
 * redraws. getView reuses recycled rows through the MsgViewHolder stored in each row's tag.
 */
package com.gallebex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.datamodel.MsgNotification;

import java.util.ArrayList;

public class MsgNotificationAdapter extends BaseAdapter implements View.OnClickListener {
	protected String tag = "MsgNotificationAdapter";
	Context context;
	/**
	 * Overwritten on every getView call, so it holds the row bound most recently, not a selection.
	 */
	MsgNotification currentNotification = null;
	private LayoutInflater inflater = null;
	private ArrayList<MsgNotification> notifications;

	public MsgNotificationAdapter(Context c) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = c;
		// clear also allocates the list, so it has to run before add or getCount can work.
		clear();
	}

	public void clear() {
		if (notifications == null) {
			notifications = new ArrayList<MsgNotification>();
		}
		notifications.clear();
		notifyDataSetChanged();
	}

	public void add(MsgNotification notification) {
		notifications.add(notification);
		notifyDataSetChanged();
	}

	public int getCount() {
		return notifications.size();
	}

	public Object getItem(int position) {
		return getNotification(position);
	}

	/**
	 * Ids are positions, so they shift after removeNotification.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		MsgViewHolder holder;
		// A recycled view already carries its holder in its tag, so the four findViewById lookups
		// run once per row view.
		if (v == null) {
			v = inflater.inflate(LayoutRes.notification_row, null);
			holder = new MsgViewHolder(this);

			holder.thumbnailView = (ImageView) v.findViewById(IdRes.thumbnail);
			holder.messageView = (TextView) v.findViewById(IdRes.message);
			holder.message2View = (TextView) v.findViewById(IdRes.message2);
			holder.appNameView = (TextView) v.findViewById(IdRes.appname);
			v.setTag(holder);
		}else {
			holder = (MsgViewHolder) v.getTag();
		}
		currentNotification = notifications.get(position);
		holder.messageView.setText(currentNotification.getMessageText());
		holder.message2View.setText(currentNotification.getMessage2Text());
		// Hides the second line for both null and empty text, so single-line notifications take no
		// extra height.
		if( currentNotification.getMessage2Text() == null || currentNotification.getMessage2Text().length() == 0 ){
			holder.message2View.setVisibility(View.GONE);
		}else{
			holder.message2View.setVisibility(View.VISIBLE);
		}
		holder.appNameView.setText(currentNotification.getAppName());

		try {
			// Looks the icon up by package on every bind; an uninstalled package clears the image,
			// so a recycled row does not keep the previous app's icon.
			Drawable icon = context.getPackageManager().getApplicationIcon(currentNotification.getPackageName());
			holder.thumbnailView.setImageDrawable(icon);
		}catch (PackageManager.NameNotFoundException e) {
			holder.thumbnailView.setImageDrawable(null);
			e.printStackTrace();
		}

		return v;
	}

	public MsgNotification getNotification(int _index) {
		// An index at or past the end returns null after asking the view to redraw.
		if (_index >= notifications.size()) {
			notifyDataSetChanged();
			return null;
		}
		return notifications.get(_index);
	}

	public void onClick(View v) {}

	public void removeNotification(int _index) {
		notifications.remove(_index);
		notifyDataSetChanged();
	}
}
