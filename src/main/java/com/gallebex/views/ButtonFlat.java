/*
 * A flat button with a transparent background, a centered upper-case label in the button colour,
 * and touch feedback drawn as a translucent circle. Button's touch handling places the circle and
 * bumps its radius by one on a release inside the view. onDraw then grows the circle each frame
 * and, once it reaches the view width, clears it and calls the click listener. The label is
 * created in setAttributes, which Button's constructor calls after init.
 */
package com.gallebex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.DrawableRes;
import com.gallebex.ui.DisplayUtils;

public class ButtonFlat extends Button {

	/**
	 * Label inside the flat button, always in upper case
	 */
	TextView label;
	
	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(){
		minHeight = 36;
		minWidth = 88;
		rippleDivisor = 3;
		
		setMinimumHeight(DisplayUtils.dpToPx(minHeight, getResources()));
		setMinimumWidth(DisplayUtils.dpToPx(minWidth, getResources()));
		setBackgroundResource(DrawableRes.background_transparent);
	}
	
	@Override
	protected void setAttributes(AttributeSet attrs){
		String text;
		// The text attribute can be a resource reference or a literal string. If both are absent,
		// the label is still created, empty, as the colour and text calls use it.
		int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","text", -1);
		if(textId!=-1) text = getResources().getString(textId); else text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","text");
		
		if(text==null) text = "";
		label = new TextView(getContext());
		label.setText(text.toUpperCase());
		label.setTextColor(color);
		label.setTypeface(null, Typeface.BOLD);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		label.setLayoutParams(params);
		addView(label);
		
		int bgColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android","background",-1);
		// A background resource is read as a colour; otherwise a literal colour value is tried,
		// with -1 meaning absent. Either way, setBackgroundColor here only recolours the label.
		if(bgColorId!=-1) setBackgroundColor(getResources().getColor(bgColorId));
		else{
			backgroundRes = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android","background",-1);
			if(backgroundRes!=-1) setBackgroundColor(backgroundRes);
		}	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draw touch feedback circle
		super.onDraw(canvas);
		if (touchX != -1) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(darkerColor());
			canvas.drawCircle(touchX, touchY, rippleRadius, paint);
			// Growth starts only after release, when the radius exceeds its base. A height of 108
			// gives a base of 36, and release makes it 37. It then grows 14 px per frame until it
			// reaches the width, for example 264, and that fires the click.
			if (rippleRadius > getHeight() / rippleDivisor)
				rippleRadius += rippleSpeed;
			if (rippleRadius >= getWidth()) {
				touchX = -1;
				touchY = -1;
				rippleRadius = getHeight() / rippleDivisor;
				if (clickListener != null)
					clickListener.onClick(this);
			}
		}
		// Redrawing after every frame keeps the circle growing without any further touch events.
		invalidate();
	}
	
	@Override
	protected int darkerColor() {
		//value 88 is to change the alpha value of the color
		return Color.parseColor("#88DDDDDD");
	}
	
	public void setText(String text) {
		label.setText(text.toUpperCase());
	}
	
	public String getText () {
		return label.getText ().toString();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		this.color = color;
		if(isEnabled())
			enabledColor = this.color;
		// The colour goes to the label text, so CustomView.setEnabled greys out the text rather
		// than the background.
		label.setTextColor(color);
	}
	
	@Override
	public TextView getTextView(){
		return label;
	}
}
