/*
 * Drives each PingStart ad type end to end against the stub server. It loads an ad, waits for the
 * listener events recorded in Events, and checks the tracking URLs the server saw. It also checks
 * the intents started on click. Each test first calls Events.start, so the proxies point at the
 * server and earlier requests are forgotten. Activities are only recorded as started under
 * Robolectric, so the tests build InterstitialAdActivity and SearchResultActivity themselves from
 * the recorded intents.
 */
package com.dorlelor.adsdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.adsdk.Events;
import com.dorlelor.adsdk.InterstitialAdActivity;
import com.dorlelor.adsdk.SearchResultActivity;
import com.dorlelor.adsdk.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PingStartTest {
    /**
     * The store page that a click on the "Star Notes" ad of app 1001 is expected to open.
     */
    private static final String STORE = "market://details?id=com.example.starnotes";

    @Test
    public void nativeAdLoadsCountsTheImpressionAndOpensOnClick() throws Exception {
        Application app = Events.start();
        Events events = new Events();
        PingStartNative ad = new PingStartNative(app, "1001", "secret");
        ad.setAdListener(events);
        ad.loadAd();
        events.await("loaded");
        assertEquals("Star Notes", events.ad.getTitle());
        LinearLayout view = new LinearLayout(app);
        TextView title = new TextView(app);
        view.addView(title);
        ad.registerNativeView(view);
        // The impression URL is sent once the view is registered. It must match exactly, query
        // included.
        Events.requested("http://track.pingstart.example/impression?ad=1");
        // The click lands on a child TextView, not on the registered container. The store intent
        // is therefore expected from a click on a view inside it.
        title.performClick();
        assertEquals(STORE, Events.started().getDataString());
        assertTrue(events.contains("clicked"));
    }

    @Test
    public void unknownAppAndTimeoutGiveOnAdError() throws Exception {
        Application app = Events.start();
        Events unknown = new Events();
        Events late = new Events();
        // loadAd is never called here. The error for the unknown app id, whose config the stub
        // server answers with 404, reaches the listener set right after construction.
        new PingStartNative(app, "404", "secret").setAdListener(unknown);
        PingStartNative ad = new PingStartNative(app, "1002", "secret"); // its config's timeout is 0
        ad.setAdListener(late);
        ad.loadAd();
        // Waits for one event in each listener.
        Events.waitFor(() -> unknown.size() + late.size() == 2);
        assertTrue(unknown.get(0).startsWith("error Load ad config error"));
        assertEquals("error Third-party network failed to respond in a timely manner.", late.get(0));
    }

    @Test
    public void interstitialShowsTheAdScreen() throws Exception {
        Application app = Events.start();
        Events events = new Events();
        PingStartInterstitial ad = new PingStartInterstitial(app, "1001", "secret");
        ad.setAdListener(events);
        ad.loadAd();
        events.await("loaded");
        assertTrue(ad.isAdReady());
        ad.showAd();
        // showAd only records the intent, so the screen is built from it and taken through setup.
        ActivityController<InterstitialAdActivity> screen =
                Robolectric.buildActivity(InterstitialAdActivity.class, Events.started()).setup();
        // The ids 3 and 5 are the title view and the clickable view of the interstitial screen.
        assertEquals("Star Notes", ((TextView) screen.get().findViewById(3)).getText().toString());
        screen.get().findViewById(5).performClick();
        assertEquals(STORE, Events.started().getDataString());
        events.await("clicked");
        // A click is expected to finish the screen. The closed event comes only once the lifecycle
        // reaches destroy.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        events.await("closed");
    }

    @Test
    public void bannerGivesItsView() throws Exception {
        Application app = Events.start();
        Events events = new Events();
        PingStartBanner ad = new PingStartBanner(app, "1001", "secret");
        ad.setAdListener(events);
        ad.loadAd();
        events.await("loaded");
        // In the banner view, id 2 is the title and id 5 the clickable view.
        assertEquals("Star Notes", ((TextView) events.banner.findViewById(2)).getText().toString());
        events.banner.findViewById(5).performClick();
        assertEquals(STORE, Events.started().getDataString());
        assertTrue(events.contains("clicked"));
    }

    @Test
    public void searchAdsLoadTrackAndOpenTheResultScreen() throws Exception {
        Application app = Events.start();
        Events events = new Events();
        PingStartSearch search = new PingStartSearch(app, "1001", "flights");
        search.setAdListener(events);
        search.loadAd();
        events.await("loaded");
        // This HTTPS request reaches the stub server through its CONNECT tunnel.
        Events.requested("https://api.searchads.example/v3/api/search?app_id=1001&keyword=flights");
        assertEquals(2, events.items.size());
        assertEquals("Cheap flights", events.items.get(0).getTitle());
        // Loading stores the search base URL in preferences. searchCustomKeyword below builds on
        // it.
        assertEquals("http://www.searchads.example/search?q=",
                PreferencesUtils.getPreferenceString(app, "hotword_search_url", ""));
        search.registerSearchAdsImpression(app, events.items.get(0));
        Events.requested("http://track.searchads.example/impression?item=1");
        View view = new View(app);
        search.registerSearchAdsClickListener(app, view, events.items.get(0));
        view.performClick();
        Events.requested("http://track.searchads.example/click?item=1");
        Intent intent = Events.started();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // A search ad click opens the in-app result screen with the ad's URL as the "url" extra,
        // not the store or a browser.
        assertEquals("http://www.searchads.example/r/flights", intent.getStringExtra("url"));
        assertTrue(events.contains("clicked"));
        search.searchCustomKeyword(app, "cheap flights");
        ViewGroup content = Robolectric.buildActivity(SearchResultActivity.class, Events.started()).setup().get()
                .findViewById(android.R.id.content);
        // The custom keyword is URL-encoded and appended to the stored base URL, so "cheap
        // flights" ends in "cheap%20flights". The WebView is the first child of the content view.
        assertEquals("http://www.searchads.example/search?q=cheap%20flights",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void searchResponseFailures() throws Exception {
        Events events = new Events();
        PingStartSearch search = new PingStartSearch(Events.start(), "1001", "flights");
        search.setAdListener(events);
        // handleResponse is called directly, with no network. Each response adds exactly one
        // failed event, so events.get(0) to get(3) match these four calls in order.
        new SearchResponseListener(search).handleResponse("{\"status\":false}");
        new SearchResponseListener(search).handleResponse("not json");
        new SearchResponseListener(search).handleResponse("{\"status\":true,\"items_data\":[]}");
        new SearchResponseListener(search).handleResponse("");
        assertEquals("failed SearchAds Ad has been closed", events.get(0));
        assertTrue(events.get(1).startsWith("failed SearchAds Ad parse failed:"));
        assertEquals("failed SearchAds no ads", events.get(2));
        assertEquals("failed SearchAds empty response", events.get(3));
    }
}
