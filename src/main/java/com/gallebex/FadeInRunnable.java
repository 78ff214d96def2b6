/*
 * When posted to a Handler, fades the notification list from fully transparent to fully opaque
 * over 200 ms and keeps it opaque afterwards.
 */
package com.gallebex;

import android.view.animation.AlphaAnimation;
import android.widget.ListView;

class FadeInRunnable implements Runnable{
    private final NotificationsReceiver owner;
    private final ListView lv;

    FadeInRunnable(NotificationsReceiver owner,ListView lv) {
        this.owner = owner;
        this.lv = lv;
    }

    @Override
    public void run(){

        try{
            // Skips a null list, and a list whose alpha is already 0.
            if(lv!=null && lv.getAlpha()>0) {

                AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setDuration(200);
                animation1.setFillAfter(true);
                lv.startAnimation(animation1);
            }
        }catch (Exception exff){
            exff.printStackTrace();
        }
    }
}
