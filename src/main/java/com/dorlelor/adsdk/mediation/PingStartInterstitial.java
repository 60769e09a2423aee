/*
 * Wraps an interstitial load behind an ad config that arrives asynchronously. The constructor
 * initializes the SDK and asks AdConfigHelper for the config, with this object as its listener.
 * loadAd only records the request. The load itself runs in tryLoadAd once a request exists and
 * onConfigChanged has delivered a non-empty network list, whichever of the two comes last. The
 * adapter built there holds the networks, priorities, params and listener. isAdReady, showAd and
 * destroy all forward to that adapter and do nothing before it exists.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;

import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;
import com.dorlelor.adsdk.listener.InterstitialListener;
import com.dorlelor.adsdk.utils.AdConfigHelper;
import com.dorlelor.adsdk.utils.InitUtils;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class PingStartInterstitial implements AdConfigHelper.OnConfigChangedListener {
    private static final String LOG_TAG = LogUtils.makeLogTag(PingStartInterstitial.class);
    private Context context;
    /**
     * Set by loadAd and kept, so a config that arrives later still starts the pending load.
     */
    private boolean loadRequested;
    /**
     * True only after a config with at least one network; a null or empty list resets it to false.
     */
    private boolean configReady;
    private String appId;
    private String secret;
    private InterstitialListener listener;
    private AdConfigHelper configHelper;
    private List<String> adNetworks;
    private List<Integer> adPriorities;
    private Map<String, Map<String, String>> adParams;
    private CustomEventInterstitialAdapter adapter;

    /**
     * Interstitial module constructor
     *
     * @param context - context
     * @param appId   - app id
     * @param secret  - app secret
     */
    public PingStartInterstitial(Context context, String appId, String secret) {
        this.context = context;
        this.appId = appId;
        this.secret = secret;
        InitUtils.initialize(context, appId, secret);
        configHelper = new AdConfigHelper();
        configHelper.setOnConfigChangedListener(this);
        configHelper.loadAdConfig(context, appId, secret);
    }

    // Loads only once a load was requested and the ad config is ready
    private void tryLoadAd(boolean loadRequested) {
        try {
            this.loadRequested = loadRequested;
            if (configReady && this.loadRequested) {
                LogUtils.i(LOG_TAG, LOG_TAG + " loadAd");
                // The adapter is created once, with the config and listener current at that
                // moment. A later setAdListener or config change does not reach it, so set the
                // listener before loadAd. loadInterstitial then runs on every pass, so each new
                // config after a request loads again.
                if (adapter == null) {
                    adapter = new CustomEventInterstitialAdapter(context, adNetworks, adPriorities, adParams, listener);
                }
                adapter.loadInterstitial();
            }
        } catch (Exception e) {
            // Any failure while building or loading the adapter reaches the listener with this
            // same fixed text, and is then passed to the shared exception handler.
            if (listener != null) {
                listener.onAdError("can't find the adapter you have added");
            }
            ExceptionHandlerFactory.createExceptionHandler().handleException(e);
        }
    }

    /**
     * call this API if you no longer need the interstitial instance
     */
    public void destroy() {
        if (adapter != null) {
            LogUtils.i(LOG_TAG, LOG_TAG + "  destroy ");
            adapter.destroy();
        }

        if (configHelper != null) {
            configHelper = null;
        }
    }

    /**
     * @return is ad cached and ready to show
     */
    public boolean isAdReady() {
        // False until the adapter exists, that is, until a config and a load request have both
        // arrived.
        return adapter != null && adapter.isAdReady();
    }

    public void loadAd() {
        tryLoadAd(true);
    }

    @Override
    public void onConfigChanged(List<String> adNetworks, List<Integer> adPriorities, Map<String, Map<String, String>> adParams) {
        // A null or empty network list keeps the previous config fields and only blocks loading.
        if (adNetworks == null || adNetworks.isEmpty()) {
            configReady = false;
        } else {
            this.adNetworks = adNetworks;
            this.adPriorities = adPriorities;
            this.adParams = adParams;
            configReady = true;
            // Replays the stored request: if loadAd ran before the config came, the load starts
            // now; otherwise this passes false and only records readiness.
            tryLoadAd(loadRequested);
        }
    }

    @Override
    public void onConfigError(String error) {
        // Config errors reach the app only if a listener was set beforehand; otherwise they are
        // dropped.
        if (listener != null) {
            listener.onAdError(error);
        }
    }

    /**
     * only when the InterstitialListener is set will you get the ad callbacks
     *
     * @param listener - InterstitialListener
     */
    public void setAdListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /*
    * display the interstitial
    */
    public void showAd() {
        // Calling this before the adapter exists does nothing.
        if (adapter != null) {
            adapter.showInterstitial();
        }
    }
}
