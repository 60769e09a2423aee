/*
 * Resolves an ad click URL by following HTTP redirects by hand until it reaches a Play Store link,
 * then reports the result on the main thread. One process-wide instance owns a single background
 * thread, so redirect jobs run one at a time in the order they were submitted. releaseRes stops
 * that thread, and the next startRedirect creates a new one. follow returns 0 for a market link, 2
 * when the deadline passes, 1 on an exception or after MAX_REDIRECTS hops, and otherwise the HTTP
 * status where the chain stopped.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RedirectHelper {
    private static final int MAX_REDIRECTS = 10;
    private static RedirectHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public interface RedirectListener {
        // code 0: url is the market URL reached; else url is where the redirects stopped
        void doCallBack(int code, String url);
    }

    public static synchronized RedirectHelper getInstance() {
        if (instance == null) {
            instance = new RedirectHelper();
        }
        return instance;
    }

    // follows the click url's redirects on a background thread until a market URL, within timeout ms (none if <= 0)
    public synchronized void startRedirect(Context context, final String url, final RedirectListener listener, final long timeout) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets follow update the URL in place, so the callback gets
                // the last URL reached even when the code reports a failure.
                final String[] reached = {url};
                // With no positive timeout the deadline is Long.MAX_VALUE, so the time check in
                // follow never fires.
                final int code = follow(reached, timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.doCallBack(code, reached[0]);
                        }
                    });
                }
            }
        });
    }

    private static int follow(String[] url, long deadline) {
        try {
            for (int i = 0; i < MAX_REDIRECTS && url[0] != null; i++) {
                if (MarketUrlUtils.isMarketUrl(url[0])) {
                    return 0;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return 2;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
                connection.setInstanceFollowRedirects(false);
                // The time left is a long, and with the Long.MAX_VALUE deadline it is far larger
                // than an int can hold, so it is clamped to Integer.MAX_VALUE before the cast
                // instead of wrapping to a negative value.
                connection.setConnectTimeout((int) Math.min(left, Integer.MAX_VALUE));
                connection.setReadTimeout((int) Math.min(left, Integer.MAX_VALUE));
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (status / 100 != 3 || location == null) {
                    return status;
                }
                // Market links are kept whole because java.net.URL cannot build a market: URL.
                // Other Location values are resolved against the current URL, so a relative path
                // such as /x keeps the current scheme and host.
                url[0] = MarketUrlUtils.isMarketUrl(location) ? location : new URL(new URL(url[0]), location).toString();
            }
        } catch (Exception e) {
            ExceptionHandlerFactory.createExceptionHandler().handleException(e);
        }
        return 1;
    }

    public synchronized void releaseRes() {
        if (executor != null) {
            // shutdown still runs jobs already queued; clearing the field makes the next
            // startRedirect create a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }
}
