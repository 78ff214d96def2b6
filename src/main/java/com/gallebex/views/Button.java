package com.gallebex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gallebex.IdRes;
import com.gallebex.ui.DisplayUtils;

/**
 * Base class for ripple buttons. Touches only record position and radius; subclass onDraw grows
 * the ripple and fires the click.
 */
public abstract class Button extends CustomView {

	/**
	 * Click listener
	 */
	OnClickListener clickListener;

	/**
	 * Transition speed for the ripple animation
	 */
	float rippleSpeed = 14f;

	/**
	 * Divisor applied to the height to get the radius of the touch feedback
	 */
	int rippleDivisor = 3;

	/**
	 * Button color
	 */
	int color = Color.parseColor("#1E88E5");

	/**
	 * (x,y) position of the touch event
	 */
	float touchX = -1;

	/**
	 * (x,y) position of the touch event
	 */
	float touchY = -1;

	/**
	 * Radius of the ripple effect
	 */
	float rippleRadius = -1;

	/**
	 * Color of the pressed state
	 */
	Integer pressedColor;

	/**
	 * background resourse id
	 */
	int backgroundRes;

	int minWidth;
	int minHeight;
	
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs before setAttributes, so attribute values override its defaults. The pressed
		// colour is derived afterwards from the final colour.
		init();
		setAttributes(attrs);
		// enabled color = button color
		enabledColor = color;
		if (pressedColor == null)
			pressedColor = darkerColor();
	}

	protected void init() {
		setMinimumHeight(DisplayUtils.dpToPx(minHeight, getResources()));
		setMinimumWidth(DisplayUtils.dpToPx(minWidth, getResources()));
		setBackgroundResource(backgroundRes);
		// This goes through the overridable setter, so colour, enabledColor and pressed tint
		// change together.
		this.setBackgroundColor(color);
	}

	/**
	 * Ensure that this custom button will be used for the event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			pressed = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The start radius is a third of the height, using integer division. A height of
				// 108 gives 36 px.
				rippleRadius = getHeight() / rippleDivisor;
				touchX = event.getX();
				touchY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 2
				rippleRadius = getHeight() / rippleDivisor;
				touchX = event.getX();
				touchY = event.getY();
				// If touch evet is outside this custom view "cancel" the ripple
				// effect
				if (event.getX() > getWidth() || event.getX() < 0
						|| event.getY() > getHeight() || event.getY() < 0) {
					pressed = false;
					touchX = -1;
					touchY = -1;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) { // 1
				// Cancel the ripple effect
				if (event.getX() > getWidth() || event.getX() < 0
						|| event.getY() > getHeight() || event.getY() < 0) {
					pressed = false;
					touchX = -1;
					touchY = -1;
				} else {
					// Let's the effect ends
					rippleRadius = rippleRadius + 1;
				}
			}
		}
		// Every event is consumed, even when disabled, so touches never fall through to views
		// behind.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Reset touch coordinates
		if (!gainFocus) {
			touchX = -1;
			touchY = -1;
		}
	}

	/**
	 * Intercept every touch event so that this custom view handles it
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Child views such as the label never receive touches; this view handles them all.
		return true;
	}

	protected int darkerColor() {
		// Alpha is dropped and each channel is lowered by 30, floored at 0. For example 0x1E88E5
		// becomes rgb(0, 106, 199), fully opaque.
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color >> 0) & 0xFF;
		r = r - 30 < 0 ? 0 : r - 30;
		g = g - 30 < 0 ? 0 : g - 30;
		b = b - 30 < 0 ? 0 : b - 30;
		return Color.rgb(r, g, b);
	}

	protected abstract void setAttributes(AttributeSet attrs);

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// The listener is kept here instead of in View, so it fires only when the ripple finishes,
		// not from View's own click handling.
		this.clickListener = clickListener;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.color = color;
		if (isEnabled())
			enabledColor = this.color;		
		
		// Tint the background shape and update the pressed color
		try {
			// This assumes a LayerDrawable with a shape layer. Any other background throws, the
			// exception is swallowed, and pressedColor stays unchanged.
			LayerDrawable background = (LayerDrawable) getBackground();
		    GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(IdRes.shape_bacground);
		    shape.setColor(this.color);
		    pressedColor = darkerColor();
		}catch(Exception e){
			
		}
	}

	public void setRippleSpeed(float rippleSpeed) {
		this.rippleSpeed = rippleSpeed;
	}

	public float getRippleSpeed() {
		return rippleSpeed;
	}
	
	public abstract TextView getTextView();
}
