/*
 * Recognises Play Store links in either market: or web form, and rewrites the web form into
 * market: form.
 */
package com.dorlelor.adsdk.utils;

public class MarketUrlUtils {
    private static final String WEB_GP_URL = "^https?://play\\.google\\.com/store/apps/details\\?";

    public static boolean isMarketUrl(String url) {
        return url != null && (url.startsWith("market://") || url.matches(WEB_GP_URL + ".*"));
    }

    public static String replaceWebGpUrlToMarketUrl(String url) {
        // Replaces the matched web prefix, up to and including the question mark, with the market
        // details prefix and keeps the query, so id=x stays id=x. A URL that does not match comes
        // back unchanged.
        return url.replaceFirst(WEB_GP_URL, "market://details?");
    }

    public static String getMarketUrlByPkg(String packageName) {
        return "market://details?id=" + packageName;
    }
}
