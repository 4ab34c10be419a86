/*
 * Offers the temperature units in a single-choice dialog seeded with the stored unit_temperature
 * index. OK saves the checked row, sets the Celsius or Fahrenheit summary and raises
 * BatteryService.needPrefsLoad. Row taps and Cancel store nothing.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class UnitTemperaturePreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public UnitTemperaturePreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // The index is 0 when it was never saved, and the summary code below treats 0 as Celsius.
        int checkedItem = fragment.preferences.getInt("unit_temperature", 0);
        // dialog title
        builder.setTitle(fragment.getString(R.string.title_unit_temperature));
        // single choice list
        builder.setSingleChoiceItems(R.array.unit_temperature, checkedItem, new DialogInterface.OnClickListener() {

                    // Left empty because the selection is read from the list view only when OK is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setPositiveButton(fragment.getString(R.string.title_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // selected row of the dialog's list
                        int checkedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        // When no row is checked, the position -1 is stored unchanged and matches
                        // neither summary branch.
                        SharedPreferences.Editor editor = fragment.preferences.edit();
                        editor.putInt("unit_temperature", checkedItem);
                        editor.apply();

                        Preference unitTemperaturePreference = fragment.findPreference(fragment.getString(R.string.key_unit_temperature));
                        // Row 0 is Celsius and row 1 is Fahrenheit, so the unit array must list
                        // them in this order; any other index keeps the old summary.
                        if(checkedItem == 0 ) {
                            unitTemperaturePreference.setSummary(fragment.getString(R.string.summary_unit_celsius));
                        }
                        else if(checkedItem == 1) {
                            unitTemperaturePreference.setSummary(fragment.getString(R.string.summary_unit_fahrenheit));
                        }

                        // Raised after apply, so the reload sees the saved unit.
                        BatteryService.needPrefsLoad = true;
                    }
                });
        // Cancel only dismisses the dialog, and the stored unit stays.
        builder.setNegativeButton(fragment.getString(R.string.title_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });

        // show
        builder.show();
        // True reports the click as handled.
        return true;

    }

}
