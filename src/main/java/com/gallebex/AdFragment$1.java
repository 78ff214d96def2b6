package com.gallebex;

import android.view.View;

import com.gallebex.datamodel.SearchFeed;

class AdFragment$1 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$1(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View view) {
		// The view's tag must be a non-null String holding a feed title.
		final String title = (String) view.getTag(); 	                        
	    this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
	    // Switches to the first feed with that title. A title that matches no feed does nothing.
	    for (SearchFeed feed : this.fragment.app.getFeeds()){
	        if (title.equals(feed.getTitle())){
	        ((LockActivity)fragment.getActivity()).selectTopic(feed);
	        break;
	        }
	    }
	}
}
