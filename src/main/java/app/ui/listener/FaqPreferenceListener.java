/*
 * Opens FaqActivity when the bound preference is clicked, using the fragment's activity as the
 * intent's context, and reports the click as handled.
 */
package app.ui.listener;

import android.content.Intent;
import android.preference.Preference;

import com.dalravo.batterymonitorpro.activity.FaqActivity;
import com.dalravo.batterymonitorpro.activity.SettingsActivity;

public class FaqPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;

    public FaqPreferenceListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {

        fragment.startActivity(new Intent(fragment.getActivity(), FaqActivity.class));

        // True marks the click as consumed.
        return true;
    }
}
