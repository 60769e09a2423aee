/*
 * Wraps one AdPingStartManager built from an app id and a slot id, passes itself in, and forwards
 * each call to it one for one. Set the listener before loadAd so that load results reach it.
 * registerNativeView tracks an impression on the given view, and unregisterNativeView clears the
 * ad views. isInterstitialReady is true exactly when the manager has ads.
 */
package com.dorlelor.adsdk;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.BaseListener;

// the SDK's own ad network, as the mediation adapters use it
public class AdManager {
    private final AdPingStartManager pingStartManager;

    public interface BaseClickListener {
        void onClicked();
    }

    public AdManager(Context context, String appId, String slotId) {
        pingStartManager = new AdPingStartManager(context, this, appId, slotId);
    }

    public void setListener(BaseListener listener) {
        pingStartManager.setListener(listener);
    }

    public void loadAd() {
        pingStartManager.loadAds();
    }

    public void registerNativeView(View view) {
        pingStartManager.trackImpression(view);
    }

    public void unregisterNativeView() {
        pingStartManager.clearAdViews();
    }

    public boolean isInterstitialReady() {
        return pingStartManager.hasAds();
    }

    public void showInterstitial() {
        pingStartManager.showInterstitial();
    }

    public void destroy() {
        pingStartManager.destroy();
    }
}
