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
     * Hides the progress bar and shows the charging-rate layout once a current or a full battery
     * is reported. Otherwise it leaves both views unchanged.
     */
    public void run() {

        if(MonitorConfig.current > 0 || Boolean.valueOf(MonitorConfig.full)) {
            activity.progressBar.setVisibility(View.GONE);
            activity.chargingRateLayout.setVisibility(View.VISIBLE);
        }

    }
}
