/*
 * Click handler for one search ad. It runs the ad's click tracking and opens the result screen
 * through SearchAds.click, then tells the search's listener, read at click time, if one is set.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.model.SearchAds;

class SearchClickListener implements View.OnClickListener {
    final SearchAds ads;
    final Context context;
    final PingStartSearch search;

    SearchClickListener(PingStartSearch search, SearchAds searchAd, Context context) {
        this.search = search;
        this.ads = searchAd;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ads.click(context);
        if (search.listener != null) {
            search.listener.onAdClicked();
        }
    }
}
