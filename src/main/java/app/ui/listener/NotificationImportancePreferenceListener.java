/*
 * Shows a single-choice dialog for the notification importance level, with the stored index
 * preselected. When OK is pressed, it saves the checked index, refreshes the preference summary
 * and raises BatteryService.needPrefsLoad. The selection is read from the dialog's list view only
 * at that point, so the row callback does nothing and Cancel leaves both the stored value and the
 * summary unchanged.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;
import com.dalravo.batterymonitorpro.service.BatteryService;

public class NotificationImportancePreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public NotificationImportancePreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

        // The index defaults to 0 when it was never saved, and it is the row preselected in the
        // list.
        int checkedItem = fragment.preferences.getInt("notification_importance_level", 0);
        // dialog title
        builder.setTitle(fragment.getString(R.string.title_notification_importance_level));
        // single choice list
        builder.setSingleChoiceItems(R.array.notification_importance_level, checkedItem, new DialogInterface.OnClickListener() {

                    // Tapping a row only moves the radio check, and nothing is stored until OK.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}

                });
        builder.setPositiveButton(fragment.getString(R.string.title_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // selected row of the dialog's list
                        int checkedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        // If no row is checked the list reports -1, which is saved as is and
                        // matches none of the summary branches below.
                        SharedPreferences.Editor editor = fragment.preferences.edit();
                        editor.putInt("notification_importance_level", checkedItem);
                        editor.apply();

                        Preference importancePreference = fragment.findPreference(fragment.getString(R.string.key_notification_importance_level));
                        // Rows map in order to the default, high, low and min summaries, so the
                        // string array's order must match these indices; for example, checking the
                        // third row stores 2 and shows the low summary, and an index above 3 keeps
                        // the old summary.
                        if(checkedItem == 0) {
                            importancePreference.setSummary(fragment.getString(R.string.summary_notification_importance_default));
                        }
                        else if(checkedItem == 1) {
                            importancePreference.setSummary(fragment.getString(R.string.summary_notification_importance_high));
                        }
                        else if(checkedItem == 2) {
                            importancePreference.setSummary(fragment.getString(R.string.summary_notification_importance_low));
                        }
                        else if(checkedItem == 3) {
                            importancePreference.setSummary(fragment.getString(R.string.summary_notification_importance_min));
                        }



                        // Set last, after apply, so the saved index is already visible when
                        // preferences are reloaded.
                        BatteryService.needPrefsLoad = true;
                    }
                });

        // Cancel only closes the dialog and changes neither the stored level nor the summary.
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
