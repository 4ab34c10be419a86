/*
 * Lets the user pick what the status-bar icon shows from a single-choice list seeded with the
 * stored index. OK saves the checked row under statusbar_icon_temperature, sets the matching
 * summary and raises BatteryService.needPrefsLoad. Row taps and Cancel store nothing.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class StatusbarIconPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public StatusbarIconPreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        // The index defaults to row 0 when it was never saved, and that row is preselected in the
        // list.
        int checkedItem = fragment.preferences.getInt("statusbar_icon_temperature", 0);
        // dialog title
        builder.setTitle(fragment.getString(R.string.title_statusbar_icon_temperature));
        // single choice list
        builder.setSingleChoiceItems(R.array.statusbar_icon, checkedItem, new DialogInterface.OnClickListener() {

                    // A row tap only moves the check mark, and the choice is read back when OK is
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


                        // If no row is checked the position is -1, which is saved as is and
                        // matches none of the summary branches.
                        SharedPreferences.Editor editor = fragment.preferences.edit();
                        editor.putInt("statusbar_icon_temperature", checkedItem);
                        editor.apply();

                        Preference statusbarIconPreference = fragment.findPreference(fragment.getString(R.string.key_statusbar_icon_temperature));
                        // Rows 0, 1 and 2 select the battery, CPU and null summaries in that
                        // order, so the string array must use the same order; for example,
                        // checking the second row stores 1 and shows the CPU summary.
                        if(checkedItem == 0) {
                            statusbarIconPreference.setSummary(fragment.getString(R.string.summary_statusbar_icon_battery));
                        }
                        else if(checkedItem == 1) {
                            statusbarIconPreference.setSummary(fragment.getString(R.string.summary_statusbar_icon_cpu));
                        }
                        else if(checkedItem == 2) {
                            statusbarIconPreference.setSummary(fragment.getString(R.string.summary_statusbar_icon_null));
                        }



                        // Set after apply, so a reload reads the new index.
                        BatteryService.needPrefsLoad = true;
                    }
                });

        // Cancel closes the dialog without saving, and the stored index and summary stay as they
        // were.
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
