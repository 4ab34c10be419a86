/*
 * Sends the user to the app's store listing when the preference is clicked. It tries a
 * market-scheme view intent first and, if no installed activity can handle that intent, falls back
 * to a web address on the store site.
 */
package app.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.dalravo.batterymonitorpro.activity.SettingsActivity;

public class RatePreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public RatePreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.batterymonitorpro&hl=en" + fragment.getActivity().getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.batterymonitorpro&hl=en" + fragment.getActivity().getPackageName())));
        }
        return true;

    }

}
