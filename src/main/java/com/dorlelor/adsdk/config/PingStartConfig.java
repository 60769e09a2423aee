/*
 * Remembers in a single preference string which ad packages were already shown.
 */
package com.dorlelor.adsdk.config;

import android.content.Context;

import com.dorlelor.adsdk.utils.PreferencesUtils;

import java.util.Arrays;

public class PingStartConfig {
    private static final String SHOWED_APP_PKGS = "showed_app_pkgs";

    // the packages of the ads already shown, each followed by '#'
    public static String getShowedAppPkgs(Context context) {
        return PreferencesUtils.getPreferenceString(context, SHOWED_APP_PKGS, "");
    }

    public static void setShowedAppPkgs(Context context, String pkg) {
        String pkgs = getShowedAppPkgs(context);
        // split drops trailing empty strings, so a#b# gives a and b: adding b stores nothing,
        // while adding c stores a#b#c#.
        if (!Arrays.asList(pkgs.split("#")).contains(pkg)) {
            PreferencesUtils.setPreferenceString(context, SHOWED_APP_PKGS, pkgs + pkg + "#");
        }
    }
}
