/*
 * Holds per-ad options read from a JSON object, with getters that fill in defaults for missing
 * values.
 */
package com.dorlelor.adsdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdOpt {
    private static final String AUTO_LOAD_FLAG_ON = "1";

    private String appLink;
    private String packageName;
    private String pingStartClickUrl;
    private String autoLoad;
    private String interval;

    public AdOpt() {
    }

    /**
     * The argument must be a JSONObject, or the cast fails; missing keys read as empty strings.
     */
    public AdOpt(Object object) {
        JSONObject optObj = (JSONObject) object;
        appLink = optObj.optString("app_link");
        packageName = optObj.optString("packageName");
        pingStartClickUrl = optObj.optString("pingStart_click_url");
        autoLoad = optObj.optString("f");
        interval = optObj.optString("g");
    }

    public String getAppLink() {
        return appLink;
    }

    public String getAutoLoad() {
        // An empty flag becomes "2" and is stored, so later reads return the default too.
        if (TextUtils.isEmpty(autoLoad)) {
            autoLoad = "2";
        }
        return autoLoad;
    }

    public String getInterval() {
        if (TextUtils.isEmpty(interval)) {
            // The same lazy default for the interval, which is kept as a string.
            interval = "14400000";
        }
        return interval;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean needAutoLoad() {
        // Compares the raw field, so a missing flag counts as off whether or not getAutoLoad has
        // run.
        return AUTO_LOAD_FLAG_ON.equals(autoLoad);
    }
}
