package com.gallebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallebex.LockService;

/**
 * Registered by LockService for screen on / off; hands each event back to the service.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ScreenReceiver", "onReceive " + intent.getAction());
		Intent service = new Intent(context, LockService.class);
		service.putExtra("fromScreenRec", true);
		service.putExtra("screenOff", Intent.ACTION_SCREEN_OFF.equals(intent.getAction()));
		context.startService(service);
	}
}
