/*
 * Wraps a call to MainActivity.openRateDialog for the stored activity in a Runnable, so the call
 * can be posted or scheduled.
 */
package app.ui.listener;

import com.dalravo.batterymonitorpro.activity.MainActivity;

public class MainActivityRefreshTask implements Runnable {


    public final MainActivity activity;

    public MainActivityRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MainActivity.openRateDialog(activity);
    }
}
