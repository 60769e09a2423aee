/*
 * Records every SDK callback as a string, in arrival order, and keeps the last payload of each
 * kind in ad, banner or items. Its static helpers poll until a condition holds, driving the main
 * looper between tries. Being a Vector, add and contains are synchronized.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorlelor.adsdk.listener.*;
import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.model.SearchAds;

import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Records the SDK's callbacks; starts the stub server and waits on the main looper. */
public class Events extends Vector<String> implements NativeListener, BannerListener, InterstitialListener, SearchAdsListener {
    public Ad ad;
    public View banner;
    public List<SearchAds> items;

    /**
     * Clearing requests matters because the server and its list live for the whole JVM. Without
     * it, requested could be satisfied by a URL fetched in an earlier test.
     */
    public static Application start() throws Exception {
        StubServer.start();
        StubServer.requests.clear();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs up to 300 rounds of idling the main looper, so posted callbacks run, then sleeping 20
     * ms, which is about six seconds in all. The final assertTrue fails the test if the condition
     * still does not hold.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    public void await(String event) throws Exception {
        waitFor(() -> contains(event));
    }

    public static void requested(String url) throws Exception {
        waitFor(() -> StubServer.requests.contains(url));
    }

    /**
     * peek waits without consuming the intent, and getNext then removes it. So successive calls
     * return successive started activities.
     */
    public static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    public void onAdLoaded(Ad ad) { this.ad = ad; add("loaded"); }
    public void onAdLoaded(View view) { banner = view; add("loaded"); }
    public void onAdLoaded(List<SearchAds> list) { items = list; add("loaded"); }
    public void onAdLoaded() { add("loaded"); }
    public void onAdClosed() { add("closed"); }
    public void onAdClicked() { add("clicked"); }
    public void onAdError(String error) { add("error " + error); }
    public void onAdFailed(String reason) { add("failed " + reason); }
}
