package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

public class Shimmer {

    ObjectAnimator f;

    Animator.AnimatorListener e;

    /**
     * This is the repeat count. With INFINITE the animator repeats until cancelled, so the end
     * listener runs only after a cancel or with a finite count.
     */
    int a = ValueAnimator.INFINITE;
    long b = 1000;
    long c = 0;
    // 0 animates the gradient left to right, 1 right to left
    int d = 0;

    public Shimmer a(long duration) {
        this.b = duration;
        return this;
    }

    public Shimmer b(long startDelay) {
        this.c = startDelay;
        return this;
    }

    public <V extends View & b> void start(final V view) {

        // A second call while f is still running does nothing.
        if (!a()) {

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    view.setShimmering(true);

                    float fromX = 0;
                    // The width is read when the runnable runs, not when start(V) is called.
                    float toX = view.getWidth();

                    if (d == 1) {
                        fromX = view.getWidth();
                        toX = 0;
                    }

                    // ObjectAnimator finds setGradientX on the view by this name, so renaming that
                    // setter breaks the animation.
                    f = ObjectAnimator.ofFloat(view, "gradientX", fromX, toX);
                    f.setRepeatCount(a);
                    f.setDuration(b);
                    f.setStartDelay(c);
                    f.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setShimmering(false);
                            // postInvalidateOnAnimation exists only from API 16.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.postInvalidate();
                            } else {
                                view.postInvalidateOnAnimation();
                            }
                            // Clearing f lets a() report false, so a later call can start again.
                            f = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    if (e != null) {
                        f.addListener(e);
                    }

                    f.start();
                }
            };

            if (!view.a()) {
                view.setAnimationSetupCallback(new d() {
                    @Override
                    public void a(View v) {
                        runnable.run();
                    }
                });
            } else {
                runnable.run();
            }
        }

    }

    public void cancel() {
        if (f != null) {
            f.cancel();
        }
    }

    public boolean a() {
        return f != null && f.isRunning();
    }
}
