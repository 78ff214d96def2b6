// Stand-in for SmoothProgressBar: a horizontal indeterminate ProgressBar whose stripe runs between progressiveStart() and progressiveStop().
package fr.castorflex.android.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {
	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	/** Starts the running stripe. */
	public void progressiveStart() {
		setIndeterminate(true);
	}

	/** Stops it: the bar stands still and empty. */
	public void progressiveStop() {
		// Stops at once; the library lets the stripes run out of view first.
		setIndeterminate(false);
		setProgress(0);
	}

	/** The platform stripe drawn here has no gradients, so there is nothing to switch. */
	public void setSmoothProgressDrawableUseGradients(boolean useGradients) {
	}
}
