package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text paint gets the moving gradient of its c helper.
 */
public class ShimmerTextView extends TextView implements b {

    private c shimmerViewHelper;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shimmerViewHelper = new c(this, getPaint(), attrs);
        shimmerViewHelper.a(getCurrentTextColor());
    }

    @Override
    public void setGradientX(float gradientX) {
        shimmerViewHelper.a(gradientX);
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        shimmerViewHelper.a(isShimmering);
    }

    @Override
    public boolean a() {
        return shimmerViewHelper.b();
    }

    @Override
    public void setAnimationSetupCallback(d callback) {
        shimmerViewHelper.a(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shimmerViewHelper.e();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shimmerViewHelper.f();
        super.onDraw(canvas);
    }
}
