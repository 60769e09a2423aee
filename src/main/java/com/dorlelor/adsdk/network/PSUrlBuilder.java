/*
 * Builds the ads request URL from the app id, the slot id, this app's package name and the default
 * locale's language.
 */
package com.dorlelor.adsdk.network;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public class PSUrlBuilder {
    private static final String ADS_URL = "http://api.pingstart.example/v1/ads";
    private final Context context;
    private final String appId;
    private final String slotId;

    public PSUrlBuilder(Context context, String appId, String slotId) {
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
    }

    public String buildUrlString() {
        // Only the app id and slot id are encoded, since package names need no encoding; for ids
        // 12 and 3 the query reads app_id=12&slot_id=3, then pkg and lang.
        return ADS_URL + "?app_id=" + Uri.encode(appId) + "&slot_id=" + Uri.encode(slotId)
                + "&pkg=" + context.getPackageName() + "&lang=" + Locale.getDefault().getLanguage();
    }
}
