/*
 * Caches one channel row's thumbnail and title views, so ChannelAdapter.getView can rebind
 * recycled rows.
 */
package com.gallebex;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelViewHolder {
	
	public ImageView thumbnail;
    public TextView nameText; 

	public ChannelViewHolder(ChannelAdapter adapter) {
		super();
		this.adapter = adapter;
	}


	final ChannelAdapter adapter;
	
	
    

}
