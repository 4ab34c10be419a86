/*
 * Asks for confirmation in a modal dialog when the delete-history preference is clicked, and
 * deletes every row of the history table through HistoryDbHelper only if the user presses yes. The
 * dialog is built, titled and shown inside the click callback, so the database work runs later, in
 * the positive button's handler. The fragment passed in supplies the context, the strings and the
 * activity used for the dialog, the helper and the toast.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalravo.batterymonitorpro.R;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;

import app.data.HistoryDbHelper;

public class DeleteHistoryPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public DeleteHistoryPreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        String message = fragment.getString(R.string.summary_delete_history);
        // message, not cancelable
        builder.setMessage(message);
        // Back presses and outside taps are ignored, so the dialog ends only through yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(fragment.getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        HistoryDbHelper historyDbHelper = new HistoryDbHelper(fragment.getActivity());
                        SQLiteDatabase db = historyDbHelper.getWritableDatabase();
                        // A null where clause and null arguments delete all rows, while the table
                        // itself stays.
                        db.delete("history", null, null);
                        // A new helper opens the database on each confirmation, so it is closed
                        // right after the single delete.
                        db.close();
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.title_history_delete_toast),
                                Toast.LENGTH_LONG).show();

                    }
                });
        builder.setNeutralButton(fragment.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        AlertDialog alert = builder.create();
        alert.setTitle(fragment.getString(R.string.title_delete_warning));
        alert.show();

        // Returning true tells the preference framework that the click was handled.
        return true;

    }

}
