package com.gallebex;

import android.view.View;

import com.gallebex.datamodel.SearchFeed;

class AdFragment$5 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$5(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View view) {
		// The tag must be a non-null String feed title. The first matching feed wins, and no match
		// does nothing.
		final String title = (String) view.getTag(); 	                        
    	
    	this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
    	for (SearchFeed feed : this.fragment.app.getFeeds()){
    		if (title.equals(feed.getTitle())){
            ((LockActivity)fragment.getActivity()).selectTopic(feed);
            break;
    		}
		}			
	}
}
