/*
 * The callbacks every ad type shares: a click, and an error message.
 */
package com.dorlelor.adsdk.listener;

public interface BaseListener {
    void onAdClicked();

    void onAdError(String error);
}
