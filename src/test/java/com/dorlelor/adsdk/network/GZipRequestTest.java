/*
 * Checks that GZipRequest asks for gzip and decompresses a gzip body to the original string. It
 * feeds a hand-built NetworkResponse, so no network is used.
 */
package com.dorlelor.adsdk.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GZipRequestTest {

    @Test
    public void asksForGzipAndReadsAGzipBody() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
            gzip.write("{\"apps\":[]}".getBytes("UTF-8"));
        }
        // Method 0 is Volley's GET.
        GZipRequest request = new GZipRequest(RuntimeEnvironment.getApplication(), 0, "http://api.pingstart.example/v1/ads", null, null);
        assertEquals("gzip", request.getHeaders().get("Accept-Encoding"));
        // The Content-Encoding header is what marks the body as gzip. The result is the
        // decompressed JSON text.
        assertEquals("{\"apps\":[]}", request.parseNetworkResponse(new NetworkResponse(200, body.toByteArray(),
                Collections.singletonMap("Content-Encoding", "gzip"), false)).result);
    }
}
