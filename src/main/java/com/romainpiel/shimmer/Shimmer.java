/*
 * Animates a view's gradientX property across its width, repeating until cancelled. start defers
 * the work until the view reports it is set up and then builds one ObjectAnimator, held in
 * animator. The animator's end callback turns shimmering off, redraws the view and clears
 * animator, so isAnimating reports false and start can run again. Duration, delay and direction
 * are read only when the animator is built.
 */
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

public class Shimmer {

    ObjectAnimator animator;

    /**
     * This optional listener is added after the internal one, so it is notified second on each
     * event.
     */
    Animator.AnimatorListener animatorListener;

    /**
     * With an infinite repeat count, the animation ends only through cancel, which still runs the
     * end callback.
     */
    int repeatCount = ValueAnimator.INFINITE;
    long duration = 1000;
    long startDelay = 0;
    // 0 animates the gradient left to right, 1 right to left
    int direction = 0;

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Shimmer setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public <V extends View & ShimmerViewBase> void start(final V view) {

        // A second call while animator is still running does nothing.
        if (!isAnimating()) {

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    view.setShimmering(true);

                    float fromX = 0;
                    // The width is read when the runnable runs, not when start(V) is called.
                    float toX = view.getWidth();

                    // For a view 300 pixels wide, direction 0 animates gradientX from 0 to 300,
                    // and direction 1 animates it from 300 to 0.
                    if (direction == 1) {
                        fromX = view.getWidth();
                        toX = 0;
                    }

                    // ObjectAnimator reaches the property by reflection through the view's
                    // setGradientX method.
                    animator = ObjectAnimator.ofFloat(view, "gradientX", fromX, toX);
                    animator.setRepeatCount(repeatCount);
                    animator.setDuration(duration);
                    animator.setStartDelay(startDelay);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setShimmering(false);
                            // postInvalidateOnAnimation needs API 16 (JELLY_BEAN), so older
                            // versions fall back to postInvalidate.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.postInvalidate();
                            } else {
                                view.postInvalidateOnAnimation();
                            }
                            // Clearing animator lets isAnimating() report false, so a later call can start again.
                            animator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    if (animatorListener != null) {
                        animator.addListener(animatorListener);
                    }

                    animator.start();
                }
            };

            // A view that is not yet set up runs the runnable from its setup callback instead of
            // right away.
            if (!view.isSetUp()) {
                view.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                    @Override
                    public void onSetupAnimation(View v) {
                        runnable.run();
                    }
                });
            } else {
                runnable.run();
            }
        }

    }

    public void cancel() {
        // Does nothing when no animation was started or when it has already ended.
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
