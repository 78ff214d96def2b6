package com.gallebex;

import android.view.View;

import com.b.a.b.f.b;

class AdFragment$3 implements  b{
	final AdFragment fragment;

	AdFragment$3(final AdFragment fragment)
	{
		this.fragment = fragment;
	}
    /**
     * Progress updates are ignored. Only the AdFragment$2 listener changes the loading state.
     */
    @Override
    public void a(String imageUri, View view, int current, int total) {
    }

}
