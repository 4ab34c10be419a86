/*
 * Job that restarts BatteryService when it runs, unless the service loop is already running or the
 * "closed_by_user" preference is true (it counts as false when unset). Before starting the service
 * it clears the static MonitorConfig.initialized flag and builds a new MonitorConfig.
 */
package com.dalravo.batterymonitorpro.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import app.monitor.MonitorConfig;

public class RestartBatteryService extends JobService {
  public final void restartMonitor()  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    final boolean closedByUser = sp.getBoolean("closed_by_user",  false);
    if  (!BatteryService.loopStarted && !closedByUser) {
      MonitorConfig.initialized = false;
      MonitorConfig monitorConfig = new  MonitorConfig(true,  false, 0,
        0, 0, 0, 0, "", "");
      Intent intent = new  Intent(this,  BatteryService.class);
      // From Android 8.0 on, a service started from the background must go through
      // startForegroundService.
      if  (Build.VERSION.SDK_INT  < Build.VERSION_CODES.O)
        startService(intent);
      else
        startForegroundService(intent);
    }
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    restartMonitor();
    // The start is done here, so the job is not kept running.
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning true asks the scheduler to run the job again if the system stops it before it
    // finishes.
    return true;
  }
}
