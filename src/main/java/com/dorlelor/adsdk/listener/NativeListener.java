/*
 * Native callbacks, where a successful load hands over the Ad model.
 */
package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.model.Ad;

public interface NativeListener extends BaseListener {
    void onAdLoaded(Ad ad);
}
