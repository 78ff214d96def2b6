/*
 * Caches one topic row's title and optional select and check buttons for TopicAdapter.getView; a
 * button stays null when the row layout lacks it.
 */
package com.gallebex;

import android.widget.ImageButton;
import android.widget.TextView;

import com.gallebex.views.CheckButtonAnimated;

public class TopicViewHolder {
	
	public ImageButton selectButton;
    public CheckButtonAnimated checkButton;
    public TextView title;

	public TopicViewHolder(TopicAdapter adapter) {
		super();
		this.adapter = adapter;
	}


	final TopicAdapter adapter;
	
	
    

}
