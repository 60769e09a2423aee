/*
 * Tests how an Ad built from JSON opens a click and survives a Parcel round trip. Clicks go
 * through the stub server, so redirects, 404s and tracking requests are the server's answers. The
 * order of the asserts follows the order of the intents Events.started consumes.
 */
package com.dorlelor.adsdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.dorlelor.adsdk.Events;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Builds an ad with redirect 1, the case that follows the click URL before opening anything.
     */
    private static Ad ad(String clickUrl, int jump) throws Exception {
        return ad(clickUrl, jump, 1);
    }

    private static Ad ad(String clickUrl, int jump, int redirect) throws Exception {
        return new Ad(new JSONObject().put("title", "Star Notes").put("packagename", "com.example.app")
                .put("click_url", clickUrl).put("jump", jump).put("redirect", redirect)
                .put("click_track_url", new JSONArray().put("http://track.pingstart.example/click?ad=9")),
                RuntimeEnvironment.getApplication());
    }

    // clicks the ad; the URL it opened, once it reported the click
    private static String open(Ad ad) throws Exception {
        // An array holds the flag, since a lambda can only write through an effectively final
        // reference.
        boolean[] clicked = {false};
        ad.adsClick(RuntimeEnvironment.getApplication(), () -> clicked[0] = true);
        // The intent is taken before waiting for the callback. The callback may arrive after the
        // activity has started.
        String url = Events.started().getDataString();
        Events.waitFor(() -> clicked[0]);
        return url;
    }

    @Test
    public void adsClickOpensTheStoreOrTheBrowserAndTracksTheClick() throws Exception {
        Events.start();
        // A store web URL is turned into the market scheme with the same id, with no redirect to
        // follow.
        assertEquals("market://details?id=com.example.x",
                open(ad("https://play.google.com/store/apps/details?id=com.example.x", 1)));
        Events.requested("http://track.pingstart.example/click?ad=9");
        // The click URL is followed through the server's 302 to a store page for another package.
        // When it cannot be resolved ("gone"), the packagename field is the fallback.
        assertEquals("market://details?id=com.example.skyweather", open(ad("http://click.pingstart.example/c/2", 1)));
        assertEquals("market://details?id=com.example.app", open(ad("http://click.pingstart.example/c/gone", 1)));
        // With jump 0 the click URL itself is opened.
        assertEquals("http://www.example.com/landing", open(ad("http://www.example.com/landing", 0)));
        // redirect 0: the store page of the package at once, the click URL requested behind it
        assertEquals("market://details?id=com.example.app", open(ad("http://click.pingstart.example/c/2", 1, 0)));
        Events.requested("http://click.pingstart.example/c/2");
    }

    @Test
    public void parcelRoundTrip() throws Exception {
        Parcel parcel = Parcel.obtain();
        ad("http://click.pingstart.example/c/2", 1).writeToParcel(parcel, 0);
        // Rewinding is needed, or createFromParcel would read from the end of the written data.
        parcel.setDataPosition(0);
        Ad copy = Ad.CREATOR.createFromParcel(parcel);
        assertEquals("Star Notes", copy.getTitle());
        Parcel again = Parcel.obtain();
        copy.writeToParcel(again, 0);
        // Writing the copy again and comparing raw bytes catches any field whose write and read
        // orders differ, not just the title.
        assertArrayEquals(parcel.marshall(), again.marshall());
    }
}
