/*
 * The banner variant of the shared network loop: it installs BannerTimeoutTask as its timeout task
 * and forwards a loaded banner view.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.listener.BannerListener;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

class CustomEventBannerAdapter extends CustomEventAdapter implements BannerListener {
    static final String LOG_TAG = LogUtils.makeLogTag(CustomEventBannerAdapter.class);

    CustomEventBannerAdapter(Context context, List<String> networks, List<Integer> priorities,
                             Map<String, Map<String, String>> params, BannerListener listener) {
        super(context, networks, priorities, params, listener);
        timeoutTask = new BannerTimeoutTask(this);
    }

    void loadBanner() {
        load();
    }

    @Override
    public void onAdLoaded(View bannerView) {
        // notifyLoaded comes first so that the timeout cannot fire after success; the cast holds
        // because the constructor only takes a BannerListener.
        notifyLoaded();
        if (listener != null) {
            ((BannerListener) listener).onAdLoaded(bannerView);
        }
    }
}
