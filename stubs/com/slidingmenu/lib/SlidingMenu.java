// Stand-in for the SlidingMenu library: a behind (left) menu and a secondary menu under the content; showing the menu slides the content aside by the behind width.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	/**
	 * Value 1 here, while the library's TOUCHMODE_NONE is 2 and 1 is its full-screen touch mode.
	 */
	public static final int TOUCHMODE_NONE = 1;

	private final FrameLayout behind;
	private final FrameLayout secondary;
	private View content;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindWidth = LayoutParams.MATCH_PARENT;
	private float fadeDegree;
	private boolean showing;
	private float downX = -1;
	// the shadow beside the secondary menu (which nothing here opens)
	private int shadowWidth;
	private Drawable secondaryShadow;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		secondary.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondary, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondary, true);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		secondary.getLayoutParams().width = width;
		requestLayout();
	}

	/** LEFT puts the behind menu at the left edge. */
	public void setMode(int mode) {
		this.mode = mode;
		((LayoutParams) behind.getLayoutParams()).gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** How far the menu is faded when it starts to show (0 none, 1 fully). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setShadowWidthRes(int dimenRes) {
		// Only stored, and no shadow is ever drawn, unlike the library, which draws one beside the
		// menu.
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setSecondaryShadowDrawable(int drawableRes) {
		secondaryShadow = getResources().getDrawable(drawableRes, getContext().getTheme());
	}

	/** Whether the menu shows. */
	public boolean isMenuShowing() {
		return showing;
	}

	/** Toggles the menu, sliding when animate is set. */
	public void toggle(boolean animate) {
		showing = !showing;
		int width = behindWidth > 0 ? behindWidth : getWidth();
		float x = showing ? (mode == LEFT ? width : -width) : 0;
		if (showing) behind.setVisibility(VISIBLE);
		content.animate().cancel();
		behind.animate().cancel();
		if (!animate) {
			content.setTranslationX(x);
			behind.setAlpha(1f);
			hideBehindIfClosed();
			return;
		}
		if (showing) {
			behind.setAlpha(1f - fadeDegree);
			behind.animate().alpha(1f).setDuration(250);
		}
		content.animate().translationX(x).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				hideBehindIfClosed();
			}
		});
	}

	private void hideBehindIfClosed() {
		if (!showing) behind.setVisibility(INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return edgeDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return edgeDrag(ev) || downX >= 0;
	}

	/** In TOUCHMODE_MARGIN a drag that starts at the menu's edge of the content opens the menu. */
	private boolean edgeDrag(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_MARGIN || showing || content == null) return false;
		float x = mode == LEFT ? ev.getX() : getWidth() - ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x < 48 * getResources().getDisplayMetrics().density ? x : -1;
		}
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX >= 0
				&& x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			downX = -1;
			// The menu opens fully once the drag passes the touch slop, whereas the library moves
			// the content with the finger.
			toggle(true);
			return true;
		}
		return false;
	}
}
