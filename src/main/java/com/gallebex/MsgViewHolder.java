/*
 * Caches the four views of a notification row so recycled rows skip findViewById, and keeps a
 * reference to the owning adapter.
 */
package com.gallebex;

import android.widget.ImageView;
import android.widget.TextView;

public class MsgViewHolder {
	public TextView messageView;
	public TextView message2View;
	public TextView appNameView;
	public ImageView thumbnailView;
	final MsgNotificationAdapter adapter;

	public MsgViewHolder(MsgNotificationAdapter _adapter) {
		adapter = _adapter;
	}
}
