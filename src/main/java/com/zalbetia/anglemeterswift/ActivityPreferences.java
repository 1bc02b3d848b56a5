package com.zalbetia.anglemeterswift;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Values are stored in the default shared preferences, where the screens
 * read them.
 */
public class ActivityPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
