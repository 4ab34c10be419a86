/*
 * Hosts a framework PreferenceFragment that inflates the preferences XML, attaches a listener to
 * each preference, and fills each summary from the stored value in the default SharedPreferences.
 * The stored theme is applied before super.onCreate runs. The fragment can reapply the theme to
 * its host activity through the same static helper.
 */
package com.dalravo.batterymonitorpro.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.DeleteHistoryPreferenceListener;
import app.ui.listener.FaqPreferenceListener;
import app.ui.listener.LockscreenNotificationChangeListener;
import app.ui.listener.NotificationImportancePreferenceListener;
import app.ui.listener.RatePreferenceListener;
import app.ui.listener.ResetSettingsPreferenceListener;
import app.ui.listener.StatusbarIconPreferenceListener;
import app.ui.listener.ThemePreferenceListener;
import app.ui.listener.UnitTemperaturePreferenceListener;

import com.dalravo.batterymonitorpro.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Set to 1 when a theme is picked, so the main screen rebuilds itself on return.
     */
    public static int themeChanged = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and before any view exists, or the views are
        // built with the manifest theme.
        applyThemeFromPrefs(this);
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after a configuration change the framework
        // restores the existing fragment, and adding another would stack two copies.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    /**
     * Maps the stored theme_id as MainActivity.applyTheme does: 0 is AppTheme, 1 is AppTheme_dark.
     */
    public static void applyThemeFromPrefs(Activity activity) {
        // Any theme_id other than 0 or 1 leaves the activity's current theme unchanged.
        int themeId = PreferenceManager.getDefaultSharedPreferences(activity).getInt("theme_id", 0);
        if (themeId == 0)
            activity.setTheme(R.style.AppTheme);
        else if (themeId == 1)
            activity.setTheme(R.style.AppTheme_dark);
    }

    /**
     * A static nested class, so the framework can recreate it through its no-argument constructor.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * The default SharedPreferences, assigned in onCreate after the XML is loaded; it is null
         * before then.
         */
        public SharedPreferences preferences;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be added before find is used, because findPreference returns null for
            // keys that are not yet loaded, and the setter calls below would then throw
            // NullPointerException.
            addPreferencesFromResource(R.xml.preferences);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            find(R.string.key_lockscreen_notification).setOnPreferenceChangeListener(new LockscreenNotificationChangeListener(this));
            find(R.string.key_statusbar_icon_temperature).setOnPreferenceClickListener(new StatusbarIconPreferenceListener(this));
            find(R.string.key_notification_importance_level).setOnPreferenceClickListener(new NotificationImportancePreferenceListener(this));
            find(R.string.key_select_theme).setOnPreferenceClickListener(new ThemePreferenceListener(this));
            find(R.string.key_unit_temperature).setOnPreferenceClickListener(new UnitTemperaturePreferenceListener(this));
            find(R.string.key_delete_history).setOnPreferenceClickListener(new DeleteHistoryPreferenceListener(this));
            find(R.string.key_reset_settings).setOnPreferenceClickListener(new ResetSettingsPreferenceListener(this));
            find(R.string.key_faq).setOnPreferenceClickListener(new FaqPreferenceListener(this));
            find(R.string.key_rate).setOnPreferenceClickListener(new RatePreferenceListener(this));

            // Each summary shows the stored value with the string its listener sets.
            find(R.string.key_lockscreen_notification).setSummary(preferences.getBoolean("lockscreen_notification", false)
                    ? R.string.summary_lockscreen_notification_disabled : R.string.summary_lockscreen_notification_enabled);
            // The stored int is used directly as an array index, so statusbar_icon_temperature
            // must be 0 to 2; for example, 1 picks the cpu summary, and any other value throws
            // ArrayIndexOutOfBoundsException.
            find(R.string.key_statusbar_icon_temperature).setSummary(new int[]{R.string.summary_statusbar_icon_battery,
                    R.string.summary_statusbar_icon_cpu, R.string.summary_statusbar_icon_null}[preferences.getInt("statusbar_icon_temperature", 0)]);
            // notification_importance_level indexes four summaries in the order default, high,
            // low, min, so a stored 2 shows the low summary; values outside 0 to 3 throw.
            find(R.string.key_notification_importance_level).setSummary(new int[]{R.string.summary_notification_importance_default,
                    R.string.summary_notification_importance_high, R.string.summary_notification_importance_low,
                    R.string.summary_notification_importance_min}[preferences.getInt("notification_importance_level", 0)]);
            // theme_id indexes the themes array, and the chosen name follows the current-theme
            // label and a colon, so it must be a valid index into that array.
            find(R.string.key_select_theme).setSummary(getString(R.string.summary_current_theme) + ": "
                    + getResources().getStringArray(R.array.themes)[preferences.getInt("theme_id", 0)]);
            // Only a stored 0 counts as Celsius; any other value shows the Fahrenheit summary.
            find(R.string.key_unit_temperature).setSummary(preferences.getInt("unit_temperature", 0) == 0
                    ? R.string.summary_unit_celsius : R.string.summary_unit_fahrenheit);
        }

        /**
         * Lets code that holds only the fragment reapply the stored theme to the host activity.
         */
        public void applyThemeFromPrefs() {
            SettingsActivity.applyThemeFromPrefs(getActivity());
        }

        /**
         * Keys are string resources, so each is turned into its text before lookup; the result is
         * null for a key that the XML lacks.
         */
        private Preference find(int keyId) {
            return findPreference(getString(keyId));
        }
    }
}
