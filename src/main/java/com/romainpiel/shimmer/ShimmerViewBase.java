/*
 * Contract a shimmering view offers its animator: the gradient offset, the on/off switch, and a
 * setup flag and callback that tell when the gradient exists.
 */
package com.romainpiel.shimmer;

/**
 * A view that Shimmer can animate: ObjectAnimator drives setGradientX by the name "gradientX".
 */
public interface ShimmerViewBase {

    void setGradientX(float gradientX);

    void setShimmering(boolean isShimmering);

    /**
     * Whether the view has been laid out and its gradient built.
     */
    boolean isSetUp();

    void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);
}
