/*
 * Wraps a native ad load behind an ad config that arrives asynchronously. The constructor
 * initializes the SDK and asks AdConfigHelper for the config, with this object as its listener.
 * loadAd only records the request. tryLoadAd starts the load once that request and a non-empty
 * network list from onConfigChanged are both present, in either order. The adapter built there
 * handles loading, reloading and view registration. Every public view or reload call forwards to
 * the adapter and does nothing while it is null.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;
import com.dorlelor.adsdk.listener.NativeListener;
import com.dorlelor.adsdk.utils.AdConfigHelper;
import com.dorlelor.adsdk.utils.InitUtils;
import com.dorlelor.adsdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class PingStartNative implements AdConfigHelper.OnConfigChangedListener {

    private static final String LOG_TAG = LogUtils.makeLogTag(PingStartNative.class);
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
    private NativeListener listener;
    private List<String> adNetworks;
    private AdConfigHelper configHelper;
    private List<Integer> adPriorities;
    private CustomEventNativeAdapter adapter;
    private Map<String, Map<String, String>> adParams;

    /**
     * Native module constructor
     *
     * @param context - context
     * @param appId   - app id
     * @param secret  - app secret
     */
    public PingStartNative(Context context, String appId, String secret) {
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
                LogUtils.i(LOG_TAG, "start loadAd ");
                // The adapter takes the config and listener current at creation; set the listener
                // before loadAd, because a later setAdListener does not reach an existing adapter.
                // loadNative runs on every pass, so a new config after a request loads again.
                if (adapter == null) {
                    adapter = new CustomEventNativeAdapter(context, adNetworks, adPriorities, adParams, listener);
                }
                adapter.loadNative();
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
     * call this API if you no longer need the native instance
     */
    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
            // Clearing the field means a later loadAd builds a new adapter from the stored config,
            // because configReady stays true.
            adapter = null;
        }

        if (configHelper != null) {
            configHelper = null;
        }
    }

    /**
     * load an ad through the adapter
     */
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
     * load the ad again through the adapter
     */
    public void reLoadAd() {
        // A reload needs an adapter from an earlier successful loadAd; before that, and after
        // destroy, this does nothing.
        if (adapter != null) {
            adapter.reLoadNative();
        }

    }

    /**
     * register the view that shows the ad
     *
     * @param targetView -- your ad view
     */
    public void registerNativeView(View targetView) {
        // Does nothing until the adapter exists, so call it after a load has started.
        if (adapter != null) {
            adapter.registerNativeView(targetView);
        }
    }

    /**
     * set the listener that receives the ad callbacks
     *
     * @param listener - your own listener NativeListener
     */
    public void setAdListener(NativeListener listener) {
        this.listener = listener;
    }

    /**
     * use this method to cancel the registerNativeView
     */
    public void unregisterNativeView() {
        if (adapter != null) {
            adapter.unregisterNativeView();
        }
    }
}
