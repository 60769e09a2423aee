/*
 * Checks that picking the next ad skips ads whose package is recorded as already shown. It uses
 * the ad list read straight from the stub ad file, with no network involved.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorlelor.adsdk.config.PingStartConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPingStartManagerTest {

    @Test
    public void nextAdSkipsTheShownPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdPingStartManager manager = new AdPingStartManager(app, null, "1001", "2001");
        manager.ads = new ArrayList<>();
        // The ads list is given a fresh value before parseAds fills it from the file on disk.
        manager.parseAds(FileUtils.readFileToString(new File("stubs/api.pingstart.example/v1/ads"), StandardCharsets.UTF_8));
        assertEquals(0, manager.getNextAdIndex());
        PingStartConfig.setShowedAppPkgs(app, "com.example.starnotes");
        assertEquals(1, manager.getNextAdIndex());
        PingStartConfig.setShowedAppPkgs(app, "com.example.skyweather");
        // The -1 means no ad is left. That holds only if the second recorded package joins the
        // first rather than replacing it.
        assertEquals(-1, manager.getNextAdIndex());
    }
}
