/*
 * Opens a URL in another app through an ACTION_VIEW intent. The intent is pinned to the Play Store
 * package when that is installed and otherwise left to any handler, and failures go to the shared
 * exception handler instead of crashing.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;

public class AppUtils {
    private static final String GOOGLE_PLAY = "com.android.vending";

    public static void openAppStore(Context context, String marketUrl) {
        openUrl(context, marketUrl, PackageUtils.isApkInstalled(context, GOOGLE_PLAY) ? GOOGLE_PLAY : null);
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url, null);
    }

    private static void openUrl(Context context, String url, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context without a new task fails.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionHandlerFactory.createExceptionHandler().handleException(e);
        }
    }
}
