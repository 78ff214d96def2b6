package com.gallebex;

import android.view.View;

class AdFragment$9 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$9(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    /**
     * Disliking is toggled by the fragment itself, not by the activity.
     */
    @Override
    public void onClick(View v) {
    	fragment.toggleDislike();
    }
}
