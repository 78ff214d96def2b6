/*
 * Draws a filled circle with two rounded strokes and animates the strokes between a plus and a
 * tick. points holds four (x, y) pairs: pairs 0 and 1 make the first stroke, 2 and 3 the second.
 * onBoundsChange fits a padded box, places the points for the current mode and starts the matching
 * animation; animateToTick and animateToPlus each run one AnimatorSet that moves every coordinate
 * through the PointX and PointY properties, turns rotation from 0 to 1 and blends the paint
 * colors. Only the point setters invalidate, so they also drive the redraws for rotation and
 * color.
 */
package com.gallebex.tick;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class TickPlusDrawable extends Drawable {
    protected String logTag = "TickPlusDrawable";

    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Fraction of a half turn, from 0 to 1, applied to each stroke in draw.
     */
    float rotation;
    /**
     * Point i sits at slots [2i, 2i+1], x first.
     */
    float[] points = new float[8];
    private final RectF bounds = new RectF();
    /**
     * Blends colors channel by channel; a plain integer animation would pass through unrelated
     * colors.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();


    private int strokeWidth = 10;
    /**
     * The configured colors; the animations change the paints, not these fields, so animateToPlus
     * can restore them after a tick swapped them.
     */
    private int backgroundColor = Color.BLUE;
    private int lineColor = Color.WHITE;
    /**
     * Shape the last animation moved to; onBoundsChange rebuilds that same shape.
     */
    private boolean tickMode;


	Paint strokePaint;

	Paint fillPaint;


    public TickPlusDrawable(int w, int bg, int line) {
        this.strokeWidth = w;
        this.backgroundColor = bg;
        this.lineColor = line;
        initPaints();
    }

    public TickPlusDrawable() {
        this(10, Color.BLUE, Color.WHITE);
    }

    private void initPaints() {
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(lineColor);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);


	}


	@Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Pad is half of the absolute center x: for bounds 0,0,200,200, centerX is 100, pad is 50
        // and the box spans 50 to 150 on both axes.
        int pad = bounds.centerX()/2;
        this.bounds.left = bounds.left + pad;
        this.bounds.right = bounds.right - pad;
        this.bounds.top = bounds.top + pad;
        this.bounds.bottom = bounds.bottom - pad;

        if (!tickMode) {
            setPlusPoints();
        } else {
            setTickPoints();
        }
        Log.d(logTag ,"onBoundsChange mTickMode=" + tickMode + " right=" + this.bounds.right);

		// Only animates once the box's right edge is positive, which excludes the empty 0,0,0,0
		// bounds a drawable starts with.
		if (this.bounds.right > 0) {
            if (!tickMode) {
                animateToPlus();
            } else {
                animateToTick();
            }
		}
    }

    /**
     * For the 50..150 box: horizontal stroke (50,100)-(150,100) and vertical stroke
     * (100,50)-(100,150).
     */
    private void setPlusPoints() {
        points[0] = bounds.left;
        points[1] = bounds.centerY();
        points[2] = bounds.right;
        points[3] = bounds.centerY();

        points[4] = bounds.centerX();
        points[5] = bounds.top;
        points[6] = bounds.centerX();
        points[7] = bounds.bottom;
    }

    /**
     * For the 50..150 box: short stroke (50,100)-(100,150) and long stroke (150,50)-(100,150),
     * meeting at (100,150); the long stroke's top y is centerX / 2.
     */
    private void setTickPoints() {
        points[0] = bounds.left;
        points[1] = bounds.centerY();
        points[2] = bounds.centerX();
        points[3] = bounds.bottom;

        points[4] = bounds.right;
        points[5] = bounds.centerX() / 2f;
        points[6] = bounds.centerX();
        points[7] = bounds.bottom;
    }
	final float pointX(int index) {
		return points[xIndex(index)];
	}

    final float pointY(int index) {
        return points[yIndex(index)];
    }

    
	final int xIndex(int index) {
		return index * 2;
	} 

    final int yIndex(int index) {
        return xIndex(index) + 1;
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is the box's center x, so in the 0..200 example a circle of radius 100 spans
        // the whole bounds around the 50..150 box.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.centerX(), fillPaint);

        // save and restore keep the first stroke's rotation from applying to the second.
        canvas.save();
        // Each stroke turns about its own midpoint; at rotation 1 the half turn maps the stroke
        // onto itself, so the spin ends on the unrotated shape.
        canvas.rotate(180 * rotation, (pointX(0) + pointX(1)) / 2, (pointY(0) + pointY(1)) / 2);
        canvas.drawLine(pointX(0), pointY(0), pointX(1), pointY(1), strokePaint);
        canvas.restore();
        canvas.save();
        canvas.rotate(180 * rotation, (pointX(2) + pointX(3)) / 2, (pointY(2) + pointY(3)) / 2);
        canvas.drawLine(pointX(2), pointY(2), pointX(3), pointY(3), strokePaint);
        canvas.restore();
    }



    public void animateToTick() {
        Log.d(logTag ,"animateTick left=" + bounds.left + ", bottom=" + bounds.bottom + ",right=" + bounds.right);
        tickMode = true;
        AnimatorSet animatorSet = new AnimatorSet();
        // With one value, each ObjectAnimator starts from the property's current value, so a shape
        // change mid-animation continues from where the strokes are; rotation gets an explicit
        // start of 0 so every run spins a full half turn. The tick swaps the colors: strokes blend
        // to the background color and the circle to the line color.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, point0XProperty, bounds.left),
                ObjectAnimator.ofFloat(this, point0YProperty, bounds.centerY()),
                ObjectAnimator.ofFloat(this, point1XProperty, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point1YProperty, bounds.bottom),
                ObjectAnimator.ofFloat(this, point2XProperty, bounds.right),
                ObjectAnimator.ofFloat(this, point2YProperty, bounds.centerX() / 2f),
                ObjectAnimator.ofFloat(this, point3XProperty, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point3YProperty, bounds.bottom),
                ObjectAnimator.ofFloat(this, rotationProperty, 0, 1),
                ObjectAnimator.ofObject(this, lineColorProperty, argbEvaluator, backgroundColor),
                ObjectAnimator.ofObject(this, backgroundColorProperty, argbEvaluator, lineColor)
        );
        animatorSet.setDuration(280);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
    
    public void animateToPlus() {
        Log.d(logTag ,"animatePlus left=" + bounds.left + ", bottom=" + bounds.bottom + ",right=" + bounds.right);
        tickMode = false;
        AnimatorSet animatorSet = new AnimatorSet();
        // Same set as animateToTick, with plus targets and the configured colors restored.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, point0XProperty, bounds.left),
                ObjectAnimator.ofFloat(this, point0YProperty, bounds.centerY()),
                ObjectAnimator.ofFloat(this, point1XProperty, bounds.right),
                ObjectAnimator.ofFloat(this, point1YProperty, bounds.centerY()),
                ObjectAnimator.ofFloat(this, point2XProperty, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point2YProperty, bounds.top),
                ObjectAnimator.ofFloat(this, point3XProperty, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point3YProperty, bounds.bottom),
                ObjectAnimator.ofFloat(this, rotationProperty, 0, 1),
                ObjectAnimator.ofObject(this, lineColorProperty, argbEvaluator, lineColor),
                ObjectAnimator.ofObject(this, backgroundColorProperty, argbEvaluator, backgroundColor)
        );
        
        animatorSet.setDuration(280);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }    

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent because only the circle is painted and the rest of the bounds stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
    
	/**
	 * Reads and writes fillPaint's color without invalidating; redraws come from the point
	 * properties animated in the same set.
	 */
	private Property<TickPlusDrawable, Integer> backgroundColorProperty
	= new Property(Integer.class, "bg_color") {

	@Override
	public Object get(Object object) {
		return getBackgroundColor((TickPlusDrawable) object);
	}

	@Override
	public void set(Object object, Object value) {
		setBackgroundColor((TickPlusDrawable) object,
				(Integer) value);
	}
	
	public Integer getBackgroundColor(TickPlusDrawable circleOuter) {
		return circleOuter.fillPaint.getColor();
	}

	public void setBackgroundColor(
			TickPlusDrawable circleOuter, Integer background) {
		circleOuter.fillPaint.setColor(background);
	}
};

