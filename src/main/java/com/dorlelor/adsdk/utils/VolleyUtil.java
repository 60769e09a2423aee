/*
 * Keeps one lazily created Volley request queue for the whole process and uses it to load images
 * into ImageViews.
 */
package com.dorlelor.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class VolleyUtil {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getDataRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context so that the static queue does not keep an Activity
            // alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void loadImage(Context context, final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // An empty URL queues nothing, so the view keeps its current image.
            getDataRequestQueue(context).add(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }, 0, 0, Bitmap.Config.RGB_565, null));
        }
    }
}
