/*
 * Fetches a JSON config over Volley and turns it into three results for a single listener: network
 * names in config order, a parallel list of priorities, and a map from each name to its string
 * parameters. loadAdConfig only queues the request, and parseConfig runs later in the response
 * callback. Network failures and malformed JSON both end in onConfigError. The optional timeout is
 * stored through OptimizeConfig before the networks are read.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.config.OptimizeConfig;
import com.dorlelor.adsdk.network.GZipRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// loads the app's ad config: the networks to try, their priorities and parameters, and the ad timeout
public class AdConfigHelper {
    private static final String CONFIG_URL = "http://api.pingstart.example/v1/config/";
    /**
     * Read when the response or error arrives, not when the request is made, so it only has to be
     * set before then; with none set, results and errors are dropped.
     */
    private OnConfigChangedListener listener;

    public interface OnConfigChangedListener {
        void onConfigChanged(List<String> adNetworks, List<Integer> adPriorities, Map<String, Map<String, String>> adParams);

        void onConfigError(String error);
    }

    public void setOnConfigChangedListener(OnConfigChangedListener listener) {
        this.listener = listener;
    }

    public void loadAdConfig(final Context context, String appId, String secret) {
        String url = CONFIG_URL + Uri.encode(appId) + "?secret=" + Uri.encode(secret);
        GZipRequest request = new GZipRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseConfig(context, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                notifyError("Load ad config error: " + volleyError);
            }
        });
        // Turns off Volley's response cache so every load asks the server again.
        request.setShouldCache(false);
        VolleyUtil.getDataRequestQueue(context).add(request);
    }

    private void parseConfig(Context context, String response) {
        try {
            JSONObject config = new JSONObject(response);
            // Stored before the networks array is parsed, so a config whose networks are missing
            // or malformed still updates the timeout even though the listener gets an error.
            if (config.has("timeout")) {
                OptimizeConfig.setAdTimeout(context, config.getLong("timeout"));
            }
            // Required: a missing key throws JSONException, which is passed on through
            // notifyError.
            JSONArray networks = config.getJSONArray("networks");
            List<String> adNetworks = new ArrayList<>();
            List<Integer> adPriorities = new ArrayList<>();
            Map<String, Map<String, String>> adParams = new HashMap<>();
            for (int i = 0; i < networks.length(); i++) {
                JSONObject network = networks.getJSONObject(i);
                String name = network.getString("name");
                adNetworks.add(name);
                // optInt gives 0 for a missing priority. Example: [{name:a,priority:2},{name:b}]
                // gives networks [a, b] and priorities [2, 0], and index i of one list belongs to
                // index i of the other.
                adPriorities.add(network.optInt("priority"));
                Map<String, String> params = new HashMap<>();
                JSONObject paramsObj = network.optJSONObject("params");
                if (paramsObj != null) {
                    for (Iterator<String> keys = paramsObj.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, paramsObj.getString(key));
                    }
                }
                // A repeated name appears twice in adNetworks, but the map keeps only the params
                // of the last entry with that name.
                adParams.put(name, params);
            }
            if (listener != null) {
                listener.onConfigChanged(adNetworks, adPriorities, adParams);
            }
        } catch (JSONException e) {
            notifyError("Ad config parse error: " + e.getMessage());
        }
    }

    private void notifyError(String error) {
        if (listener != null) {
            listener.onConfigError(error);
        }
    }
}
