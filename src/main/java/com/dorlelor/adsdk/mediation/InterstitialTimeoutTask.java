/*
 * Handles an interstitial load that ran out of time: when run, it logs the timeout, reports an
 * "ads_timeout" event for the adapter's platform, and then fails the adapter's load with a fixed
 * message.
 */
package com.dorlelor.adsdk.mediation;

import com.dorlelor.adsdk.report.ReportUtils;
import com.dorlelor.adsdk.utils.LogUtils;

class InterstitialTimeoutTask implements Runnable {
    /**
     * The adapter whose context, platform and failure path the task uses.
     */
    final CustomEventInterstitialAdapter adapter;

    InterstitialTimeoutTask(CustomEventInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        LogUtils.i(CustomEventInterstitialAdapter.LOG_TAG, "Load ads TimeOut");
        ReportUtils.reportEvents(adapter.context, adapter.adPlatform, "ads_timeout");
        adapter.notifyLoadFailed("Third-party network failed to respond in a timely manner.");
    }
}
