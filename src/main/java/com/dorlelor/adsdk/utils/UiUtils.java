/*
 * Reads display metrics and orientation from the context's resources, and converts dp to pixels.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;

public class UiUtils {

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which gives 5 pixels rather than 4.
        return (int) (dip * getScreenDensity(context) + 0.5f);
    }

    // Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2)
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
