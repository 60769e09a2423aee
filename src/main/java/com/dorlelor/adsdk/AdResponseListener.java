/*
 * Handles the ads response: the manager parses it into ads, picks the next index, and takes the ad
 * at that index as current.
 */
package com.dorlelor.adsdk;

import com.android.volley.Response;
import com.dorlelor.adsdk.utils.ListUtils;

class AdResponseListener implements Response.Listener<String> {
    final AdPingStartManager manager;

    AdResponseListener(AdPingStartManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String response) {
        manager.parseAds(response);
        manager.adIndex = manager.getNextAdIndex();
        manager.currentAd = ListUtils.getIndexOfItem(manager.ads, manager.adIndex);
        // No ad at that index leaves currentAd null and reports No ad to show; otherwise the
        // manager announces the loaded ad.
        if (manager.currentAd != null) {
            manager.notifyAdLoaded(manager.currentAd);
        } else if (manager.listener != null) {
            manager.listener.onAdError("No ad to show");
        }
    }
}
