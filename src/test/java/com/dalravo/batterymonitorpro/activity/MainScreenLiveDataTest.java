/*
 * Robolectric tests that run MainActivity beside a BatteryService built directly, and check what
 * the screen shows. Each reading is published as a sticky ACTION_BATTERY_CHANGED broadcast plus a
 * shadowed CURRENT_NOW property. The service is then stepped by hand with update(). tick() gives
 * the activity's update thread wall-clock time and then drains the main looper, after which the
 * test asserts on views and on the line chart. Static flags on BatteryService, MonitorConfig and
 * SettingsActivity are shared by the service, the activity and every test, so setUp puts them back
 * to one known state first.
 */
package com.dalravo.batterymonitorpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.monitor.MonitorConfig;
import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.service.BatteryService;
import com.github.mikephil.charting.data.LineDataSet;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenLiveDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BatteryService service;

    @Before
    public void setUp() {
        // With frames paused, choreographer callbacks run only when the looper clock is advanced,
        // which tick() does explicitly.
        ShadowChoreographer.setPaused(true);
        BatteryService.loopStarted = BatteryService.threadRunning = BatteryService.resetPending = false;
        BatteryService.recordingEnabled = false;
        BatteryService.needPrefsLoad = true;
        MonitorConfig.initialized = MonitorConfig.historyInitialized = false;
        // Zero keeps MainActivity from treating the launch as a pending theme change; the settings
        // theme test shows that a nonzero value recreates the main screen on resume.
        SettingsActivity.themeChanged = 0;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, which the screen renders as "3 GB".
        memory.availMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        // The update thread is a static field that can outlive the activity, so it is null-checked
        // before being renamed to "stopped".
        if (MainActivity.updateThread != null)
            MainActivity.updateThread.setName("stopped");
    }

    /**
     * Temperature and voltage are fixed. 312 tenths gives 31.2 °C and 4200 mV gives 4.2 V. Current
     * is passed through raw, so 1250 displays as 1250 mA and -420000 as -420 mA.
     */
    private void battery(int level, int plugged, int status, int current) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, current);
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so its update thread is
        // already running when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        service = Robolectric.buildService(BatteryService.class).create().get();
    }

    private void update(int times) {
        for (int i = 0; i < times; i++) {
            service.updateBatteryStats();
            BatteryService.updateNotification(service);
        }
    }

    /**
     * The sleep lets the real-time update thread complete at least one cycle. idleFor then runs
     * the UI work it posted, including delayed tasks, within one simulated second.
     */
    private static void tick() throws InterruptedException {
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void readingsShowPublishedValues() throws Exception {
        battery(57, 1, 2, 1250);
        launch();
        // Four samples are not enough for a rate, so the progress bar still shows and the rate
        // layout stays hidden.
        update(4);
        tick();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.chargingRateLayout.getVisibility());
        update(1);
        battery(57, 1, 2, 2250);
        // The displayed rate is the mean of the last five samples: (1250 × 4 + 2250) / 5 = 1450.
        // Max and min track those means, 1450 and 1250.
        update(1);
        tick();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.chargingRateLayout.getVisibility());
        assertEquals("Charging|AC Charger|57%|Good|4.2 V|31.2 °C|1450 mA|Max: 1450 mA|Min: 1250 mA|Charged|3 GB",
                String.join("|", text(activity.statusText), text(activity.pluggedText), text(activity.levelText),
                        text(activity.healthText), text(activity.voltageText), text(activity.temperatureText),
                        text(activity.chargingRateText), text(activity.maxText), text(activity.minText),
                        text(activity.chargedUsedText), text(activity.ramText)));
        // The host's CPU reading can't be predicted, so the expected text is built from the raw
        // field. Values above 1000 are divided by 1000.
        int cpu = service.cpuTempRaw;
        assertEquals((cpu > 1000 ? cpu / 1000f + "" : cpu) + " °C", text(activity.cpuTemperatureText));
        assertTrue(text(activity.levelChangedTimeText).matches("\\+0%  \\d+ sec"));

        battery(40, 0, 3, -420000);
        update(5);
        tick();
        // Switching to discharging restarts max and min from the new mean of five -420 mA samples.
        assertEquals("Discharging|On Battery|40%|-420 mA|Max: -420 mA|Min: -420 mA|Used",
                String.join("|", text(activity.statusText), text(activity.pluggedText), text(activity.levelText),
                        text(activity.chargingRateText), text(activity.maxText), text(activity.minText),
                        text(activity.chargedUsedText)));
        assertTrue(text(activity.levelChangedTimeText).matches("0%  \\d+ sec"));

        controller.pause();
        // Waiting for the update thread to end means the resumed screen starts a fresh thread that
        // reads the changed unit preference.
        MainActivity.updateThread.join(3000);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("unit_temperature", 1).commit();
        controller.resume();
        tick();
        // Unit 1 is Fahrenheit: 31.2 × 9 / 5 + 32 = 88.16.
        assertEquals("88.16 °F", text(activity.temperatureText));
    }

    @Test
    public void readingsKeepUpdatingAfterQuickPauseAndResume() throws Exception {
        battery(57, 1, 2, 1250);
        launch();
        // A pause followed at once by a resume must still leave a working update path, which the
        // later rate assertion proves.
        controller.pause().resume();
        tick();
        update(5);
        tick();
        tick();
        assertEquals("1250 mA", text(activity.chargingRateText));
    }

    private LineDataSet set() {
        return (LineDataSet) activity.lineChart.getData().getDataSetByIndex(0);
    }

    private float last() {
        return set().getEntries().get(set().getEntries().size() - 1).getY();
    }

    @Test
    public void chartShowsPublishedSamplesPerStateAndWindow() throws Exception {
        battery(57, 1, 2, 1250000);
        launch();
        update(5);
        // A single 6250 mA spike lifts the highest five-sample mean to (1250 × 4 + 6250) / 5 =
        // 2250, which the axis maximum of 3000 covers.
        battery(57, 1, 2, 6250000);
        update(1);
        battery(57, 1, 2, 1250000);
        update(5);
        tick();
        LineDataSet charging = set();
        // The one-minute window shows the last 60 of the 3600 stored samples, indices 3540 to
        // 3599, at x positions 0 to 59.
        assertEquals(60, charging.getEntries().size());
        for (int i = 0; i < 60; i++)
            assertEquals(MonitorConfig.samples.get(3540 + i), charging.getEntries().get(i).getY(), 0);
        assertEquals(59f, charging.getEntries().get(59).getX(), 0);
        assertEquals(1250f, last(), 0);
        assertEquals(3000f, activity.lineChart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals(59f, activity.lineChart.getXAxis().getAxisMaximum(), 0);
        assertEquals(app.getColor(R.color.chargingColor), charging.getColor());
        // The right axis prints the plotted value unchanged while charging. While discharging it
        // prints the value negated, because the current is plotted as a positive magnitude (420
        // for -420 mA).
        assertEquals("500", activity.lineChart.getAxisRight().getValueFormatter().getFormattedValue(500f));

        battery(40, 0, 3, -420000);
        update(5);
        tick();
        // A change of state replaces the data set object instead of adding a second one, as the
        // null at index 1 confirms.
        assertNotSame(charging, set());
        assertNull(activity.lineChart.getData().getDataSetByIndex(1));
        assertEquals(app.getColor(R.color.dischargingColor), set().getColor());
        assertEquals(420f, last(), 0);
        assertEquals(800f, activity.lineChart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals("-500", activity.lineChart.getAxisRight().getValueFormatter().getFormattedValue(500f));

        activity.min10Button.performClick();
        tick();
        assertEquals(600, set().getEntries().size());
        assertEquals(599f, activity.lineChart.getXAxis().getAxisMaximum(), 0);
        activity.min60Button.performClick();
        tick();
        assertEquals(3600, set().getEntries().size());
        assertEquals(3599f, activity.lineChart.getXAxis().getAxisMaximum(), 0);
        battery(40, 0, 3, -900000);
        update(5);
        tick();
        tick();
        // Two ticks are not enough for the 60-minute view to show the new 900 mA mean. The loop
        // allows up to eight more ticks before 900 is required.
        assertEquals(420f, last(), 0);
        for (int i = 0; i < 8 && last() == 420f; i++)
            tick();
        assertEquals(900f, last(), 0);
    }
}
