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

public class c {

    private View a;
    private Paint b;

    private boolean h;
    private boolean i;

    private LinearGradient d;
    private Matrix e;

    private int f;
    private int g;
    private float c;

    private d j;

    public c(View view, Paint paint, AttributeSet attrs) {
        this.a = view;
        this.b = paint;

        a(attrs);
    }

    public float a() {
        return c;
    }

    public void a(float gradientX) {
        c = gradientX;
        a.invalidate();
    }

    public void a(boolean isShimmering) {
        h = isShimmering;
    }

    public boolean b() {
        return i;
    }

    public void a(d animationSetupCallback) {
        this.j = animationSetupCallback;
    }

    public int c() {
        return f;
    }

    public void a(int primaryColor) {
        this.f = primaryColor;
        // Here and in b(int), the gradient is rebuilt only after e() has run. Before that, e()
        // builds the first one.
        if (i)
            g();
    }

    public int d() {
        return g;
    }

    public void b(int reflectionColor) {
        this.g = reflectionColor;
        if (i)
            g();
    }

    private void a(AttributeSet attrs) {

        // Sets default values
        g = Color.WHITE;

        if (attrs != null) {
            TypedArray arr = a.getContext().obtainStyledAttributes(attrs, StyleableAttrs.ShimmerView, 0, 0);

            if (arr != null) {
                try {
                    g = arr.getColor(StyleableAttrs.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    arr.recycle();
                }
            }
        }

        e = new Matrix();
    }

    private void g() {
        // The gradient spans -width..0, with the primary color at both ends and the reflection
        // color at its middle. f() shifts it by 2*c.
        d = new LinearGradient(-a.getWidth(), 0, 0, 0,
                new int[]{f, g, f},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        b.setShader(d);
    }

    protected void e() {
        g();
        // j is called only on the first e().
        if (!i) {
            i = true;
            if (j != null)
                j.a(a);
        }
    }

    public void f() {
        if (h) {
            // This restores the shader if an earlier non-shimmering pass removed it.
            if (b.getShader() == null) {
                b.setShader(d);
            }

            // With width 100 and c = 50 the shift is 100, so the gradient covers 0..100 with the
            // reflection at 50. c going from 0 to width moves the band fully across.
            e.setTranslate(2 * c, 0);
            d.setLocalMatrix(e);

        } else {
            b.setShader(null);
        }
    }
}
