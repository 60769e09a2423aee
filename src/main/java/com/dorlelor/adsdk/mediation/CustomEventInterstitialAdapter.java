/*
 * The interstitial variant, with InterstitialTimeoutTask as its timeout task; readiness and
 * showing go through the adManager kept after a successful load.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;

import com.dorlelor.adsdk.listener.InterstitialListener;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

class CustomEventInterstitialAdapter extends CustomEventAdapter implements InterstitialListener {
    static final String LOG_TAG = LogUtils.makeLogTag(CustomEventInterstitialAdapter.class);

    CustomEventInterstitialAdapter(Context context, List<String> networks, List<Integer> priorities,
                                   Map<String, Map<String, String>> params, InterstitialListener listener) {
        super(context, networks, priorities, params, listener);
        timeoutTask = new InterstitialTimeoutTask(this);
    }

    void loadInterstitial() {
        load();
    }

    boolean isAdReady() {
        // False before any load and after destroy, since adManager is null then.
        return adManager != null && adManager.isInterstitialReady();
    }

    void showInterstitial() {
        if (adManager != null) {
            adManager.showInterstitial();
        }
    }

    @Override
    public void onAdLoaded() {
        notifyLoaded();
        if (listener != null) {
            ((InterstitialListener) listener).onAdLoaded();
        }
    }

    /**
     * Closing only notifies the listener; the manager is kept until destroy or the next load.
     */
    @Override
    public void onAdClosed() {
        if (listener != null) {
            ((InterstitialListener) listener).onAdClosed();
        }
    }
}
