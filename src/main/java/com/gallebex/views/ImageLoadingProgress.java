package com.gallebex.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner over the ad image while it loads: fades in after a delay, so a quick load never shows
 * it, and fades out when the image is there.
 */
public class ImageLoadingProgress extends ProgressBar {

	private ObjectAnimator fade;

	public ImageLoadingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(long delayMs, long durationMs) {
		if (getVisibility() != VISIBLE) {
			setAlpha(0f);
			setVisibility(VISIBLE);
		}
		fade(1f, delayMs, durationMs);
	}

	public void hide(long delayMs, long durationMs) {
		fade(0f, delayMs, durationMs).addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled)
					setVisibility(GONE);
			}
		});
	}

	private ObjectAnimator fade(float alpha, long delayMs, long durationMs) {
		if (fade != null)
			fade.cancel();
		fade = ObjectAnimator.ofFloat(this, "alpha", alpha);
		fade.setStartDelay(delayMs);
		fade.setDuration(durationMs);
		fade.start();
		return fade;
	}
}
