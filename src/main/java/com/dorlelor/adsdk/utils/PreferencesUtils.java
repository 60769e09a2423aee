/*
 * Reads and writes strings in one private SharedPreferences file that the whole SDK shares.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String PREFERENCES_NAME = "adsdk_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getPreferenceString call right after this already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
