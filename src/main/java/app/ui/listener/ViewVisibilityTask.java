package app.ui.listener;

import android.view.View;

import com.dalravo.batterymonitorpro.activity.MainActivity;

import app.monitor.MonitorConfig;

public class ViewVisibilityTask implements Runnable {

    public final MainActivity activity;

    public ViewVisibilityTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the progress bar and shows the charging-rate layout once polling is active or charging
     * is reported. Otherwise it leaves both views unchanged.
     */
    public void run() {

        if(MonitorConfig.pollDelay > 0 || Boolean.valueOf(MonitorConfig.charging)) {
            activity.progressBar.setVisibility(View.GONE);
            activity.chargingRateLayout.setVisibility(View.VISIBLE);
        }

    }
}
