/*
 * Turns a failed search request into an onAdFailed call that carries the Volley error message.
 * When no listener is set, the failure is dropped without a log line.
 */
package com.dorlelor.adsdk.mediation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchErrorListener implements Response.ErrorListener {
    final PingStartSearch search;

    SearchErrorListener(PingStartSearch search) {
        this.search = search;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (search.listener != null) {
            search.listener.onAdFailed("Load SearchAds Ad error: " + volleyError.getMessage());
        }
    }
}
