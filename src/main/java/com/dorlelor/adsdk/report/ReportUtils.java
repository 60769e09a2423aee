/*
 * Sends uncached GET requests on the shared Volley queue, either to tracking URLs handed in or to
 * the report endpoint with the stored app id, platform and event; the responses are not used.
 */
package com.dorlelor.adsdk.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dorlelor.adsdk.network.GZipRequest;
import com.dorlelor.adsdk.utils.InitUtils;
import com.dorlelor.adsdk.utils.PreferencesUtils;
import com.dorlelor.adsdk.utils.VolleyUtil;

public class ReportUtils {
    private static final String REPORT_URL = "http://api.pingstart.example/v1/report";

    public static void reportTrackUrl(Context context, String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                request(context, url);
            }
        }
    }

    public static void reportEvents(Context context, String platform, String event) {
        // Reads the id saved by InitUtils.initialize; until that has run, the default given here
        // goes into the URL.
        String appId = PreferencesUtils.getPreferenceString(context, InitUtils.APP_ID, "");
        request(context, REPORT_URL + "?app_id=" + Uri.encode(appId) + "&platform=" + Uri.encode(platform)
                + "&event=" + Uri.encode(event));
    }

    private static void request(Context context, String url) {
        // Null or empty URLs are skipped rather than queued, and this includes empty entries
        // inside a tracking array.
        if (!TextUtils.isEmpty(url)) {
            GZipRequest request = new GZipRequest(context, Request.Method.GET, url, null, null);
            request.setShouldCache(false);
            VolleyUtil.getDataRequestQueue(context).add(request);
        }
    }
}
