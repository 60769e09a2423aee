/*
 * Appends the URI-encoded app id and search term to baseUrl as the app_id and keyword query
 * parameters, so baseUrl must already end with ? or &.
 */
package com.dorlelor.adsdk.network;

import android.content.Context;
import android.net.Uri;

public class SearchUrlBuilder {

    public static String buildUrlString(Context context, String baseUrl, String appId, String searchTerm) {
        return baseUrl + "app_id=" + Uri.encode(appId) + "&keyword=" + Uri.encode(searchTerm);
    }
}
