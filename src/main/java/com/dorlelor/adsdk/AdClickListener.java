/*
 * Shares the manager's current ad, context and listener. A click with no current ad does nothing,
 * and the listener hears onAdClicked only after the ad calls back.
 */
package com.dorlelor.adsdk;

import android.view.View;

// a click on an ad's view opens the current ad; the ad reports when it was opened
class AdClickListener implements View.OnClickListener, AdManager.BaseClickListener {
    final AdPingStartManager manager;

    AdClickListener(AdPingStartManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        if (manager.currentAd != null) {
            manager.currentAd.adsClick(manager.context, this);
        }
    }

    @Override
    public void onClicked() {
        if (manager.listener != null) {
            manager.listener.onAdClicked();
        }
    }
}
