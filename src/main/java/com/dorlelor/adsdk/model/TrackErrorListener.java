/*
 * Logs at debug level, under the SearchAds tag, that the tracking request for one search ad
 * failed, naming its title and the Volley error; nothing else happens.
 */
package com.dorlelor.adsdk.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.utils.LogUtils;

class TrackErrorListener implements Response.ErrorListener {
    private static final String LOG_TAG = LogUtils.makeLogTag(SearchAds.class);
    final SearchAds ads;

    TrackErrorListener(SearchAds ads) {
        this.ads = ads;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogUtils.d(LOG_TAG, "track failed " + ads.getTitle() + ": " + volleyError);
    }
}
