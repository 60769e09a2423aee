/*
 * load restarts at the first network. loadNext builds an AdManager for it with this adapter as
 * listener, and onAdError moves on through notifyLoadFailed. A subclass must set timeoutTask in
 * its constructor, because each attempt posts it before loading, and its onAdLoaded must call
 * notifyLoaded to cancel it.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.config.OptimizeConfig;
import com.dorlelor.adsdk.listener.BaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

// what the three custom event adapters share: they try the configured networks by priority (1 first), each load
// bounded by its timeout task; the only network this SDK carries is its own, any other counts as failed
abstract class CustomEventAdapter implements BaseListener {
    static final String PINGSTART = "pingstart";
    final Context context;
    final BaseListener listener;
    String adPlatform;
    AdManager adManager;
    Runnable timeoutTask;
    private final List<String> networks;
    private final Map<String, Map<String, String>> params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int next;

    CustomEventAdapter(Context context, final List<String> networks, final List<Integer> priorities,
                       Map<String, Map<String, String>> params, BaseListener listener) {
        // The application context is kept, so the adapter never holds a caller's activity.
        this.context = context.getApplicationContext();
        this.networks = new ArrayList<>(networks);
        this.params = params;
        this.listener = listener;
        Collections.sort(this.networks, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Priorities are found by the name's index in the caller's unsorted list: networks
                // [a, pingstart] with priorities [2, 1] become [pingstart, a]. A repeated name
                // takes its first priority, and equal priorities keep their given order because
                // the sort is stable.
                return Integer.compare(priorities.get(networks.indexOf(a)), priorities.get(networks.indexOf(b)));
            }
        });
    }

    void load() {
        next = 0;
        loadNext();
    }

    private void loadNext() {
        release();
        adPlatform = networks.get(next++);
        handler.postDelayed(timeoutTask, OptimizeConfig.getAdTimeout(context));
        if (PINGSTART.equals(adPlatform)) {
            Map<String, String> network = params.get(adPlatform);
            adManager = new AdManager(context, network.get("app_id"), network.get("slot_id"));
            adManager.setListener(this);
            adManager.loadAd();
        } else {
            // Any other network fails at once, recursing to the next network within this same
            // call.
            notifyLoadFailed("No adapter for " + adPlatform);
        }
    }

    void notifyLoaded() {
        // Only the timeout is cancelled; adManager stays, since showing or registering the ad
        // still needs it.
        handler.removeCallbacks(timeoutTask);
    }

    void notifyLoadFailed(String error) {
        release();
        // Continuing the example, an error from pingstart moves on to a, which fails with No
        // adapter for a; next is then 2, so that message reaches the listener.
        if (next < networks.size()) {
            loadNext();
        } else if (listener != null) {
            listener.onAdError(error);
        }
    }

    private void release() {
        handler.removeCallbacks(timeoutTask);
        if (adManager != null) {
            // The listener is cleared before destroy, so the discarded manager no longer points at
            // this adapter.
            adManager.setListener(null);
            adManager.destroy();
            adManager = null;
        }
    }

    void destroy() {
        release();
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdError(String error) {
        notifyLoadFailed(error);
    }
}
