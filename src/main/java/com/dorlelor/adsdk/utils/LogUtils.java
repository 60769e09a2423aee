/*
 * Thin wrappers over android.util.Log, with a shared prefix for tags.
 */
package com.dorlelor.adsdk.utils;

import android.util.Log;

public class LogUtils {

    public static String makeLogTag(Class<?> cls) {
        // Example: a class named Foo gives the tag AdSdk_Foo.
        return "AdSdk_" + cls.getSimpleName();
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
