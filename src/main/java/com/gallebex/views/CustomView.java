/*
 * A RelativeLayout base that keeps a pressed flag and swaps its colour through setBackgroundColor
 * when enabled or disabled. Subclasses set enabledColor and decide what that colour is applied to.
 */
package com.gallebex.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

	public boolean pressed;

	final int disabledColor = Color.parseColor("#E2E2E2");

	int enabledColor;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pressed = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			setBackgroundColor(enabledColor);
		else
			setBackgroundColor(disabledColor);
	}

}
