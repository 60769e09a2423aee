/*
 * Handles a native load that ran out of time: when run, it logs the timeout, reports an
 * "ads_timeout" event for the adapter's platform, and then fails the adapter's load with a fixed
 * message.
 */
package com.dorlelor.adsdk.mediation;

import com.dorlelor.adsdk.report.ReportUtils;
import com.dorlelor.adsdk.utils.LogUtils;

class NativeTimeoutTask implements Runnable {
    final CustomEventNativeAdapter adapter;

    NativeTimeoutTask(CustomEventNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The message repeats the log tag as a prefix.
        LogUtils.i(CustomEventNativeAdapter.LOG_TAG, CustomEventNativeAdapter.LOG_TAG + "Load ad TimeOut ");
        ReportUtils.reportEvents(adapter.context, adapter.adPlatform, "ads_timeout");
        adapter.notifyLoadFailed("Third-party network failed to respond in a timely manner.");
    }
}
