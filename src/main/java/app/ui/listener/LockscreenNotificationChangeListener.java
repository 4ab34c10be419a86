/*
 * Saves the lock-screen notification switch when the user toggles it, sets the preference summary
 * to match the new state, and raises BatteryService.needPrefsLoad.
 */
package app.ui.listener;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class LockscreenNotificationChangeListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.SettingsFragment fragment;

    public LockscreenNotificationChangeListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // This switch delivers a Boolean as the new value, and the unboxing relies on that.
        boolean state = (Boolean) newValue;
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putBoolean("lockscreen_notification", state);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();

        // Each branch looks the preference up by its key resource and sets one of two summary
        // strings chosen by the new state.
        if(state) {
            Preference lockscreenPreference = fragment.findPreference(fragment.getString(R.string.key_lockscreen_notification));
            lockscreenPreference.setSummary(fragment.getString(R.string.summary_lockscreen_notification_disabled));
        }
        else {
            Preference lockscreenPreference = fragment.findPreference(fragment.getString(R.string.key_lockscreen_notification));
            lockscreenPreference.setSummary(fragment.getString(R.string.summary_lockscreen_notification_enabled));
        }

        // Raised after apply, so any reload already sees the new value in memory.
        BatteryService.needPrefsLoad = true;

        // Returning true lets the switch keep the new value.
        return true;
    }
}
