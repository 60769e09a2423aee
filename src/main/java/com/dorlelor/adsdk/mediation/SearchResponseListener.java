/*
 * Parses the search ad reply and reports the outcome to the search's listener. onResponse hands
 * the body to handleResponse. handleResponse expects a JSON object with a boolean "status", an
 * "items_data" array of ads and a "search_url" string. Each outcome maps to one listener call, or
 * to a log line when no listener is set.
 */
package com.dorlelor.adsdk.mediation;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.dorlelor.adsdk.model.SearchAds;
import com.dorlelor.adsdk.utils.LogUtils;
import com.dorlelor.adsdk.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchResponseListener implements Response.Listener<String> {

    final PingStartSearch search;

    SearchResponseListener(PingStartSearch search) {
        this.search = search;
    }

    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // A missing or non-boolean status reads as false and takes the "closed" branch.
                boolean status = object.optBoolean("status");
                if (status) {
                    JSONArray array = object.optJSONArray("items_data");
                    if (array != null && array.length() > 0) {
                        List<SearchAds> adsList = new ArrayList<>();
                        int len = array.length();
                        // Each item becomes one SearchAds, in reply order. An entry that is not an
                        // object yields null, which SearchAds accepts, leaving all its fields
                        // null.
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = array.optJSONObject(i);
                            SearchAds ads = new SearchAds(obj);
                            adsList.add(ads);
                            LogUtils.d(PingStartSearch.LOG_TAG, ads.toString());
                        }

                        if (search.listener != null) {
                            search.listener.onAdLoaded(adsList);
                        } else {
                            Log.d("AdSdk", "SearchAds listener not instantiated. Please load SearchAds again.");
                        }
                    } else if (search.listener != null) {
                        search.listener.onAdFailed("SearchAds no ads");
                    }
                    // Stored whenever status is true; a missing key stores an empty string,
                    // overwriting any earlier value.
                    String searchUrl = object.optString("search_url");
                    PreferencesUtils.setPreferenceString(search.context, "hotword_search_url", searchUrl);
                } else {
                    if (search.listener != null) {
                        search.listener.onAdFailed("SearchAds Ad has been closed");

                    } else {
                        Log.d("AdSdk", "SearchAds listener not instantiated. Please load SearchAds again.");
                    }
                }
            } catch (Exception e) {
                // Covers malformed JSON and anything thrown while building the ads, and reports
                // each as a parse failure.
                if (search.listener != null) {
                    search.listener.onAdFailed("SearchAds Ad parse failed:" + e.getMessage());
                } else {
                    Log.d("AdSdk", "SearchAds listener not instantiated. Please load SearchAds again.");
                }
            }
        } else if (search.listener != null) {
            search.listener.onAdFailed("SearchAds empty response");
        }
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }
}
