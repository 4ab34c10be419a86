/*
 * Presents the theme list in a single-choice dialog seeded with the stored theme_id. OK raises
 * SettingsActivity.themeChanged and BatteryService.needPrefsLoad, saves the checked row, calls the
 * fragment's applyThemeFromPrefs and restarts the settings activity. Cancel only sets themeChanged
 * back to 0.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class ThemePreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public ThemePreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        // The index defaults to 0 when it was never saved, while ResetSettingsPreferenceListener
        // writes 1 under this key.
        int checkedItem = fragment.preferences.getInt("theme_id", 0);
        // dialog title
        builder.setTitle(fragment.getString(R.string.title_select_theme));
        // single choice list
        builder.setSingleChoiceItems(R.array.themes, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {}

                });
        builder.setPositiveButton(fragment.getString(R.string.title_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A value of 1 marks that a theme was confirmed, and the Cancel handler
                        // sets it back to 0.
                        SettingsActivity.themeChanged = 1;
                        BatteryService.needPrefsLoad = true;
                        // selected row of the dialog's list
                        int checkedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        // apply updates the in-memory preferences at once, so the calls below
                        // already see the new theme_id.
                        SharedPreferences.Editor editor = fragment.preferences.edit();
                        editor.putInt("theme_id", checkedItem);
                        editor.apply();

                        fragment.applyThemeFromPrefs();
                        // The current intent is kept before finish and then restarted, so the
                        // settings screen is rebuilt from scratch.
                        Intent intent = fragment.getActivity().getIntent();
                        fragment.getActivity().finish();
                        fragment.startActivity(intent);

                    }
                });

        builder.setNegativeButton(fragment.getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stores nothing and only clears the theme-changed flag.
                        SettingsActivity.themeChanged = 0;
                    }
                });

        // show
        builder.show();
        return true;

    }

}
