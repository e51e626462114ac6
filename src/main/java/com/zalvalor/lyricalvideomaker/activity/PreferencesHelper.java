/*
 * Wraps the app's default SharedPreferences for the given Context and reads boolean flags from it,
 * returning false for any key that was never stored.
 */
package com.zalvalor.lyricalvideomaker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    public SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferences.edit();
    }

    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }
}
