/*
 * Asks for a gzip body and unpacks it into a String when the server says it used gzip; any other
 * response takes StringRequest's usual parsing.
 */
package com.dorlelor.adsdk.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

public class GZipRequest extends StringRequest {

    public GZipRequest(Context context, int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // This is the only header the request reports.
        return Collections.singletonMap("Accept-Encoding", "gzip");
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Only the exact value gzip is unpacked here.
        if (!"gzip".equals(response.headers.get("Content-Encoding"))) {
            return super.parseNetworkResponse(response);
        }
        try {
            // The text is decoded with the charset named in the response headers, and the result
            // keeps the response's cache headers.
            String body = IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(response.data)),
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // A corrupt gzip stream or an unknown charset becomes a ParseError for the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }
}
