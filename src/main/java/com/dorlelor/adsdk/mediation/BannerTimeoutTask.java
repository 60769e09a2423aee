/*
 * Handles a banner load that ran out of time: when run, it logs the timeout, reports an
 * "ads_timeout" event for the adapter's platform, and then fails the adapter's load with a fixed
 * message.
 */
package com.dorlelor.adsdk.mediation;

import com.dorlelor.adsdk.report.ReportUtils;
import com.dorlelor.adsdk.utils.LogUtils;

class BannerTimeoutTask implements Runnable {
    /**
     * The adapter whose context, platform and failure path the task uses.
     */
    final CustomEventBannerAdapter adapter;

    BannerTimeoutTask(CustomEventBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        LogUtils.i(CustomEventBannerAdapter.LOG_TAG, "Load ad TimeOut");
        ReportUtils.reportEvents(adapter.context, adapter.adPlatform, "ads_timeout");
        adapter.notifyLoadFailed("Third-party network failed to respond in a timely manner.");
    }
}
