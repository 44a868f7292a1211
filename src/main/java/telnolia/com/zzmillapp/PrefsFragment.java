/*
 * Builds the settings screen from the preferences XML resource when the fragment is created; the
 * framework then saves each change itself.
 */
package telnolia.com.zzmillapp;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Notification settings, kept in the default shared preferences that AppState.loadSettings reads.
 */
public class PrefsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
