/*
 * Fetches ads for one app and slot, keeps those whose package is not installed, and delivers them
 * to whichever listener kind is attached. Native listeners get the Ad itself, banner listeners get
 * a view built in code, and interstitial listeners get a bare signal before showInterstitial
 * launches a full-screen activity. loadAds always calls destroy first and then queues a GET
 * request whose listeners hold this manager. The ads list, adIndex, banner layout and receiver are
 * shared by all methods. Each impression records the package in PingStartConfig so getNextAdIndex
 * can skip it, and interstitial click and close events return as broadcasts to an inner receiver
 * that lives only while one interstitial is shown.
 */
package com.dorlelor.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorlelor.adsdk.config.PingStartConfig;
import com.dorlelor.adsdk.exception.ExceptionHandlerFactory;
import com.dorlelor.adsdk.listener.BannerListener;
import com.dorlelor.adsdk.listener.BaseListener;
import com.dorlelor.adsdk.listener.InterstitialListener;
import com.dorlelor.adsdk.listener.NativeListener;
import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.network.GZipRequest;
import com.dorlelor.adsdk.network.PSUrlBuilder;
import com.dorlelor.adsdk.utils.ListUtils;
import com.dorlelor.adsdk.utils.LogUtils;
import com.dorlelor.adsdk.utils.PackageUtils;
import com.dorlelor.adsdk.utils.UiUtils;
import com.dorlelor.adsdk.utils.ViewUtils;
import com.dorlelor.adsdk.utils.VolleyUtil;
import com.dorlelor.adsdk.view.OpenView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPingStartManager {


    /**
     * Always the application context, set in the constructor, and used both to build banner views
     * and to register and unregister the broadcast receiver.
     */
    Context context;

    AdManager adManager;

    BaseListener listener;
    private String appId;
    private String slotId;
    private static final int noIndex = -1;

    /**
     * Index into ads read by drawBanner, getBannerView and trackImpression through
     * ListUtils.getIndexOfItem; each caller treats a null result as having no ad to show.
     */
    int adIndex;

    /**
     * Child views that trackImpression gave click listeners; clearAdViews strips them again.
     */
    private ArrayList<View> adViews;

    /**
     * Ad handed to the interstitial activity; showInterstitial does nothing while this is null.
     */
    Ad currentAd;
    ArrayList<Ad> ads;
    static String logTag = LogUtils.makeLogTag(AdPingStartManager.class);
    private RelativeLayout bannerLayout;
    private InterstitialCallbackReceiver callbackReceiver;

    AdPingStartManager(Context context, AdManager adManager, String appId, String slotId) {
        this.context = context.getApplicationContext();
        this.adManager = adManager;
        this.appId = appId;
        this.slotId = slotId;
    }

    /**
     * Dispatches on the runtime type of the listener; a null listener or any other kind gets no
     * call. For banners the view comes from getBannerView, which returns null when ads is empty.
     */
    void notifyAdLoaded(Ad ad) {
        if(listener instanceof NativeListener) {
            ((NativeListener) listener).onAdLoaded(ad);
        } else if(listener instanceof BannerListener) {
            ((BannerListener) listener).onAdLoaded(getBannerView());
        } else if(listener instanceof InterstitialListener) {
            ((InterstitialListener) listener).onAdLoaded();
        }
    }

    private void setOpenViewClickListener(OpenView openView) {
        openView.setOnClickListener(new OpenViewClickListener(this));
    }

    /**
     * Requires ads to be non-null, which loadAds guarantees by resetting it before the request is
     * queued. A JSONException from a bad body or a bad entry goes to the exception handler, and
     * ads parsed before the failure stay in the list.
     */
    void parseAds(String response) {
        try {

            JSONObject dataObj = new JSONObject(response);
            JSONArray jsonArray = dataObj.getJSONArray("apps");
            if(jsonArray == null || jsonArray.length() == 0) {
                LogUtils.d(logTag, "ad null");
            } else {
                int length = jsonArray.length();
                for(int i=0;i<length;i++) {
                    Ad ad = new Ad(jsonArray.getJSONObject(i), context);
                    // Ads for apps already on the device are dropped, so an empty list can follow
                    // a non-empty "apps" array.
                    if(!PackageUtils.isApkInstalled(context, ad.getPackageName())) {
                        ads.add(ad);
                    }
                }
            }

        } catch (JSONException e) {
            ExceptionHandlerFactory.createExceptionHandler().handleException(e, logTag);
        }
    }

    private void setViewClickListeners(List<View> views) {
        for(View view: views) {
            view.setOnClickListener(new ViewClickListener(this));
        }
    }

    private void setAdClickListener(View targetView) {
        targetView.setOnClickListener(new AdClickListener(this));
    }


    /**
     * Created with the field initialisers, so it holds this manager from construction onward and
     * the same instance is reused by every loadAds call.
     */
    private Response.Listener<String> responseListener = new AdResponseListener(this);

    Response.ErrorListener errorListener = new AdErrorListener(this);


    /**
     * Builds the banner entirely in code; the RIGHT_OF, LEFT_OF and BELOW rules refer to ids 1
     * (icon), 2 (title) and 5 (open view), so changing those ids breaks the layout. Replaces any
     * previous bannerLayout.
     */
    private View drawBanner() {
        LogUtils.d(logTag, "drawBanner");
        bannerLayout = new RelativeLayout(context);

        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        TextView description = new TextView(context);
        TextView adLabel = new TextView(context);
        OpenView openView = new OpenView(context);

        // Sizes scale with half the screen density; if getScreenDensity returns 3.0, height is 110
        // * 1.5 = 165 px, and the icon is a square of that size.
        int height = (int) (110 * (UiUtils.getScreenDensity(context) / 2));
        LayoutParams rlp = new LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        bannerLayout.setLayoutParams(rlp);
        bannerLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));

        LayoutParams openViewLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, height);
        openViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        openViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        openView.setTextColor(context.getResources().getColor(android.R.color.white));
        openView.setTextSize(18);
        openView.setRoundRadius(0);
        openView.setId(5);
        bannerLayout.addView(openView, openViewLayoutParams);

        LayoutParams iconParams = new LayoutParams(height, height);
        iconParams.leftMargin = (int) (3 * (UiUtils.getScreenDensity(context) / 2));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        icon.setId(1);
        bannerLayout.addView(icon, iconParams);

        LayoutParams adLabelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        adLabel.setTextSize(10);
        adLabel.setText("AD");
        adLabel.setPadding(10, 0, 10, 0);
        adLabel.setBackgroundColor(0xb3444444);
        adLabel.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        adLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bannerLayout.addView(adLabel, adLabelParams);

        // Title and description share this width and the same left and right margins so their text
        // lines up; with density 2.0 it is 400 px.
        int maxWidth = (int) (400 * (UiUtils.getScreenDensity(context) / 2));
        LayoutParams titleParams = new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
        titleParams.addRule(RelativeLayout.LEFT_OF, 5);
        int lm = (int) (30 * (UiUtils.getScreenDensity(context) / 2));
        titleParams.leftMargin = lm;
        int rm = (int) (10 * (UiUtils.getScreenDensity(context) / 2));
        titleParams.rightMargin = rm;
        title.setSingleLine(true);
        title.setTextSize(18);
        title.setTextColor(context.getResources().getColor(android.R.color.black));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setId(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        bannerLayout.addView(title, titleParams);

        LayoutParams descParams = new LayoutParams(maxWidth, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.RIGHT_OF, 1);
        descParams.addRule(RelativeLayout.BELOW, 2);
        descParams.addRule(RelativeLayout.LEFT_OF, 5);
        descParams.leftMargin = lm;
        descParams.topMargin = (int) (3 * (UiUtils.getScreenDensity(context) / 2));
        descParams.rightMargin = rm;
        description.setLines(2);
        description.setTextSize(11);
        description.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        description.setEllipsize(TextUtils.TruncateAt.END);
        bannerLayout.addView(description, descParams);


        // When no ad sits at adIndex the layout is still returned, with empty texts and no click
        // listener on the open view.
        Ad nowAd = ListUtils.getIndexOfItem(ads, adIndex);
        if(nowAd != null){
            nowAd.displayIcon(context, icon);
            title.setText(nowAd.getTitle());
            description.setText(nowAd.getDescription());
            openView.setText(nowAd.getAdCallToAction());
            setOpenViewClickListener(openView);
            // The impression is posted and the package recorded only when the banner is drawn;
            // later calls to getBannerView that reuse this layout post further impressions
            // themselves.
            nowAd.postImpression(context);

            PingStartConfig.setShowedAppPkgs(context, nowAd.getPackageName());
        }
        return bannerLayout;
    }

    /**
     * Returns the first ad whose package is not in the "#"-joined shown list. For a shown list
     * "a#b" and ads with packages a, c, it returns 1; if every package has been shown, it returns
     * -1.
     */
    final int getNextAdIndex() {
        List<String> pkgs = Arrays.asList(PingStartConfig.getShowedAppPkgs(context).split("#"));
        int count = ads.size();
        for (int i = 0; i < count; i++) {
            if (!pkgs.contains(ads.get(i).getPackageName())){
                return i;
            }
        }
        return noIndex;
    }

    /**
     * Keeps an existing receiver instance but registers it again for the single interstitial
     * callback action.
     */
    private void registerCallbackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorlelor.interstitial_callback");
        if(callbackReceiver == null) {
            callbackReceiver = new InterstitialCallbackReceiver();
        }
        context.registerReceiver(callbackReceiver, intentFilter);
    }

    private class InterstitialCallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A click is forwarded to any listener type, while close casts to InterstitialListener
            // and unregisters, so the receiver stays live for one interstitial only.
            if("com.dorlelor.interstitial_callback".equals(action)) {
                String value = intent.getStringExtra("action_interstitial_callback_type");
                if(listener != null) {
                    if ("interstitial_callback_click".equals(value)) {
                        listener.onAdClicked();
                    } else if ("interstitial_callback_close".equals(value)) {
                        ((InterstitialListener) listener).onAdClosed();
                        unregisterCallbackReceiver();
                    }
                }
            }
        }
    }

    /**
     * Clearing the field after unregistering turns repeat calls, such as destroy after a close,
     * into no-ops; an exception from unregisterReceiver is passed to the handler instead of
     * propagating.
     */
    private void unregisterCallbackReceiver() {
        try {
            if(callbackReceiver != null) {
                context.unregisterReceiver(callbackReceiver);
                callbackReceiver = null;
            }
        } catch (Exception e) {
            ExceptionHandlerFactory.createExceptionHandler().handleException(e);
        }
    }

    /**
     * destroy runs first so the old banner, ad view listeners and receiver are released before the
     * list is reset. The request is tagged "data" and not cached, so every load reaches the
     * server.
     */
    void loadAds() {
        destroy();
        ads = ListUtils.getEmptyArrayList(ads);
        PSUrlBuilder pingStartAdUrlBuilder = new PSUrlBuilder(
                context, appId, slotId);

        String url = pingStartAdUrlBuilder.buildUrlString();
        GZipRequest request = new GZipRequest(context, Request.Method.GET, url, responseListener, errorListener);
        request.setTag("data");
        request.setShouldCache(false);

        VolleyUtil.getDataRequestQueue(context).add(request);

        LogUtils.d(logTag, "loadPingStartAd");

    }

    /**
     * Used for caller-built native views: records the impression, then walks the view's children
     * into adViews and gives each a click listener, so the whole view tree responds to clicks.
     */
    void trackImpression(View view) {
        Ad nowAd = ListUtils.getIndexOfItem(ads, adIndex);
        if(nowAd != null) {
            nowAd.postImpression(context);
            PingStartConfig.setShowedAppPkgs(context, nowAd.getPackageName());
            adViews = ListUtils.getEmptyArrayList(adViews);
            setViewClickListeners(ViewUtils.getAllChildList(adViews, view));
        }

    }

    void setListener(BaseListener listener) {
        this.listener = listener;
    }


    /**
     * Reuses an existing banner and posts another impression when an ad is present at adIndex;
     * otherwise it draws a fresh banner when ads is non-empty and returns null when it is empty.
     */
    View getBannerView() {
        Ad nowAd = ListUtils.getIndexOfItem(ads, adIndex);

        if (bannerLayout != null && nowAd != null) {
            nowAd.postImpression(context);
            return bannerLayout;
        }

        if(!ListUtils.isListNullOrEmpty(ads)) {
            return drawBanner();
        } else {
            return null;
        }
    }

    boolean hasAds() {
        return !ListUtils.isListNullOrEmpty(ads);
    }

    /**
     * The new-task flag is needed because context is the application context, which cannot start
     * an activity into an existing task. The orientation goes under the key the activity reads
     * back.
     */
    void showInterstitial() {
        if(currentAd != null) {
            Intent intent = new Intent(context, InterstitialAdActivity.class);
            intent.putExtra("ad", currentAd);
            intent.putExtra("predefinedOrientationKey", UiUtils.getOrientation(context));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            registerCallbackReceiver();
        }
    }

    /**
     * Every view loses its click listener, but only TextView and ImageView content is cleared;
     * other view types keep what they show.
     */
    void clearAdViews() {
        if(!ListUtils.isListNullOrEmpty(adViews)) {
            for(View v: adViews) {
                v.setOnClickListener(null);
                if(v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText("");
                    tv.invalidate();
                } else if(v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    imageView.setImageBitmap(null);
                    imageView.invalidate();
                }
            }
        }
    }

    /**
     * Tears down everything this manager attached: the banner's children, ad view listeners and
     * the broadcast receiver.
     */
    void destroy() {
        if(bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
        }
        clearAdViews();
        unregisterCallbackReceiver();
    }
}