/**
 * Same pattern on strokePaint's color.
 */
private Property<TickPlusDrawable, Integer> lineColorProperty = new Property(Integer.class, "line_color") {

	@Override
	public Object get(Object object) {
		return getLineColor((TickPlusDrawable) object);
	}

	@Override
	public void set(Object object, Object value) {
		setLineColor((TickPlusDrawable) object,
				(Integer) value);
	}

	public  Integer getLineColor(TickPlusDrawable tick) {
		return tick.strokePaint.getColor();
	}

	public void setLineColor(
			 TickPlusDrawable tick, Integer lineColor) {
		tick.strokePaint.setColor(lineColor);
	}
};


/**
 * Stores rotation without invalidating; the point animators in the same set trigger the redraws.
 */
private Property<TickPlusDrawable, Float> rotationProperty = new Property(Float.class, "rotation") {

	@Override
	public Object get(Object object) {
		return getRotation((TickPlusDrawable) object);
	}

	@Override
	public void set(Object object, Object value) {
		setRotation((TickPlusDrawable) object,
				(Float) value);
	}

    public  Float getRotation(TickPlusDrawable tick) {
		return tick.rotation;
	}

	public void setRotation(
			 TickPlusDrawable tick, Float rotation) {
		tick.rotation = rotation;
	}
};

/**
 * Each point gets an X and a Y property with the same index; passing this makes the owner the same
 * drawable the animators target.
 */
private PointProperty point0XProperty = new PointXProperty(this, 0);

private PointProperty point0YProperty = new PointYProperty(this, 0);


private PointProperty point1XProperty = new PointXProperty(this, 1);

private PointProperty point1YProperty = new PointYProperty(this, 1);


private PointProperty point2XProperty = new PointXProperty(this, 2);

private PointProperty point2YProperty = new PointYProperty(this, 2);


private PointProperty point3XProperty = new PointXProperty(this, 3);

private PointProperty point3YProperty = new PointYProperty(this, 3);


}
