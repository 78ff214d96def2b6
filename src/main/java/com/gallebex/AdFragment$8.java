package com.gallebex;

import android.view.View;

class AdFragment$8 implements  View.OnClickListener{
	final AdFragment fragment;

	AdFragment$8(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    /**
     * Liking is toggled by the fragment itself, not by the activity.
     */
    @Override
    public void onClick(View v) {
        fragment.toggleLike();
    }
}
