/*
 * Keeps the ad timeout in preferences as a decimal string, with 10000 when unset.
 */
package com.dorlelor.adsdk.config;

import android.content.Context;

import com.dorlelor.adsdk.utils.PreferencesUtils;

public class OptimizeConfig {
    private static final String AD_TIMEOUT = "ad_timeout";

    // the ad config's "timeout": how long, in milliseconds, an ad load or a click's redirect may take
    public static long getAdTimeout(Context context) {
        // setAdTimeout writes String.valueOf, so the value parses back; a stored string that is
        // not a number would throw NumberFormatException here.
        return Long.parseLong(PreferencesUtils.getPreferenceString(context, AD_TIMEOUT, "10000"));
    }

    public static void setAdTimeout(Context context, long timeout) {
        PreferencesUtils.setPreferenceString(context, AD_TIMEOUT, String.valueOf(timeout));
    }
}
