/*
 * Image view showing the slide-to-unlock drawable, which the user drags to the right. Its touch
 * listener shifts the view by setting the left margin of its RelativeLayout parameters, then
 * animates that margin back to zero over 200 ms on release. If the release is more than 225 pixels
 * past the drag's origin, it calls the registered ViewUnlockListener. Every touch event
 * invalidates the view, and each draw writes a debug log line.
 */
package com.gallebex.views;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallebex.DrawableRes;

public class UnlockView extends ImageView {
	
	Context context;
	private final Matrix matrix = new Matrix();
	
	private ViewUnlockListener unlockListener;

  	 public UnlockView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
    }
    

    public void init(){
        setImageResource(DrawableRes.slidetounlock);
        
        
        
        // The view sizes itself to keep the drawable's aspect ratio.
        this.setAdjustViewBounds(true);
        // With the matrix scale type, the image is drawn through the image matrix instead of being
        // fitted to the bounds.
        this.setScaleType(ImageView.ScaleType.MATRIX);        
        
        // The parent must be a RelativeLayout, because each branch casts the layout parameters to
        // that type.
        this.setOnTouchListener(new View.OnTouchListener() {
        	
            // Holds the raw x at touch-down minus the left margin then, keeping the finger's
            // offset from the image edge during the drag.
            private int downX;
            private final UnlockView viewOwner = UnlockView.this;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The raw x is screen-based, so it stays steady while the image itself moves.
                int X= (int) event.getRawX();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        // Example: if the image already sits at margin 30 and the touch lands at
                        // 130, downX is 100.
                        downX = X - lParams.leftMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    	// Continuing the example, a release at 350 gives dX 250.
                    	int dX = X - downX;
                    	
                    	// The image always slides back to margin 0 with an accelerate-decelerate
                    	// curve, whether or not it unlocks.
                    	ValueAnimator anim = ValueAnimator.ofInt(((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin, 0);
                	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                	    anim.setDuration(200);
                	    anim.addUpdateListener(new AnimatorUpdateListener() {    			
                	        public void onAnimationUpdate(ValueAnimator animator) {
                	            Integer value = (Integer) animator.getAnimatedValue();
                	            RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) viewOwner.getLayoutParams();
                	            margin.leftMargin = value;
                	            viewOwner.setLayoutParams(margin);
                	        }
                	    });
                	    anim.start();
                    	
						// slid far enough to unlock
						if(dX > 225){
							// A dX of 250 is above 225, so the listener is told; a dX of 225 or
							// less only snaps back.
							notifyUnlocked();
						}
                    	break;
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        int dX1 = X - downX;

                        // Negative offsets are clamped to 0, so the image never moves left of its
                        // resting place.
                        layoutParams.leftMargin = (dX1 >= 0) ? dX1 : 0;
                        view.setLayoutParams(layoutParams);
                        break;
                }

                viewOwner.invalidate();
                // Returning true for the down event is what keeps the move and up events arriving
                // here.
                return true;
            }
        });

        this.setOnLongClickListener(new View.OnLongClickListener() {
       
    		
			@Override
			public boolean onLongClick(View view) {
				
				Log.d("unlockView", "unlockView onLongClick");
		
				// The long click is consumed, and its only effect is a log line.
				return true;
			}
        	
        });
        
       
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Runs on each frame of a drag or snap-back, since both invalidate the view or change its
    	// layout.
    	Log.d("unlockView", "onDraw");
        super.onDraw(canvas);

    }
    
    public void setUnlockListener(ViewUnlockListener listener) {
        unlockListener = listener;
    }
	
        final void notifyUnlocked() {
            // Without a registered listener, passing the threshold has no effect beyond the
            // snap-back.
            if (unlockListener != null) {
            	unlockListener.onViewUnlocked();
            }
        }

}
