/*
 * Requests search ads over the network and wires up their impressions and clicks. The request URL
 * is built once, from the app id and search term, at construction. Each loadAd sends a fresh
 * uncached GET. Its reply goes to SearchResponseListener and any failure goes to
 * SearchErrorListener. Both read the listener field when they are called back, so setAdListener
 * may come after loadAd as long as it comes before the reply.
 */
package com.dorlelor.adsdk.mediation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.dorlelor.adsdk.SearchResultActivity;
import com.dorlelor.adsdk.listener.SearchAdsListener;
import com.dorlelor.adsdk.model.SearchAds;
import com.dorlelor.adsdk.network.GZipRequest;
import com.dorlelor.adsdk.network.SearchUrlBuilder;
import com.dorlelor.adsdk.utils.VolleyUtil;

public class PingStartSearch {

    static final String LOG_TAG = PingStartSearch.class.getSimpleName();
    /**
     * Package-visible so that the response, error and click listeners can reach the context and
     * the listener.
     */
    Context context;
    SearchAdsListener listener;
    private String searchUrl;

    public PingStartSearch(Context context, String appId, String searchTerm) {
        this.context = context;
        searchUrl = buildSearchUrl(context, appId, searchTerm);

    }

    private String buildSearchUrl(Context context, String appId, String searchTerm) {
        return SearchUrlBuilder.buildUrlString(context, "https://api.searchads.example/v3/api/search?", appId, searchTerm);
    }

    public void loadAd() {
        GZipRequest targetRequest = new GZipRequest(context, Request.Method.GET, searchUrl, new SearchResponseListener(this), new SearchErrorListener(this));
        // Caching is off, so every load fetches current ads instead of replaying a stored reply.
        targetRequest.setShouldCache(false);
        VolleyUtil.getDataRequestQueue(context).add(targetRequest);
    }

    public void registerSearchAdsClickListener(Context context, View clickableView, SearchAds searchAd) {
        // Replaces any click listener the view already had; the new one calls SearchAds.click and
        // then notifies the listener.
        clickableView.setOnClickListener(new SearchClickListener(this, searchAd, context));
    }

    public void registerSearchAdsImpression(Context context, SearchAds loadedSearchAd) {
        // A null ad is ignored; otherwise the ad's impression tracking URL is requested, if it has
        // one.
        if (loadedSearchAd != null) {
            loadedSearchAd.trackAction(context, "track_action_impression");
        }
    }

    public void searchCustomKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setAdListener(SearchAdsListener listener) {
        this.listener = listener;
    }
}
