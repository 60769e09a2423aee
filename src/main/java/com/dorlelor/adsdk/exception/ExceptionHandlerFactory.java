/*
 * Hands out a fresh handler that logs an exception at error level, under AdSdk unless a tag is
 * given.
 */
package com.dorlelor.adsdk.exception;

import android.util.Log;

public class ExceptionHandlerFactory {

    public static ExceptionHandler createExceptionHandler() {
        return new ExceptionHandler();
    }

    public static class ExceptionHandler {

        public void handleException(Exception e) {
            handleException(e, "AdSdk");
        }

        public void handleException(Exception e, String tag) {
            // String.valueOf turns a missing message into the text null.
            Log.e(tag, String.valueOf(e.getMessage()), e);
        }
    }
}
