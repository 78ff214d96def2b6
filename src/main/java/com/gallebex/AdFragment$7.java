package com.gallebex;

import android.util.Log;
import android.view.View;

class AdFragment$7 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$7(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    @Override
    public void onClick(View v) {
    	// An asset of -1 makes the click advance to the next feed. Any other value runs the ad's
    	// action.
    	if (this.fragment.ad.getAsset()==-1){
    	       Log.d(this.fragment.getCallerLocation(), "WooHoo!  onAction from click on adscreen (now call LockActivity.doaction)");
               fragment.app=(GallebexApplication) fragment.getActivity().getApplicationContext();

               // switch to the next feed, wrapping around to the first
             int index= fragment.app.getFeeds().indexOf(fragment.app.getCurrentFeed());
             // With 9 feeds and the current one at index 8, index becomes 9 and wraps to 0. A
             // current feed missing from the list gives -1, so the first feed is chosen.
             if (++index > fragment.app.getFeeds().size()-1)
            	 index=0;
             ((LockActivity)fragment.getActivity()).selectTopic(fragment.app.getFeeds().get(index));
    	}
    	else{
    	    Log.d(this.fragment.getCallerLocation(), "WooHoo!  onAction from click on adscreen (now call LockActivity.doaction)");
            ((LockActivity)fragment.getActivity()).doAction();
    	}
    }
}
