/*
 * Setup that other SDK parts rely on: ReportUtils.reportEvents reads back the id written here, and
 * the Volley queue is created once here and then shared.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;

public class InitUtils {
    public static final String APP_ID = "app_id";

    // keeps the app id for the event reports and starts the request queue
    public static void initialize(Context context, String appId, String secret) {
        PreferencesUtils.setPreferenceString(context, APP_ID, appId);
        VolleyUtil.getDataRequestQueue(context);
    }
}
