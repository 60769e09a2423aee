/*
 * Turns a Volley load failure into onAdError with the error text appended. The manager's ads and
 * current ad are left untouched, and nothing happens without a listener.
 */
package com.dorlelor.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdErrorListener implements Response.ErrorListener {
    final AdPingStartManager manager;

    AdErrorListener(AdPingStartManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (manager.listener != null) {
            manager.listener.onAdError("Load ads error: " + volleyError);
        }
    }
}
