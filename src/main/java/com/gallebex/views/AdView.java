/*
 * Shows a bitmap scaled through an image matrix, at either the scale that fills the view or the
 * one that fits all of it. A long click toggles between the two with a 200 ms animation. Both
 * scales come from the view and bitmap sizes, and setImageBitmap and onSizeChanged reset
 * currentScale to the fill scale. onDraw rebuilds the matrix from currentScale on each frame.
 * AdScreen turns the long click off while the user drags.
 */
package com.gallebex.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class AdView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float maxDrag;
	private float minDrag;

	private float density;

	private Unlockable actionListener;

	int offsetY;

	private int imageWidth;
	private int imageHeight;

	float currentScale;

	boolean enableLongClick;

	Context context;

	public AdView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AdView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		offsetY = 0;
		init();
	}

	public void init() {
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		// While this is false, a long press does nothing and the listener returns false, so the
		// long click is not consumed.
		enableLongClick = true;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				boolean returnvalue = false;
				Log.d("AdView", "AdView onLongClick, enableLongClick=" + enableLongClick);
				if (enableLongClick) {
					ValueAnimator animator;
					// Decide whether we'll be animating from mDefaultScale to
					// mEntirePictureScale, or vice versa.
					if (getDefaultScale() == currentScale) {
						animator = ValueAnimator.ofFloat(getDefaultScale(), getEntirePictureScale());
					} else {
						animator = ValueAnimator.ofFloat(getEntirePictureScale(), getDefaultScale());
					}
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(200);

					// supply setCurrentScale() with each animated value
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							Float animatedValue = (Float) valueAnimator.getAnimatedValue();
							AdView.this.setCurrentScale(animatedValue);
							// redraw
							AdView.this.postInvalidateDelayed(16);
							Log.d("AdView", "animation = " + animatedValue);
						}
					});

					// Let's roll!
					animator.start();
					returnvalue = true;
				}
				return returnvalue;
			}
		});

		density = getContext().getResources().getDisplayMetrics().density;

		maxDrag = 900 * density;
		minDrag = 400 * density;

	}

	@Override
	public void setScaleType(ScaleType mScaleType) {
		// setImageMatrix in onDraw only takes effect under the MATRIX scale type, so any requested
		// type becomes MATRIX.
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		// The scale getters divide by these sizes. If the view has not been laid out yet,
		// getWidth() and getHeight() are 0 and the resulting scale is 0 until onSizeChanged.
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		if (bitmap.getWidth() + 10 > bitmap.getHeight()) {
			setCurrentScale(getEntirePictureScale());
			setCurrentScale(getDefaultScale());
		} else {
			setCurrentScale(getDefaultScale());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skipped until a bitmap has been set, because a zero image width would make the scale
		// infinite or NaN.
		if (imageWidth > 0)
			setCurrentScale(getDefaultScale());
	}

	final void setCurrentScale(float scale) {
		currentScale = scale;
	}

	final float getDefaultScale() {
		// The fill scale is the larger ratio: a 1080x1920 view and a 1000x1000 bitmap give
		// max(1.08, 1.92) = 1.92, which covers the view and crops the sides.
		return Math.max((float) getWidthAdjusted() / imageWidth, (float) getHeight() / imageHeight);
	}

	final float getEntirePictureScale() {
		// The fit scale is the smaller ratio, 1.08 in that example, so the whole bitmap shows,
		// with empty space below it.
		return Math.min((float) getWidthAdjusted() / imageWidth, (float) getHeight() / imageHeight);
	}

	private int getWidthAdjusted() {
		return getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		matrix.reset();

		float currentScale2 = 1;

		if (offsetY < 0) {
			currentScale2 = 1 + offsetY / this.maxDrag;
		}

		currentScale2 = currentScale2 * 1f;
		currentScale2 = currentScale * 1f;

		// Center the image horizontally in the view, but perform the scaling
		// about the origin.

		int deltaX = (int) (imageWidth * currentScale2) - getWidthAdjusted();
		int deltaY = (int) (imageHeight * currentScale2) - getHeight();

		deltaX = (deltaX / 2) * -1;
		matrix.postScale(currentScale2, currentScale2);
		// Vertically the image stays at the top, moved only by offsetY.
		matrix.postTranslate(deltaX, offsetY + 0);

		if (offsetY < 0) {
			currentScale2 = 1 + offsetY / this.minDrag;
		}

		// Display the scaled image
		setImageMatrix(matrix);
		super.onDraw(canvas);
	}

	public void setEnableLongClick(boolean enable) {
		enableLongClick = enable;
	}

	public void setActionListener(Unlockable unlockCallback) {
		this.actionListener = unlockCallback;
	}

}
