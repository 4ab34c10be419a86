/*
 * Starts BatteryService when a broadcast arrives, unless the service's static loopStarted flag
 * shows its loop is already running. It uses startService below Android 8.0 and
 * startForegroundService from 8.0 on.
 */
package com.dalravo.batterymonitorpro.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalravo.batterymonitorpro.service.BatteryService;

public class PowerConnectionReceiver extends BroadcastReceiver {
	@Override
	public void  onReceive(Context context,  Intent intent) {
		String action = intent.getAction();
		if  (!BatteryService.loopStarted) {
			Intent batteryServiceIntent = new Intent(context,  BatteryService.class);
			if  (Build.VERSION.SDK_INT  < Build.VERSION_CODES.O)
				context.startService(batteryServiceIntent);
			else
				context.startForegroundService(batteryServiceIntent);
		}
	}
}
