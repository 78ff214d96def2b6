/*
 * Text view showing "> slide to unlock" with a shimmer sweep, which the user drags to the right.
 * Its touch listener moves the view by rewriting the left margin of its RelativeLayout parameters,
 * and on release animates that margin back to zero. If the release lands more than 225 pixels past
 * the drag's origin, it calls the registered ShimmerUnlockListener. The shimmer is started in init
 * and again on attach, and it is cancelled on detach.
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
import android.widget.RelativeLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class UnlockShimmerView extends ShimmerTextView {
	
	Context context;
	private final Matrix matrix = new Matrix();
	Shimmer shimmer;
	
	private ShimmerUnlockListener unlockListener;

  	 public UnlockShimmerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
    }
    

    public void init(){
        setText("> slide to unlock");
        
	    shimmer = new Shimmer();
	    shimmer.start(this);
	    shimmer.setStartDelay(1000L);
	    shimmer.setDuration(1500L);

               
        // Every branch casts the layout parameters to RelativeLayout.LayoutParams. The parent must
        // therefore be a RelativeLayout, or the first touch throws ClassCastException.
        this.setOnTouchListener(new View.OnTouchListener() {
        	
            // Holds the raw x at touch-down minus the margin at that moment, so the finger keeps
            // its offset from the view's edge while it drags.
            private int downX;
            private final UnlockShimmerView shimmerView = UnlockShimmerView.this;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because, unlike view-relative ones, they do not
                // shift as the view moves under the finger.
                int X= (int) event.getRawX();
                // Masking strips the pointer index bits, leaving the plain action code to compare
                // with the cases below.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        // Example: with a margin of 0 and the finger at 100, downX becomes 100.
                        downX = X - lParams.leftMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    	// This is the unclamped margin at release. With downX 100 and a release at
                    	// 340, dX is 240.
                    	int dX = X - downX;
                    	
                    	// The snap-back from the current margin to 0 starts on every release,
                    	// whether or not the unlock threshold is passed.
                    	ValueAnimator anim = ValueAnimator.ofInt(((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin, 0);
                	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                	    anim.setDuration(200);
                	    anim.addUpdateListener(new AnimatorUpdateListener() {    			
                	        public void onAnimationUpdate(ValueAnimator animator) {
                	            Integer value = (Integer) animator.getAnimatedValue();
                	            RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) shimmerView.getLayoutParams();
                	            margin.leftMargin = value;
                	            shimmerView.setLayoutParams(margin);
                	        }
                	    });
                	    anim.start();
                    	
						// slid far enough to unlock
						if(dX > 225){
							// With dX 240, which is above 225, the listener fires while the view
							// is already animating back.
							notifyUnlocked();
						}
                    	break;
                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        int dX1 = X - downX;

                        // Dragging left of the origin is clamped. With downX 100, a finger at 180
                        // gives a margin of 80, and a finger at 60 gives 0.
                        layoutParams.leftMargin = (dX1 >= 0) ? dX1 : 0;
                        view.setLayoutParams(layoutParams);
                        break;
                }

                shimmerView.invalidate();
                // Consuming the down event is what keeps the later move and up events coming to
                // this listener.
                return true;
            }
        });

        this.setOnLongClickListener(new View.OnLongClickListener() {
       
    		
			@Override
			public boolean onLongClick(View view) {
				
				Log.d("unlockView", "unlockView onLongClick");
		
				// Consuming the long click means it produces nothing beyond the debug log line.
				return true;
			}
        	
        });
        
       
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the shimmer on each attach, pairing with the cancel in onDetachedFromWindow.
        shimmer.start(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shimmer.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas); 


    }
    
    public void setUnlockListener(ShimmerUnlockListener listener) {
        unlockListener = listener;
    }
	
        final void notifyUnlocked() {
            // The null check lets the view run with no listener set; a drag past the threshold
            // then just snaps back.
            if (unlockListener != null) {
            	unlockListener.onShimmerUnlocked();
            }
        }

}
