/*
 * Inflates a layout holding an AdView and a loading indicator, and lets the user drag the whole
 * screen upward. onInterceptTouchEvent turns each gesture into a vertical offset, deltaY, which is
 * never positive. It then invalidates, so onDraw translates the canvas by that offset. On release
 * deltaY animates back to 0, the AdView's long click is turned back on, and a drag past 100 dp up
 * calls the listener's onUnlocked. init must run first, because it looks up the child views.
 */
package com.gallebex.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallebex.IdRes;
import com.gallebex.LayoutRes;

public class AdScreen extends FrameLayout {

	private Matrix matrix = new Matrix();

	private float scale;

	ImageLoadingProgress progress;

	private float maxDrag;
	private float minDrag;
	private float density;

	private UnlockCallback actionListener;

	int deltaY = 0;
	int startY = 0;

	Context context;

	private int asset;

	AdView adView;

	public AdScreen(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AdScreen(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;

		init();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		Log.d("AdScreen", "AdScreen init started");

		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Without this a FrameLayout skips its own onDraw, so the drag translation would never be
		// applied.
		setWillNotDraw(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.adscreen, this, true);

		// Both lookups need the inflated layout to hold these ids; progress is used unguarded in
		// setLoading.
		adView = (AdView) findViewById(IdRes.ad);
		progress = (ImageLoadingProgress) findViewById(IdRes.progressBar1);
		progress.setVisibility(View.GONE);

		density = getContext().getResources().getDisplayMetrics().density;

		maxDrag = 900 * density;
		minDrag = 400 * density;
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
		int currentY = (int) event.getRawY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The cast needs the parent to give this view FrameLayout layout params, otherwise it
			// throws ClassCastException.
			LayoutParams lParams = (LayoutParams) getLayoutParams();
			// Subtracting the bottom margin makes later moves measure from the gesture start: a
			// down at raw Y 800 with margin 0, then a move to 650, gives deltaY -150.
			startY = currentY - lParams.bottomMargin;
			Log.e("AdScreen", "Down event, _yDelta = " + startY);
			break;
		case MotionEvent.ACTION_UP:
			Log.e("AdScreen", "############ACTION_UP   dY=" + deltaY);
			if (adView != null) {
				adView.setEnableLongClick(true);
			}

			// Animate the drag offset back to its resting position
			ValueAnimator animator = ValueAnimator.ofInt(deltaY, 0);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(200);

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int animatedValue = (Integer) valueAnimator.getAnimatedValue();
					deltaY = animatedValue;
					// redraw
					AdScreen.this.postInvalidateDelayed(16);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {

				}
			});

			// Let's roll!
			animator.start();

			Log.e("AdScreen", "############ACTION_UP   dY=" + deltaY + "( -100 * scaleDensity)="
					+ (-100 * density));

			// Fire the action when dragged up far enough
			if (deltaY < (-100 * (density))) {
				Log.d("AdScreen", "-----------------about to  fireAction");
				fireAction();
				// the drag was the action: the image gets a cancel, not a click (a second doAction)
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			LayoutParams layoutParams = (LayoutParams) getLayoutParams();
			deltaY = currentY - startY;
			// Downward drags are clamped to 0, so the content can only move up.
			if (deltaY > 0) {
				deltaY = 0;
			}

			// Past 10 px up the gesture counts as a drag, so a long press must not toggle the
			// AdView's zoom.
			if (deltaY < -10 && adView != null) {
				adView.setEnableLongClick(false);
			}
			Log.d("AdScreen", "current Y = " + currentY + " _yDelta=" + startY
					+ ", so dY=" + deltaY);
			break;
		default:
			break;
		}
		// Every intercepted event triggers a redraw, so onDraw picks up the newest deltaY.
		invalidate();
		return super.onInterceptTouchEvent(event);
	}

	public void setAsset(int asset) {
		this.asset = asset;
	}

	public void setScaleType(ImageView.ScaleType mScaleType) {
		// Any requested type is replaced by MATRIX on the child, the type its image matrix needs
		// in order to take effect.
		adView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scale == 0) {
			scale = 1;
		}
		matrix = new Matrix();
		matrix.reset();

		if (deltaY < 0) {
			float dragScale = 1 + deltaY / this.maxDrag;
		}

		float currentScale = scale * 1f;
		int deltaX = 0;

		// Shift the content by the current drag offset
		matrix.postTranslate(deltaX, deltaY + 0);

		if (deltaY < 0) {
			float minDragScale = 1 + deltaY / this.minDrag;
		}
		canvas.concat(matrix);

		super.onDraw(canvas);
	}

	public void setActionListener(UnlockCallback unlockCallback) {
		this.actionListener = unlockCallback;
	}

	public void setLoading(boolean loading) {
		if (loading) {
			progress.show(400, 300);
		} else {
			progress.hide(600, 700);
		}
	}

	public void setProgressUpdate(int percent) {
	}

	private void fireAction() {
		Log.d("AdScreen", "----------------- fireAction");
		if (actionListener != null) {
			actionListener.onUnlocked();
		}
	}
}
