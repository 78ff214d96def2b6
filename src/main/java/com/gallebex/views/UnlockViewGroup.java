/*
 * RelativeLayout that inflates a slider image and a shimmering text into itself, then lets the
 * user drag the whole group to the right. Touches on the group shift it by setting matching left
 * and negative right margins in its RelativeLayout parameters. On release those margins animate
 * back to zero over 200 ms. If the release is more than 225 pixels past the drag's origin, the
 * registered GroupUnlockListener is called. The shimmer on the text is started in init and on
 * attach, and it is cancelled on detach.
 */
package com.gallebex.views;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.gallebex.IdRes;
import com.gallebex.LayoutRes;
import com.gallebex.ui.TypefaceCache;

public class UnlockViewGroup extends RelativeLayout{
	
	Context context;
	ImageView sliderImage;
	Shimmer shimmer;
	
	private GroupUnlockListener unlockListener;
	
	public UnlockViewGroup(Context context) {
        super(context);
        this.context =context;
        init();
    }
	
	public UnlockViewGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context =context;
      init();
  }
	
	public void init() {
        // Both constructors reach here, so the layout is inflated exactly once per instance.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this group makes the inflated views its children, so the id lookups below
        // find them. Both ids must exist in that layout, or the casts and calls that follow fail.
        inflater.inflate(LayoutRes.unlockergroup, this, true);
        sliderImage = (ImageView)findViewById(IdRes.sliderimage);
        final ShimmerTextView unlockText = (ShimmerTextView)findViewById(IdRes.unlocktext);
        
        // Loads the font by its asset path through TypefaceCache and applies it to the unlock
        // text.
        Typeface typeFace = TypefaceCache.getTypeface(context, "fonts/ProximaNova-Regular.ttf");
        unlockText.setTypeface(typeFace);
        
	    shimmer = new Shimmer();
	    // The shimmer animates the text child, not the group itself.
	    shimmer.start(unlockText);
	    shimmer.setStartDelay(1500L);
	    shimmer.setDuration(2000L);
        
        sliderImage.setAdjustViewBounds(true);
        // The image is drawn through its matrix rather than being fitted to its bounds.
        sliderImage.setScaleType(ImageView.ScaleType.MATRIX);        
        
        // The listener sits on the group itself, so the view passed in is this group. Its parent
        // must be a RelativeLayout for the casts below to succeed.
        this.setOnTouchListener(new View.OnTouchListener() {
        	
            // Holds the raw x at touch-down minus the left margin then, so the drag keeps the
            // finger's offset from the group's edge.
            private int downX;
            private final UnlockViewGroup group = UnlockViewGroup.this;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Screen coordinates are used because they do not shift as the group moves under
                // the finger.
                int X= (int) event.getRawX();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        // Example: with a margin of 0 and the finger at 100, downX becomes 100.
                        downX = X - lParams.leftMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                    	
                    	// A release at 340 gives dX 240, the margin the group would have before
                    	// any clamping.
                    	int dX = X - downX;
                    	
                    	// Animates from the current left margin back to 0 on every release, unlock
                    	// or not.
                    	ValueAnimator anim = ValueAnimator.ofInt(((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin, 0);
                	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                	    anim.setDuration(200);
                	    anim.addUpdateListener(new AnimatorUpdateListener() {    			
                	        public void onAnimationUpdate(ValueAnimator animator) {
                	            Integer value = (Integer) animator.getAnimatedValue();
                	            RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) group.getLayoutParams();
                	            margin.leftMargin = value;
                	            // The right margin mirrors the left as its negative. At value 80
                	            // they are 80 and -80, so both edges of the group sit 80 pixels to
                	            // the right, and both reach 0 when the animation ends.
                	            margin.rightMargin = (-value);
                	            group.setLayoutParams(margin);
                	        }
                	    });
                	    anim.start();
                    	
						// slid far enough to unlock
						if(dX > 225){
							// A dX of 240 is above 225, so the listener fires while the snap-back
							// is already running.
							notifyUnlocked();
						}
                    	break;
                    case MotionEvent.ACTION_MOVE:
                    	
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                        int dX1 = X - downX;

                        layoutParams.leftMargin = (dX1 >= 0) ? dX1 : 0;
                        // A finger at 180 with downX 100 gives margins of 80 and -80. Dragging
                        // left of the origin resets both margins to 0.
                        layoutParams.rightMargin = (dX1 >= 0) ? -dX1 : 0;
                        view.setLayoutParams(layoutParams);
                        break;
                }

                // Returning true consumes the down event, which keeps the later move and up events
                // coming here.
                group.invalidate();
                return true;
            }
        });

        this.setOnLongClickListener(new View.OnLongClickListener() {
       
    		
			@Override
			public boolean onLongClick(View view) {
				Log.d("UnlockViewGroup", "unlockView onLongClick");
				// The long click is consumed and only logs a debug line.
				return true;
			}
        	
        });
        
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Looks the text up again by id rather than keeping the local from init, and restarts the
		// shimmer on it at each attach.
		shimmer.start((ShimmerTextView) findViewById(IdRes.unlocktext));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the shimmer while the group is off-window, to be restarted by the next attach.
		shimmer.cancel();
	}

	@Override
    protected void onDraw(Canvas canvas) {
        // Runs on every redraw, including those caused by drag invalidation and margin animation.
        Log.d("UnlockViewGroup", "onDraw");
        super.onDraw(canvas);

    }
    
    public void setUnlockListener(GroupUnlockListener listener) {
        unlockListener = listener;
    }
	
    final void notifyUnlocked() {
        // If no listener is set, a drag past the threshold only snaps back.
        if (unlockListener != null) {
        	unlockListener.onGroupUnlocked();
        }
    }

}
