/*
 * Forwards every change notification to its clock by asking it to update its format; new Handler()
 * delivers the callbacks on the looper of the thread that built the observer.
 */
package com.gallebex.views;

import android.database.ContentObserver;
import android.os.Handler;

class DigitalClockObserver extends ContentObserver {
    public DigitalClockObserver(DigitalClock digitalClock) {
        super(new Handler());
        this.clock = digitalClock;
    }

    @Override
    public void onChange(boolean selfChange) {
        clock.updateFormat();
    }

    final DigitalClock clock;
}
