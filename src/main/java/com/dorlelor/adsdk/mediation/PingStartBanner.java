/*
 * Holds a banner request until the remote ad config arrives. loadAd sets loadRequested,
 * onConfigChanged stores the networks and sets configReady, and whichever comes second starts the
 * load through one CustomEventBannerAdapter. The adapter is built once, with the config and
 * listener current at that moment, and each later loadAd runs its network loop again.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;

import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;
import com.dorlelor.adsdk.listener.BannerListener;
import com.dorlelor.adsdk.utils.AdConfigHelper;
import com.dorlelor.adsdk.utils.InitUtils;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class PingStartBanner implements AdConfigHelper.OnConfigChangedListener {
    private static final String LOG_TAG = LogUtils.makeLogTag(PingStartBanner.class);
    private Context context;
    private boolean loadRequested;
    private boolean configReady;
    private BannerListener listener;
    private AdConfigHelper configHelper;
    private List<String> adNetworks;
    private List<Integer> adPriorities;
    private Map<String, Map<String, String>> adParams;
    private CustomEventBannerAdapter adapter;

    /**
     * Banner module constructor
     *
     * @param context - context
     * @param appId   - app id
     * @param secret  - app secret
     */
    public PingStartBanner(Context context, String appId, String secret) {
        this.context = context;
        InitUtils.initialize(context, appId, secret);
        configHelper = new AdConfigHelper();
        // The config listener is set before loadAdConfig, so a result delivered during that call
        // still arrives.
        configHelper.setOnConfigChangedListener(this);
        configHelper.loadAdConfig(context, appId, secret);
    }

    // Loads only once a load was requested and the ad config is ready
    private void tryLoadAd(boolean loadRequested) {
        try {
            this.loadRequested = loadRequested;
            // If loadAd comes before the config, loadRequested is left true and nothing loads; the
            // config then calls tryLoadAd(true) and loads. If the config comes first it passes
            // false, so nothing loads until loadAd.
            if (configReady && this.loadRequested) {
                LogUtils.i(LOG_TAG, "start loadAd ");
                // A later config changes the stored lists but not an adapter already built, and
                // setAdListener must be called before this point for the adapter to get that
                // listener.
                if (adapter == null) {
                    adapter = new CustomEventBannerAdapter(context, adNetworks, adPriorities, adParams, listener);
                }
                adapter.loadBanner();
            }
        } catch (Exception e) {
            // Any exception while building or starting the adapter produces this fixed message and
            // is logged.
            if (listener != null) {
                listener.onAdError("can't find the adapter you have added");
            }
            ExceptionHandlerFactory.createExceptionHandler().handleException(e);
        }
    }

    /**
     * call this API if you no longer need the banner instance
     */
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        configHelper = null;
    }

    /**
     * load a banner through the adapter; BannerListener.onAdLoaded gives its view
     */
    public void loadAd() {
        tryLoadAd(true);
    }

    @Override
    public void onConfigChanged(List<String> adNetworks, List<Integer> adPriorities, Map<String, Map<String, String>> adParams) {
        // A null or empty network list is ignored, keeping the previous config and readiness.
        if (adNetworks != null && !adNetworks.isEmpty()) {
            this.adNetworks = adNetworks;
            this.adPriorities = adPriorities;
            this.adParams = adParams;
            configReady = true;
            tryLoadAd(loadRequested);
        }
    }

    @Override
    public void onConfigError(String error) {
        if (listener != null) {
            listener.onAdError(error);
        }
    }

    /**
     * only when the BannerListener is set will you get the ad callbacks
     *
     * @param listener - BannerListener
     */
    public void setAdListener(BannerListener listener) {
        this.listener = listener;
    }
}
