/*
 * An image button whose background is a TickPlusDrawable, and whose selection changes play that
 * drawable's tick or plus animation. setSelected compares the new value with isSelected before
 * calling super. That way an animation plays only on an actual change, and the stored state is
 * updated afterwards.
 */
package com.gallebex.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import com.gallebex.ColorRes;
import com.gallebex.DimenRes;
import com.gallebex.tick.TickPlusDrawable;

public class CheckButtonAnimated extends ImageButton {

	private TickPlusDrawable strokeDrawable;

	protected String tag = "CheckButtonAnimated";

	public CheckButtonAnimated(Context context) {
		super(context);
		init();
	}

	public CheckButtonAnimated(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CheckButtonAnimated(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		strokeDrawable = new TickPlusDrawable(getResources().getDimensionPixelSize(DimenRes.stroke_width), getResources().getColor(
				ColorRes.gallebex_blue), Color.WHITE);

		// setBackground exists only from Jelly Bean on, so older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(strokeDrawable);
		} else {
			setBackground(strokeDrawable);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		Log.d(tag, " setSelected " + selected);
		if (selected && !this.isSelected()) {
			strokeDrawable.animateToTick();
		}
		if (!selected && this.isSelected()) {
			strokeDrawable.animateToPlus();
		}
		super.setSelected(selected);
	}
}
