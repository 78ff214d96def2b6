/*
 * Runs a background service that listens for screen on and off broadcasts through one
 * ScreenReceiver while the enable_lockscreen preference is true. It also reacts to start intents
 * flagged fromScreenRec. The preference is read at creation and watched through a change listener
 * that is registered in onCreate and unregistered in onDestroy. onDestroy checks the preference
 * again to decide whether to unregister the receiver. A screen-off intent launches LockActivity
 * when no call is in progress, and a screen-on intent sends the com.gallebex.ScreenOn broadcast.
 */
package com.gallebex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallebex.receivers.ScreenReceiver;

public class LockService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * One receiver instance serves both screen filters, so the single unregisterReceiver call in
     * disableLockScreen drops both registrations.
     */
    ScreenReceiver screenReceiver = new ScreenReceiver();

    /**
     * Holds the last screen state reported through onStartCommand and starts as true.
     */
    boolean screenOn = true;

    public LockService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("LockService", "onCreate starting");

        com.c.a.v.a(this, "YOUR_APP_ID");

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);


        // Registration happens here only when the saved preference is already true; otherwise the
        // change listener registered below turns it on later.
        if (sharedPreferences.getBoolean("enable_lockscreen", false)) {
            enableLockScreen();
        }


        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Changes to any other key are ignored.
        if (key.equals("enable_lockscreen")) {
            if (sharedPreferences.getBoolean("enable_lockscreen", false)) {
                enableLockScreen();
            } else {
                disableLockScreen();
            }
        }

    }

    protected void enableLockScreen() {

        IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registering the same receiver twice with different filters adds both actions to it.
        registerReceiver(screenReceiver, filterOn);
        registerReceiver(screenReceiver, filterOff);

        Log.d("Service", "Lock Enabled");
    }

    protected void disableLockScreen() {
        unregisterReceiver(screenReceiver);

        Log.d("Service", "Lock Disabled");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        if (sharedPreferences.getBoolean("enable_lockscreen", false)) {
            disableLockScreen();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("LockService", "onStartCommand");

        // The system may restart a START_STICKY service with a null intent, and this check skips
        // such a start without touching screenOn.
        if (intent != null) {
            boolean fromScreenRec = intent.getBooleanExtra("fromScreenRec", false);
            if (fromScreenRec) {
                // A missing screenOff extra counts as false, so it is handled as screen on.
                boolean screenOff = intent.getBooleanExtra("screenOff", false);
                if (screenOff) {
                    screenOn = false;
                    Log.d("LockService", "screen OFF");
                    preBootLockScreen();
                } else {
                    screenOn = true;
                    fireLockScreen();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void preBootLockScreen() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Log.d("LockService", "TelephonyMgr.getCallState=" + tm.getCallState());
        // 0 equals TelephonyManager.CALL_STATE_IDLE, so the lock activity is not launched while a
        // call is ringing or active.
        if (tm.getCallState() == 0) {
            Log.d("LockService", "Pre-booting lock screen");

            final Context context = getBaseContext();
            Intent mIntent = new Intent(context, LockActivity.class);
            // NEW_TASK is required to start an activity from a service context, and
            // REORDER_TO_FRONT with SINGLE_TOP brings an existing LockActivity forward instead of
            // stacking a new one.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.putExtra("fromScreenRec", true);
            mIntent.putExtra("screenOn", false);
            context.startActivity(mIntent);
        }

    }

    private void fireLockScreen() {
        Log.d("LockService", "fireLockScreen.....");

        final Context context = getBaseContext();
        Intent mIntent = new Intent(context, LockActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("fromScreenRec", true);
        mIntent.putExtra("screenOn", true);

        // Screen-on is reported to the rest of the app as a com.gallebex.ScreenOn broadcast.
        Intent sIntent = new Intent("com.gallebex.ScreenOn");
        sendBroadcast(sIntent);


        Log.d("LockService", "LockActivity Fired");
    }

}
