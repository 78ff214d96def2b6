/*
 * Holds the shimmer state for one view and paints it through that view's Paint. The constructor
 * reads the reflection color. The first onSizeChanged() builds the gradient for the view's width,
 * marks the helper set up and fires the setup callback once. After that, each onDraw() either
 * moves the gradient by gradientX or drops the shader, and setGradientX() invalidates the view so
 * the next draw uses the new offset. linearGradient stays null until onSizeChanged() runs, so the
 * view must call it before onDraw() with shimmering on.
 */
package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gallebex.StyleableAttrs;

public class ShimmerViewHelper {

    public interface AnimationSetupCallback {

        void onSetupAnimation(View target);
    }

    private View view;
    private Paint paint;

    private boolean isShimmering;
    /**
     * False until the first onSizeChanged(), and never set back to false.
     */
    private boolean isSetUp;

    private LinearGradient linearGradient;
    private Matrix linearGradientMatrix;

    private int primaryColor;
    private int reflectionColor;
    private float gradientX;

    private AnimationSetupCallback callback;

    public ShimmerViewHelper(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;

        init(attrs);
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        // Only invalidates. The offset reaches the shader in the next onDraw().
        view.invalidate();
    }

    public void setShimmering(boolean isShimmering) {
        this.isShimmering = isShimmering;
    }

    public boolean isSetUp() {
        return isSetUp;
    }

    public void setAnimationSetupCallback(AnimationSetupCallback animationSetupCallback) {
        this.callback = animationSetupCallback;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        // Here and in setReflectionColor, the gradient is rebuilt only after onSizeChanged() has
        // run. Before that, onSizeChanged() builds the first one.
        if (isSetUp)
            resetLinearGradient();
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (isSetUp)
            resetLinearGradient();
    }

    private void init(AttributeSet attrs) {

        // Sets default values
        reflectionColor = Color.WHITE;

        if (attrs != null) {
            // Only reflectionColor is read from these attributes. If reading it fails,
            // reflectionColor keeps the white set above.
            TypedArray arr = view.getContext().obtainStyledAttributes(attrs, StyleableAttrs.ShimmerView, 0, 0);

            if (arr != null) {
                try {
                    reflectionColor = arr.getColor(StyleableAttrs.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // In finally, so the TypedArray is recycled even when reading the color
                    // throws.
                    arr.recycle();
                }
            }
        }

        linearGradientMatrix = new Matrix();
    }

    private void resetLinearGradient() {
        // The gradient spans -width..0, with the primary color at both ends and the reflection
        // color at its middle. onDraw() shifts it by 2*gradientX.
        linearGradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, reflectionColor, primaryColor},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        // A new shader on every resize keeps the gradient's span equal to the current view width.
        paint.setShader(linearGradient);
    }

    protected void onSizeChanged() {
        resetLinearGradient();
        // callback is called only on the first onSizeChanged().
        if (!isSetUp) {
            isSetUp = true;
            if (callback != null)
                callback.onSetupAnimation(view);
        }
    }

    public void onDraw() {
        if (isShimmering) {
            // This restores the shader if an earlier non-shimmering pass removed it.
            if (paint.getShader() == null) {
                paint.setShader(linearGradient);
            }

            // With width 100 and gradientX = 50 the shift is 100, so the gradient covers 0..100
            // with the reflection at 50. gradientX going from 0 to width moves the band fully
            // across.
            linearGradientMatrix.setTranslate(2 * gradientX, 0);
            linearGradient.setLocalMatrix(linearGradientMatrix);

        } else {
            // With shimmering off, the text draws in the paint's plain color. The gradient object
            // is kept for when shimmering turns back on.
            paint.setShader(null);
        }
    }
}
