/*
 * Logs at debug level, under the SearchAds tag shared with TrackErrorListener, that tracking
 * succeeded for the ad's title; the response body is ignored.
 */
package com.dorlelor.adsdk.model;

import com.android.volley.Response;
import com.dorlelor.adsdk.utils.LogUtils;

class TrackResponseListener implements Response.Listener<String> {
    private static final String LOG_TAG = LogUtils.makeLogTag(SearchAds.class);
    final SearchAds ads;

    TrackResponseListener(SearchAds ads) {
        this.ads = ads;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.d(LOG_TAG, "tracked " + ads.getTitle());
    }
}
