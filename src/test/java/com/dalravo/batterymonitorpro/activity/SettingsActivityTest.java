/*
 * Robolectric tests of SettingsActivity's PreferenceFragment. Each test fires a preference's click
 * or change listener directly, works through the AlertDialog that appears, then checks the stored
 * preference, the summary, the BatteryService.needPrefsLoad flag and any activity started.
 * launch() must run before pref(), open() or choose(), because it is the only place the fragment
 * field is set. The theme test also builds a MainActivity so it can check that a theme pick
 * reaches that screen.
 */
package com.dalravo.batterymonitorpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.service.BatteryService;

import app.data.HistoryDbHelper;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity activity;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        // Starting each test with the flag cleared lets a test show that the listener under test
        // is what sets it.
        BatteryService.needPrefsLoad = false;
        SettingsActivity.themeChanged = 0;
    }

    @After
    public void tearDown() {
        if (MainActivity.updateThread != null) MainActivity.updateThread.setName("stopped");
        // The theme test pauses frames, so they are unpaused here to keep that setting from
        // carrying into later tests.
        ShadowChoreographer.setPaused(false);
    }

    private void launch() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is looked up only after the main looper has run the work the activity
        // posted during setup.
        settle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private AlertDialog open(String key) {
        Preference p = pref(key);
        // The click listener is called directly rather than through a view click, and then the
        // looper settles so the dialog is shown.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(String key, int item, int button) {
        AlertDialog dialog = open(key);
        // Both the position and the id are the item index. The stored int is that index, for
        // example index 1 of unit_temperature is Fahrenheit.
        dialog.getListView().performItemClick(null, item, item);
        press(dialog, button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    private String summary(String key) {
        return String.valueOf(pref(key).getSummary());
    }

    @Test
    public void okInChoiceDialogsSavesPickSummaryAndFlagsService() {
        launch();
        // Each case is {key, list index, expected summary}.
        String[][] cases = {{"statusbar_icon_temperature", "2", "None"},
                {"notification_importance_level", "3", "Min"}, {"unit_temperature", "1", "Fahrenheit"}};
        for (String[] c : cases) {
            // The flag is cleared before each case so each preference must raise it on its own.
            BatteryService.needPrefsLoad = false;
            choose(c[0], Integer.parseInt(c[1]), DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[0], Integer.parseInt(c[1]), prefs.getInt(c[0], -1));
            assertEquals(c[2], summary(c[0]));
            assertTrue(c[0], BatteryService.needPrefsLoad);
        }
    }

    @Test
    public void lockscreenSwitchSavesStateAndFlipsSummary() {
        launch();
        Preference p = pref("lockscreen_notification");
        // The change listener accepts the value by returning true. A stored true pairs with the
        // _disabled summary string and false with the _enabled one.
        assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, true));
        assertTrue(prefs.getBoolean("lockscreen_notification", false));
        assertEquals(app.getString(R.string.summary_lockscreen_notification_disabled), summary("lockscreen_notification"));
        assertTrue(BatteryService.needPrefsLoad);
        p.getOnPreferenceChangeListener().onPreferenceChange(p, false);
        assertFalse(prefs.getBoolean("lockscreen_notification", true));
        assertEquals(app.getString(R.string.summary_lockscreen_notification_enabled), summary("lockscreen_notification"));
    }

    @Test
    public void deleteHistoryEmptiesTableOnlyOnYes() {
        HistoryDbHelper db = new HistoryDbHelper(app);
        db.insertHistory(20, 80, 1, "01/02", "10:00", "09:00", "1h");
        db.insertHistory(80, 50, 0, "01/02", "12:00", "10:00", "2h");
        launch();
        // The neutral button leaves both rows. Only the positive button empties the history table.
        press(open("delete_history"), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, rows(db));
        press(open("delete_history"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(db));
    }

    private static long rows(HistoryDbHelper db) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "history");
    }

    @Test
    public void resetSettingsRestoresDefaultsAndRestartsScreen() {
        // Every value is set away from what reset produces, so each assertion below proves that
        // reset wrote it.
        prefs.edit().putInt("statusbar_icon_temperature", 2).putInt("notification_importance_level", 3)
                .putInt("theme_id", 0).putBoolean("lockscreen_notification", true).commit();
        launch();
        press(open("reset_settings"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, prefs.getInt("statusbar_icon_temperature", -1));
        assertEquals(0, prefs.getInt("notification_importance_level", -1));
        // After reset, theme_id is 1, the value under which MainActivity uses the dark style in
        // the theme test.
        assertEquals(1, prefs.getInt("theme_id", -1));
        assertFalse(prefs.getBoolean("lockscreen_notification", true));
        assertTrue(BatteryService.needPrefsLoad);
        // Reset restarts the settings screen by finishing it and starting SettingsActivity again.
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faqAndRateStartTheirScreens() {
        launch();
        open("faq");
        assertEquals(FaqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        open("rate");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // "Rate" opens a VIEW intent with a market: URI, while "FAQ" opens FaqActivity.
        assertEquals("market", rate.getData().getScheme());
    }

    @Test
    public void summariesShowStoredValuesOnOpen() {
        // The stored ints map to summaries by list position: icon 1 is "CPU temperature",
        // importance 2 is "Low", theme 0 is "Light" and unit 1 is "Fahrenheit".
        prefs.edit().putInt("statusbar_icon_temperature", 1).putInt("notification_importance_level", 2)
                .putInt("theme_id", 0).putInt("unit_temperature", 1).putBoolean("lockscreen_notification", true).commit();
        launch();
        assertEquals("CPU temperature", summary("statusbar_icon_temperature"));
        assertEquals("Low", summary("notification_importance_level"));
        assertEquals("Current theme: Light", summary("theme_id"));
        assertEquals("Fahrenheit", summary("unit_temperature"));
        assertEquals(app.getString(R.string.summary_lockscreen_notification_disabled), summary("lockscreen_notification"));
    }

    @Test
    public void themePickReachesMainScreenAndCancelClearsFlag() {
        // Paused frames keep MainActivity from redrawing until the recreate step below unpauses
        // them.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        assertEquals(R.style.AppTheme_dark_NoActionBar, before.getThemeResId());
        launch();
        // The flag is preset so the test can show that Cancel clears it without writing theme_id.
        SettingsActivity.themeChanged = 1;
        choose("theme_id", 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, SettingsActivity.themeChanged);
        assertEquals(1, prefs.getInt("theme_id", -1));

        // Picking index 0 with OK stores the light theme, sets themeChanged to 1, flags the
        // service and restarts the settings screen.
        choose("theme_id", 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, SettingsActivity.themeChanged);
        assertEquals(0, prefs.getInt("theme_id", -1));
        assertTrue(BatteryService.needPrefsLoad);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Building from the captured restart intent stands in for the system launching it, so the
        // new screen's summary can be read.
        activity = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Current theme: Light", summary("theme_id"));

        // The recreate runs in one posted task and needs a frame to lay out the new window.
        ShadowChoreographer.setPaused(false);
        // Resuming MainActivity while themeChanged is 1 recreates it with the light style and
        // resets the flag to 0.
        main.pause().resume();
        settle();
        assertEquals(0, SettingsActivity.themeChanged);
        assertNotSame(before, main.get());
        assertEquals(R.style.AppTheme_NoActionBar, main.get().getThemeResId());
    }
}
