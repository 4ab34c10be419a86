/*
 * Asks for confirmation in a modal dialog and, on yes, sets several stored settings back to fixed
 * values, rewrites the matching preference summaries, raises BatteryService.needPrefsLoad and
 * restarts the settings activity with its own intent. All the new values go through one editor and
 * are applied together before the restart. The lock-screen entry is touched only on API 23 and up,
 * and only when a value for it was stored before.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class ResetSettingsPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public ResetSettingsPreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        String message = fragment.getString(R.string.summary_reset_settings);
        // message, not cancelable
        builder.setMessage(message);
        // Back presses and outside taps do nothing, so only yes or no closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(fragment.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // One editor collects every reset value, so the single apply below writes
                        // them together.
                        SharedPreferences.Editor editor = fragment.preferences.edit();

                        // Below API 23 (M) the lock-screen setting is left alone, and its
                        // preference is not even looked up.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            Preference lockscreenPreference = fragment.findPreference(fragment.getString(R.string.key_lockscreen_notification));
                            // Only an existing key is reset, to false, so a key that was never
                            // stored stays absent.
                            if(fragment.preferences.contains("lockscreen_notification")) {
                                editor.putBoolean("lockscreen_notification", false);
                                lockscreenPreference.setSummary(fragment.getString(R.string.summary_enabled));
                            }

                        }

                        Preference statusbarIconPreference = fragment.findPreference(fragment.getString(R.string.key_statusbar_icon_temperature));
                        // Index 0 is the first row of the status-bar icon list, and the summary
                        // set next is the one that row shows.
                        editor.putInt("statusbar_icon_temperature", 0);
                        statusbarIconPreference.setSummary(fragment.getString(R.string.summary_statusbar_icon_battery));


                        Preference notificationImportancePreference = fragment.findPreference(fragment.getString(R.string.key_notification_importance_level));
                        // Index 0 is the row that the importance dialog maps to the default
                        // summary.
                        editor.putInt("notification_importance_level", 0);
                        notificationImportancePreference.setSummary(fragment.getString(R.string.summary_notification_importance_default));

                        Preference themePreference = fragment.findPreference(fragment.getString(R.string.key_select_theme));
                        // Theme index 1 is stored, and the summary reads element 1 of
                        // R.array.themes, so the two stay in step; the text becomes the
                        // current-theme label, a colon, a space and that element.
                        editor.putInt("theme_id", 1);
                        String currentTheme = fragment.getResources().getStringArray(R.array.themes)[1];
                        themePreference.setSummary(fragment.getString(R.string.summary_current_theme) + ": " + currentTheme);


                        // Applied before the restart, so the relaunched screen reads the reset
                        // values.
                        editor.apply();
                        // Raised only after apply, so any reload sees the reset values.
                        BatteryService.needPrefsLoad = true;

                        // The intent is taken before finish, and the finish-then-start pair
                        // rebuilds the settings screen from the saved values.
                        Intent intent = fragment.getActivity().getIntent();
                        fragment.getActivity().finish();
                        fragment.startActivity(intent);
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.title_settings_reset_toast),
                                Toast.LENGTH_LONG).show();
                    }
                });
        builder.setNeutralButton(fragment.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel dismisses the dialog without touching any setting.
                        dialog.cancel();
                    }

                });

        AlertDialog alert = builder.create();
        alert.setTitle(fragment.getString(R.string.title_reset_warning));
        alert.show();

        // True reports the click as handled.
        return true;

    }

}
