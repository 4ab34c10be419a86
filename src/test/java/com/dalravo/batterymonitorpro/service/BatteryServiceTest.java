/*
 * Tests that drive BatteryService directly. Each test publishes a sticky battery broadcast, then
 * calls updateBatteryStats and updateNotification. The foreground notification's RemoteViews are
 * inflated to check its texts, band image and status-bar icon. Other tests cover the session
 * archive: rows in the history table and the running session saved as JSON in the "history"
 * SharedPreferences, which a restarted service may resume. The last tests cover the worker
 * thread's lifecycle and when the power receiver and restart job start the service. Static flags
 * are reset first because the service and these tests share them.
 */
package com.dalravo.batterymonitorpro.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.HistoryDbHelper;
import app.monitor.MonitorConfig;
import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.broadcastreceiver.PowerConnectionReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Tenths of a degree: 305 is shown as "30.5°C".
     */
    private int temperature = 305;

    @Before
    public void reset() {
        BatteryService.loopStarted = BatteryService.threadRunning = BatteryService.resetPending = false;
        // Recording is switched on here so session changes write history rows.
        BatteryService.recordingEnabled = BatteryService.needPrefsLoad = true;
        MonitorConfig.initialized = MonitorConfig.historyInitialized = false;
    }

    @After
    public void stop() {
        BatteryService.threadRunning = false;
    }

    private void battery(int level, int plugged, int status, int current) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, current);
    }

    private static void run(BatteryService s, int times) {
        for (int i = 0; i < times; i++) {
            s.updateBatteryStats();
            BatteryService.updateNotification(s);
        }
    }

    private static BatteryService service() {
        return Robolectric.buildService(BatteryService.class).create().get();
    }

    private View shown(BatteryService s) {
        // Applying the RemoteViews into a real parent gives views whose text and drawables can be
        // read.
        return shadowOf(s).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String band(BatteryService s) {
        ImageView image = shown(s).findViewById(R.id.imageView_charge_status);
        // Maps the image's source drawable back to its resource name, for example ic_c_20.
        return app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private String icon(BatteryService s) {
        return app.getResources().getResourceEntryName(shadowOf(s).getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void notificationFollowsLevelChargingThemeAndIconSetting() {
        battery(15, 1, 2, 1500000);
        BatteryService s = service();
        // Four updates still show "Measuring". The fifth sample gives the five-sample mean,
        // 1500000 shown as " 1500 mA" with a leading space.
        run(s, 4);
        View v = shown(s);
        assertEquals("Measuring", text(v, R.id.text_charging_rate));
        run(s, 1);
        v = shown(s);
        assertEquals(" 1500 mA", text(v, R.id.text_charging_rate));
        assertTrue(text(v, R.id.text_level).matches("\\+0%  \\d+ sec"));
        assertEquals("Battery  30.5°C", text(v, R.id.text_temperature));
        assertEquals("CPU  " + (s.cpuTempRaw > 1000 ? s.cpuTempRaw / 1000f + "" : s.cpuTempRaw) + "°C", text(v, R.id.text_cpu));
        assertEquals("RAM  " + s.memoryText, text(v, R.id.text_memory));
        assertEquals(R.layout.notification, shadowOf(s).getLastForegroundNotification().contentView.getLayoutId());
        assertEquals("ic_c_20", band(s));
        // With the default icon setting, the small icon shows the battery temperature rounded:
        // 30.5 becomes c31.
        assertEquals("c31", icon(s));

        // Each pair straddles a band edge, so discharging levels map as 20→20, 21–34→30, 35–54→50,
        // 55–64→60, 65–84→80, 85–95→90 and 96→full.
        int[] levels = {20, 21, 34, 35, 54, 55, 64, 65, 84, 85, 95, 96};
        String[] bands = {"20", "30", "30", "50", "50", "60", "60", "80", "80", "90", "90", "full"};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i], 0, 3, -400000);
            run(s, 1);
            assertEquals("ic_d_" + bands[i], band(s));
            // The first discharging sample shows "Measuring" again, because changing state
            // restarts the five-sample count.
            if (i == 0)
                assertEquals("Measuring", text(shown(s), R.id.text_charging_rate));
        }

        prefs.edit().putInt("theme_id", 1).putInt("statusbar_icon_temperature", 1).commit();
        // The service rereads preferences only while this flag is set, so the new theme and icon
        // values need it.
        BatteryService.needPrefsLoad = true;
        run(s, 1);
        assertEquals(R.layout.notification_dark, shadowOf(s).getLastForegroundNotification().contentView.getLayoutId());
        assertEquals("ic_battery_full", band(s));
        // Icon setting 1 shows the CPU temperature, rounded after the same divide-by-1000 rule
        // used for values above 1000.
        assertEquals("c" + Math.round(s.cpuTempRaw > 1000 ? s.cpuTempRaw / 1000f : s.cpuTempRaw), icon(s));
        battery(40, 2, 2, 600000);
        prefs.edit().putInt("statusbar_icon_temperature", 2).commit();
        BatteryService.needPrefsLoad = true;
        run(s, 1);
        assertEquals("ic_battery_charging_50", band(s));
        // Icon setting 2 ("None" in settings) produces the name cnull.
        assertEquals("cnull", icon(s));
    }

    private long rows() {
        SQLiteDatabase db = new HistoryDbHelper(app).getReadableDatabase();
        long n = DatabaseUtils.queryNumEntries(db, "history");
        db.close();
        return n;
    }

    @Test
    public void switchingAndResetArchiveSessions() {
        battery(50, 1, 2, 1000000);
        BatteryService s = service();
        run(s, 3);
        assertEquals(0, rows());
        battery(48, 0, 3, -300000);
        // Moving from charging to discharging archives the finished session. Its end level is the
        // last charging level, 50, not the new 48, and the new session starts at 48.
        run(s, 1);
        assertEquals(1, rows());
        SQLiteDatabase db = new HistoryDbHelper(app).getReadableDatabase();
        assertEquals("50 50 1", DatabaseUtils.stringForQuery(db, "SELECT slevel||' '||elevel||' '||plugged FROM history", null));
        db.close();
        assertEquals(48, s.startLevel);
        battery(45, 2, 2, 1000000);
        // Changing the plug type archives again, this time from discharging to USB charging.
        run(s, 1);
        assertEquals(2, rows());
        assertEquals(45, s.startLevel);
        BatteryService.resetPending = true;
        // A pending reset archives the current session and clears the request.
        run(s, 1);
        assertEquals(3, rows());
        assertFalse(BatteryService.resetPending);
    }

    @Test
    public void runningSessionIsSavedEvery30UpdatesAndRestoredByTimeRules() throws Exception {
        battery(60, 1, 2, 1000000);
        BatteryService s = service();
        // The running session is written to "data" on the 30th update and not before.
        run(s, 29);
        SharedPreferences history = app.getSharedPreferences("history", 0);
        assertFalse(history.contains("data"));
        run(s, 1);
        JSONObject saved = new JSONObject(history.getString("data", null));
        assertEquals(60, saved.getInt("slevel"));
        assertEquals(1, saved.getInt("plugged"));

        // {level now, plugged now, seconds since saved, resumed?}
        int[][] cases = {{70, 1, 100, 1}, {64, 1, 1190, 1}, {65, 1, 1000, 0}, {60, 1, 1201, 0}, {60, 2, 10, 0}};
        for (int[] k : cases) {
            long before = rows();
            // The saved start level is forced to 55 so a resumed session can be told apart by
            // startLevel. The save time is moved back by the given seconds.
            saved.put("slevel", 55).put("ltime", System.currentTimeMillis() - k[2] * 1000L);
            history.edit().putString("data", saved.toString()).commit();
            battery(k[0], k[1], 2, 1000000);
            BatteryService restarted = service();
            run(restarted, 1);
            boolean resumed = k[3] == 1;
            assertEquals("case " + k[2] + " s", resumed ? 55 : k[0], restarted.startLevel);
            assertEquals(resumed, restarted.startTimeMillis == saved.getLong("itime"));
            // A session that is not resumed is archived as one new row and its saved data removed.
            // A resumed one keeps its start time and saved data.
            assertEquals(resumed ? before : before + 1, rows());
            assertEquals(resumed, history.contains("data"));
        }
    }

    @Test
    public void stopEndsTheLoopAndStopsTheServiceAndDestroyEndsTheWorker() throws Exception {
        battery(70, 0, 3, -500000);
        ServiceController<BatteryService> controller = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        BatteryService s = controller.get();
        Thread worker = BatteryService.workerThread;
        // The worker posts the foreground notification asynchronously, so the test waits up to 50
        // × 100 ms, draining the main looper each time.
        for (int i = 0; i < 50 && shadowOf(s).getLastForegroundNotification() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        // A second start command reuses the running worker instead of starting another.
        controller.startCommand(0, 2);
        assertSame(worker, BatteryService.workerThread);
        assertTrue(worker.isAlive());

        // Renaming the worker and clearing both loop flags ends the loop. The service then stops
        // itself and leaves the foreground.
        BatteryService.workerThread.setName("stopped");
        BatteryService.threadRunning = false;
        BatteryService.loopStarted = false;
        BatteryService.workerThread.join(5000);
        assertFalse(worker.isAlive());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());

        ServiceController<BatteryService> again = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        Thread second = BatteryService.workerThread;
        assertNotSame(worker, second);
        // Destroying the service ends its worker, and the next start creates a new one.
        again.destroy();
        second.join(5000);
        assertFalse(second.isAlive());
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        assertNotSame(second, BatteryService.workerThread);
        assertTrue(BatteryService.workerThread.isAlive());
    }

    @Test
    public void receiverAndJobStartTheServiceUnlessRunningOrClosed() {
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        RestartBatteryService job = Robolectric.buildService(RestartBatteryService.class).create().get();
        // The job returns false and starts the service.
        assertFalse(job.onStartJob(null));
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean("closed_by_user", true).commit();
        // With closed_by_user set the job starts nothing, while the power receiver still starts
        // the service.
        job.onStartJob(null);
        assertNull(shadowOf(app).getNextStartedService());
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("closed_by_user", false).commit();
        // Once the loop is marked as started, neither the job nor the receiver starts the service.
        BatteryService.loopStarted = true;
        job.onStartJob(null);
        new PowerConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
