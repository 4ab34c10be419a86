/*
 * Drives a full app start under Robolectric. It posts a sticky battery broadcast and a current
 * reading built from -D system properties, launches whatever activity the manifest declares as
 * launcher, then creates and starts the service that activity requested. After eight rounds of
 * real and looper time it walks the main screen's views and the content view of the last
 * foreground notification.
 */
package com.dalravo.batterymonitorpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app the way Android would, with the battery state given by -D settings, and prints
 * what the main screen and the notification show. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Frames wait for the clock, as on a device, so the endless loading-dots fade can't spin.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger reads a property such as -Dlevel=80 and falls back to the default
        // shown. Temperature is in tenths of a degree, so 312 is 31.2, and voltage is in
        // millivolts.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 1))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING))
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 312))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4200))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // A sticky broadcast stays available, so a later registration for ACTION_BATTERY_CHANGED
        // receives this intent at once, as the system does for battery state.
        app.sendStickyBroadcast(battery);
        // CURRENT_NOW is in microamperes, so the default -1250000 has a magnitude of 1250 mA.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, Integer.getInteger("current", -1250000));

        // The launcher class is looked up through the package manager rather than named here, so
        // the run follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Robolectric only records startService calls, so the service is built and started by hand
        // from the recorded intent; if nothing was started, started is null and the next line
        // throws NullPointerException.
        Intent started = shadowOf(app).getNextStartedService();
        Class<? extends Service> serviceClass = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        // startCommand(0, 1) passes flags 0 and start id 1, after create has run.
        Service service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();

        // Each pass sleeps one real second so that background threads can progress, then advances
        // the main looper's clock by one second so that posted and delayed work runs; eight passes
        // cover about eight seconds.
        for (int second = 0; second < 8; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        System.out.println("== Main screen");
        printTexts(activity.findViewById(android.R.id.content));
        System.out.println("== Notification");
        // If the service never called startForeground, this returns null and the following lines
        // throw.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("small icon: " + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        // The RemoteViews are inflated into a throwaway parent so their texts can be walked the
        // same way as the screen's views.
        printTexts(notification.contentView.apply(app, new FrameLayout(app)));
    }

    /**
     * A depth-first walk that prints each visible, non-empty TextView in child order; only the
     * view's own visibility is checked, so a visible text inside a GONE parent is still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
