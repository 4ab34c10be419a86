/*
 * Robolectric tests of MainActivity's launch side effects, options menu, navigation drawer,
 * floating buttons and rate dialog. Static fields of BatteryService, MonitorConfig,
 * SettingsActivity and MainActivity outlive activity instances, so setUp resets them and tearDown
 * renames the update thread and clears the loop flag. Started activities are read one at a time
 * from the shadow application's queue and compared by class name, or by action and data for
 * implicit intents.
 */
package com.dalravo.batterymonitorpro.activity;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.monitor.MonitorConfig;
import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.service.BatteryService;
import com.dalravo.batterymonitorpro.service.RestartBatteryService;
import com.google.android.material.navigation.NavigationView;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Frames wait on the fake clock, so endless view animations cannot spin while the looper
        // is idled.
        ShadowChoreographer.setPaused(true);
        // These static flags persist across tests in the same JVM, so each test starts with all
        // three false.
        BatteryService.loopStarted = BatteryService.threadRunning = BatteryService.resetPending = false;
        // Clearing initialized makes the next MonitorConfig constructor call resetSamples.
        MonitorConfig.initialized = false;
        SettingsActivity.themeChanged = 0;
    }

    @After
    public void tearDown() {
        // Gives the static update thread the name that stop and exit is expected to give it, and
        // clears the service loop flag, so one test's threads are not carried into the next.
        if (MainActivity.updateThread != null) MainActivity.updateThread.setName("stopped");
        BatteryService.threadRunning = false;
    }

    /**
     * Builds and fully sets up a MainActivity, then discards the activities it started on launch,
     * such as the intro, so that next() sees only what the test itself triggers.
     */
    private MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return a;
    }

    /**
     * Pops the next started activity and returns its class name if it is explicit, otherwise its
     * action, a space and its data; for example, a power-usage intent with no data reads as the
     * action followed by null. It returns null when the queue is empty.
     */
    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    /**
     * Presses a button of the most recent AlertDialog, then runs 100 ms of looper time so that
     * work posted by its click handler completes.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void launchAsksIntroOnceStartsServiceAndSchedulesRestartJob() {
        // The first launch is expected to queue the intro activity, start BatteryService and
        // schedule exactly one job.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(StepperIntroActivity.class.getName(), next());
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        // The job is expected to have id 299, be periodic and persisted, repeat every 15 * 60 *
        // 1000 = 900000 ms and target RestartBatteryService.
        assertEquals(299, job.getId());
        assertTrue(job.isPeriodic() && job.isPersisted());
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
        assertEquals(RestartBatteryService.class.getName(), job.getService().getClassName());
        MainActivity.updateThread.setName("stopped");
        // A second launch is expected to start no activity and still leave one pending job, so the
        // intro appears only once and scheduling again does not add another job.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(next());
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void optionsMenuResetsSettingsAndStopsAfterAsking() {
        MainActivity a = launch();
        // Sets each view to the opposite of its expected post-reset state, so the asserts after
        // the dialog prove the reset changed both views.
        a.progressBar.setVisibility(View.GONE);
        a.chargingRateLayout.setVisibility(View.VISIBLE);
        // The menu item only opens a confirmation dialog; resetPending stays false until the
        // positive button is pressed.
        shadowOf(a).clickMenuItem(R.id.action_reset);
        assertFalse(BatteryService.resetPending);
        click(BUTTON_POSITIVE);
        assertTrue(BatteryService.resetPending);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.chargingRateLayout.getVisibility());

        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next());

        // Places an unstarted thread in BatteryService.workerThread and sets both loop flags, so
        // the test can observe what stop and exit does to them.
        Thread worker = BatteryService.workerThread = new Thread();
        BatteryService.threadRunning = BatteryService.loopStarted = true;
        shadowOf(a).clickMenuItem(R.id.action_stop_exit);
        // Stop and exit also asks first, and the activity keeps running until the user confirms.
        assertFalse(a.isFinishing());
        // Confirming is expected to rename both threads to stopped, clear both flags, store
        // closed_by_user as true and finish the activity.
        click(BUTTON_POSITIVE);
        assertEquals("stopped", MainActivity.updateThread.getName());
        assertEquals("stopped", worker.getName());
        assertFalse(BatteryService.threadRunning || BatteryService.loopStarted);
        assertTrue(prefs.getBoolean("closed_by_user", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity a = launch();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Parallel arrays that pair each drawer item with the prefix of what it should open; the
        // last two are market-scheme VIEW intents, compared by prefix because the intent may carry
        // more.
        int[] ids = {R.id.nav_settings, R.id.nav_history, R.id.nav_faq, R.id.nav_more, R.id.nav_rate};
        String[] opened = {SettingsActivity.class.getName(), HistoryActivity.class.getName(), FaqActivity.class.getName(),
                "android.intent.action.VIEW market://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
                "android.intent.action.VIEW market://details?id=com.example.batterymonitorpro&hl=en"};
        for (int i = 0; i < ids.length; i++) {
            // The drawer is opened without animation, so it is open at once and the following
            // assert shows that selecting the item closed it.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(a.onNavigationItemSelected(menu.findItem(ids[i])));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertTrue(next().startsWith(opened[i]));
        }
        // Share is expected to open a chooser that wraps a plain-text send whose text contains the
        // store's web address.
        a.onNavigationItemSelected(menu.findItem(R.id.nav_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        // With activity checking on, only intents that resolve can be started; only a browser for
        // http and https is registered, so market-scheme VIEW intents no longer resolve, and the
        // two items are expected to fall back to web-address VIEW intents.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("b", "b.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        a.onNavigationItemSelected(menu.findItem(R.id.nav_more));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", next());
        a.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        assertTrue(next().startsWith("android.intent.action.VIEW http://play.google.com/store/apps/details?id=com.example.batterymonitorpro&hl=en"));
    }

    @Test
    public void historyFabOpensPowerUsageOnlyWhenResolvableAndResetFabOpensHistory() {
        MainActivity a = launch();
        // No activity handles ACTION_POWER_USAGE_SUMMARY yet, so the click is expected to start
        // nothing.
        a.powerUsageButton.performClick();
        assertNull(next());
        Intent usage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // After a resolver is registered, the same click starts the intent with no data, which
        // next() reports as the action followed by null.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, new ResolveInfo());
        a.powerUsageButton.performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY + " null", next());
        // The button with id fab_reset is expected to open HistoryActivity.
        a.findViewById(R.id.fab_reset).performClick();
        assertEquals(HistoryActivity.class.getName(), next());
    }

    @Test
    public void rateDialogAfterTenLaunchesAndItsThreeAnswers() {
        // With a stored launch_count of 9, the first launch is expected to store 10 and show no
        // dialog; the second launch, starting from 10, shows the dialog.
        prefs.edit().putInt("launch_count", 9).commit();
        launch();
        // One second of looper time lets any delayed dialog appear before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, prefs.getInt("launch_count", 0));
        // Renames the first activity's update thread before the second launch, as tearDown does.
        MainActivity.updateThread.setName("stopped");

        MainActivity a = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neutral is expected to reset launch_count to 0 and leave is_rated false.
        click(BUTTON_NEUTRAL);
        assertEquals(0, prefs.getInt("launch_count", -1));
        assertFalse(prefs.getBoolean("is_rated", false));

        // Negative is also expected to store is_rated as true.
        a.showRateDialog();
        click(BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("is_rated", false));

        prefs.edit().putBoolean("is_rated", false).commit();
        a.showRateDialog();
        // Positive is expected to store is_rated as true and open the app's details page through a
        // market-scheme VIEW intent.
        click(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("is_rated", false));
        assertTrue(next().startsWith("android.intent.action.VIEW market://details?id=com.example.batterymonitorpro&hl=en"));
    }
}
