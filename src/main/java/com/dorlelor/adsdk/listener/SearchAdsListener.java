/*
 * Search ad callbacks, separate from BaseListener: a list of ads, a failure reason, or a click.
 */
package com.dorlelor.adsdk.listener;

import com.dorlelor.adsdk.model.SearchAds;

import java.util.List;

public interface SearchAdsListener {
    void onAdLoaded(List<SearchAds> searchAds);

    void onAdFailed(String reason);

    void onAdClicked();
}
