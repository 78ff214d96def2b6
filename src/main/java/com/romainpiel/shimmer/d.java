package com.romainpiel.shimmer;

import android.view.View;

/**
 * Called once the view's gradient is built, so a shimmer asked for earlier can start.
 */
public interface d {

    void a(View view);
}
