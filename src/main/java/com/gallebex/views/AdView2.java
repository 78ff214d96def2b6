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

/**
 * Same matrix drawing as AdView, but centred on both axes, with a shorter 150 ms zoom toggle.
 */
public class AdView2 extends ImageView {

	private final Matrix matrix = new Matrix();
	float currentScale;
	private float maxDrag;
	private float minDrag;

	private float density;

	private Slidable actionListener;

	int offsetY;

	Context context;
	private int mImageWidth;
	private int mImageHeight;

	public AdView2(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		offsetY = 0;
		init();
	}
	
	public void init() {
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				boolean returnvalue = false;
				Log.d("AdView2", "AdView onLongClick");
				// Zoom is allowed only while the image is within 10 px of its rest position, so a
				// drag is not taken as a long press.
				if (offsetY >= -10) {
					ValueAnimator animator;
					// Decide whether we'll be animating from mDefaultScale to
					// mEntirePictureScale, or vice versa.
					if (getDefaultScale() == currentScale) {
						animator = ValueAnimator.ofFloat(getDefaultScale(), getEntirePictureScale());
					} else {
						animator = ValueAnimator.ofFloat(getEntirePictureScale(), getDefaultScale());
					}
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					animator.setDuration(150);

					// supply setCurrentScale() with each animated value
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							Float animatedValue = (Float) valueAnimator.getAnimatedValue();
							AdView2.this.setCurrentScale(animatedValue);
							// redraw
							AdView2.this.postInvalidateDelayed(16);
							Log.d("AdView2", "animation = " + animatedValue);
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
		// MATRIX is always forced whatever is passed, because the matrix set in onDraw is only
		// honoured under that scale type.
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		// If this runs before layout, getWidth() and getHeight() are 0 and the chosen scale is 0
		// until onSizeChanged sets it again.
		mImageWidth = bitmap.getWidth();
		mImageHeight = bitmap.getHeight();
		Log.d("AdView2", "AdView setImageBitmap = ");
		Log.d("AdView2", "AdView   setImageBitmap getHeight= " + bitmap.getHeight());
		Log.d("AdView2", "AdView   setImageBitmap getWidth= " + bitmap.getWidth());
		// Both branches end with currentScale at the fill scale.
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
		if (mImageWidth > 0)
			setCurrentScale(getDefaultScale());
	}

	final void setCurrentScale(float scale) {
		currentScale = scale;
	}

	/**
	 * @return the scale needed to make the picture fill the entire view
	 */
	final float getDefaultScale() {
		return Math.max((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
	}

	/**
	 * @return the scale needed to make the entire picture fit within the view
	 */
	final float getEntirePictureScale() {
		return Math.min((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("AdView2", "onDraw");

		matrix.reset();

		float currentScale2 = 1;

		if (offsetY < 0) {
			currentScale2 = 1 + offsetY / this.maxDrag;
		}

		currentScale2 = currentScale2 * 1f;

		currentScale2 = currentScale * 1f;

		// Center the image in the view, but perform the scaling about the
		// origin.

		int deltaX = (int) (mImageWidth * currentScale2) - getWidth();
		int deltaY = (int) (mImageHeight * currentScale2) - getHeight();

		deltaX = (deltaX / 2) * -1;
		deltaY = (deltaY / 2) * -1;
		// Matrix, it is important that translate is last.
		matrix.postScale(currentScale2, currentScale2);
		// offsetY is added after centring, so a drag moves the image away from its centred
		// position.
		matrix.postTranslate(deltaX, deltaY + offsetY);

		if (offsetY < 0) {
			currentScale2 = 1 + offsetY / this.minDrag;
		}

		// Display the scaled image
		setImageMatrix(matrix);
		super.onDraw(canvas);
	}

	public void setActionListener(Slidable unlockCallback) {
		this.actionListener = unlockCallback;
	}
}
