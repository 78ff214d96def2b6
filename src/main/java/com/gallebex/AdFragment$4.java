package com.gallebex;

import android.view.View;

import com.gallebex.datamodel.SearchFeed;

class AdFragment$4 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$4(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View view) {
		// The tag must be a non-null String feed title. An unmatched title switches nothing.
		final String title = (String) view.getTag(); 	                        
        // The application is fetched again on each click and stored on the fragment.
        this.fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();
        for (SearchFeed feed : this.fragment.app.getFeeds()){
            if (title.equals(feed.getTitle())){
                ((LockActivity)fragment.getActivity()).selectTopic(feed);
                break;
            }
        }
	}
}
