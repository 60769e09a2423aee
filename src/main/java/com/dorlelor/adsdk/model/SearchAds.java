/*
 * Holds one search ad parsed from JSON and sends its tracking requests. click sends the click
 * tracking request, then opens SearchResultActivity with the ad's URL, or with its keyword when no
 * URL is set. trackAction picks the tracking URL by action name and queues a GET on the shared
 * data request queue.
 */
package com.dorlelor.adsdk.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dorlelor.adsdk.SearchResultActivity;
import com.dorlelor.adsdk.network.GZipRequest;
import com.dorlelor.adsdk.utils.VolleyUtil;

import org.json.JSONObject;

public class SearchAds {
    private String impressionTrackUrl;
    private String clickTrackUrl;
    private String imageUrl;
    private String keyword;
    private String title;
    private String url;

    public SearchAds(JSONObject obj) {
        // A null object leaves every field null; missing keys become empty strings.
        if (obj != null) {
            impressionTrackUrl = obj.optString("impression_track_url");
            clickTrackUrl = obj.optString("click_track_url");
            imageUrl = obj.optString("img");
            keyword = obj.optString("keyword");
            title = obj.optString("title");
            url = obj.optString("url");
        }
    }

    public void click(Context context) {
        trackAction(context, "track_action_click");
        Intent intent = new Intent(context, SearchResultActivity.class);
        // Example: an ad with an empty url and the keyword "shoes" opens the activity with only
        // the keyword extra.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("keyword", keyword);
        }
        // NEW_TASK is needed when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getTitle() {
        return title;
    }

    public String getUrlImage() {
        return imageUrl;
    }

    public void trackAction(Context context, String action) {
        String url = null;
        // Only the two known action names select a URL; any other name, or an empty tracking URL,
        // sends nothing.
        if ("track_action_click".equals(action)) {
            url = clickTrackUrl;
        } else if ("track_action_impression".equals(action)) {
            url = impressionTrackUrl;
        }

        if (!TextUtils.isEmpty(url)) {
            GZipRequest request = new GZipRequest(context, Request.Method.GET, url, new TrackResponseListener(this), new TrackErrorListener(this));
            request.setTag("data");
            VolleyUtil.getDataRequestQueue(context).add(request);
        }
    }
}
