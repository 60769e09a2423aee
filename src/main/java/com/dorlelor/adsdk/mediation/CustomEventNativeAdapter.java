/*
 * The native variant, with NativeTimeoutTask as its timeout task. It hands the loaded Ad to the
 * listener and lets the caller attach or detach views on the current manager.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.NativeListener;
import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

class CustomEventNativeAdapter extends CustomEventAdapter implements NativeListener {
    static final String LOG_TAG = LogUtils.makeLogTag(CustomEventNativeAdapter.class);

    CustomEventNativeAdapter(Context context, List<String> networks, List<Integer> priorities,
                             Map<String, Map<String, String>> params, NativeListener listener) {
        super(context, networks, priorities, params, listener);
        timeoutTask = new NativeTimeoutTask(this);
    }

    void loadNative() {
        load();
    }

    void reLoadNative() {
        // Identical to loadNative: the current manager is released and the networks are tried
        // again from the first.
        load();
    }

    void registerNativeView(View view) {
        // Without a manager, for example before any load, registering and unregistering do
        // nothing.
        if (adManager != null) {
            adManager.registerNativeView(view);
        }
    }

    void unregisterNativeView() {
        if (adManager != null) {
            adManager.unregisterNativeView();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        notifyLoaded();
        if (listener != null) {
            ((NativeListener) listener).onAdLoaded(ad);
        }
    }
}
