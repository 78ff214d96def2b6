/*
 * Wires a TextView into a ShimmerViewHelper. The helper gets this view and its text paint, lays a
 * gradient shader on that paint when the size changes, and sets the shader's offset before each
 * draw. The ShimmerViewBase methods only forward to it.
 */
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text paint gets the moving gradient of its ShimmerViewHelper.
 */
public class ShimmerTextView extends TextView implements ShimmerViewBase {

    private ShimmerViewHelper shimmerViewHelper;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shimmerViewHelper = new ShimmerViewHelper(this, getPaint(), attrs);
        // The primary color is read once, from the text color that super has just taken from
        // attrs. At this point isSetUp is still false, so no gradient is built here; the first
        // onSizeChanged() builds it.
        shimmerViewHelper.setPrimaryColor(getCurrentTextColor());
    }

    @Override
    public void setGradientX(float gradientX) {
        shimmerViewHelper.setGradientX(gradientX);
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        shimmerViewHelper.setShimmering(isShimmering);
    }

    @Override
    public boolean isSetUp() {
        return shimmerViewHelper.isSetUp();
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        shimmerViewHelper.setAnimationSetupCallback(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shimmerViewHelper.onSizeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper runs first so that, when super draws the text, the paint already carries this
        // frame's shader offset, or no shader at all.
        shimmerViewHelper.onDraw();
        super.onDraw(canvas);
    }
}
