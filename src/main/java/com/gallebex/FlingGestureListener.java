/*
 * Turns vertical flings into swipe calls on the activity. It always returns false, so the fling is
 * never reported as consumed.
 */
package com.gallebex;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LockActivity activity;

    FlingGestureListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {


        Log.d(activity.callerTag(), "onFling");

        try {
            //ignore flings whose vertical distance is too large
            if (Math.abs(e1.getY()-e2.getY())> 250){
                return false;
            }
            //check for y direction and absolute vertical velocity
            if (e1.getY() - e2.getY() > 60   && Math.abs(velocityY) > 100) {
                activity.onSwipeUp();
                return false;
            } else if (e2.getY() - e1.getY() > 60
                    && Math.abs(velocityY) > 100) {
                activity.onSwipeDown();


                return false;
            }
        } catch (Exception e) {
            // nothing

        }
        return false;
    }
}
