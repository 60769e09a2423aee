/*
 * Holds one ad, built from a JSON object or a Parcel, and carries out its click and impression
 * reporting. adsClick picks one of three click paths from the jump and redirect flags, then always
 * reports the click tracking URLs. The redirect path resolves the click URL through RedirectHelper
 * and finishes in RedirectCallback. writeToParcel and the Parcel constructor must keep the same
 * field order. The context is never parceled, so an unparceled ad has none until adsClick sets it.
 */
package com.dorlelor.adsdk.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.config.OptimizeConfig;
import com.dorlelor.adsdk.report.ReportUtils;
import com.dorlelor.adsdk.utils.AppUtils;
import com.dorlelor.adsdk.utils.LogUtils;
import com.dorlelor.adsdk.utils.MarketUrlUtils;
import com.dorlelor.adsdk.utils.RedirectHelper;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad extends BaseNativeAd implements Parcelable {
    private static final String LOG_TAG = LogUtils.makeLogTag(Ad.class);
    public static final Creator<Ad> CREATOR = new AdCreator();
    /**
     * Replaced with the application context on each click; the store and notification steps after
     * a click use it.
     */
    private Context context;
    /**
     * A value of 1 takes the store or redirect paths; any other value opens the click URL in a
     * browser.
     */
    private int jumpMode;
    private AdManager.BaseClickListener clickListener;

    private int redirectMode;
    private String packageName;
    private String[] clickTrackUrls;
    private String[] impressionTrackUrls;

    public Ad(JSONObject adObject, Context inputContext) {
        context = inputContext;

        mTitle = adObject.optString("title");
        mDescription = adObject.optString("description");
        mClickUrl = adObject.optString("click_url");
        mIconUrl = adObject.optString("icon_url");
        mCoverImageUrl = adObject.optString("coverimage_url");
        mCallToAction = adObject.optString("calltoaction");
        packageName = adObject.optString("packagename");
        // Both flags default to 1 when absent, so an ad without them takes the redirect path.
        jumpMode = adObject.optInt("jump", 1);
        redirectMode = adObject.optInt("redirect", 1);
        JSONArray clickTrackArray = adObject.optJSONArray("click_track_url");
        // Arrays are only allocated for non-empty lists, so a null field means "no URLs", both
        // here and in the parcel format.
        if (clickTrackArray != null && clickTrackArray.length() > 0) {
            int clickLen = clickTrackArray.length();
            clickTrackUrls = new String[clickLen];
            for (int i = 0; i < clickLen; i++) {
                clickTrackUrls[i] = clickTrackArray.optString(i);
            }
        }

        JSONArray impressionTrackArray = adObject.optJSONArray("impression_track_url");
        if (impressionTrackArray != null && impressionTrackArray.length() > 0) {
            int impLen = impressionTrackArray.length();
            impressionTrackUrls = new String[impLen];
            for (int i = 0; i < impLen; i++) {
                impressionTrackUrls[i] = impressionTrackArray.optString(i);
            }
        }
    }

    Ad(Parcel inputParcel) {
        mTitle = inputParcel.readString();
        mDescription = inputParcel.readString();
        mCallToAction = inputParcel.readString();
        mCoverImageUrl = inputParcel.readString();
        mIconUrl = inputParcel.readString();
        mNetworkName = inputParcel.readString();
        packageName = inputParcel.readString();
        mClickUrl = inputParcel.readString();
        jumpMode = inputParcel.readInt();
        redirectMode = inputParcel.readInt();
        // A count of 0 means the writer skipped the array, so the reader must skip it too, or
        // every later read would be misaligned.
        int impressionLength = inputParcel.readInt();
        if (impressionLength > 0) {
            impressionTrackUrls = new String[impressionLength];
            inputParcel.readStringArray(impressionTrackUrls);
        }

        int clickLength = inputParcel.readInt();
        if (clickLength > 0) {
            clickTrackUrls = new String[clickLength];
            inputParcel.readStringArray(clickTrackUrls);
        }
    }

    private void notifyClicked() {
        if (clickListener != null) {
            clickListener.onClicked();
        }
    }

    private void redirectToClickUrl(Context context) {
        // Requests the click URL with no listener and a -1 timeout; the caller has already opened
        // the store by package name.
        RedirectHelper.getInstance().startRedirect(context, mClickUrl, null, -1L);
        LogUtils.d(LOG_TAG, "postAppUrl");
    }

    private void openMarketUrl(String marketUrl) {
        // Web store links are rewritten to market links before opening, and the click listener is
        // told only after that.
        AppUtils.openAppStore(context, MarketUrlUtils.replaceWebGpUrlToMarketUrl(marketUrl));
        notifyClicked();
    }

    private void handleRedirectClick(Context context) {
        // A click URL that is already a store link opens directly. A web page URL instead goes
        // through RedirectHelper with the configured ad timeout and completes in RedirectCallback.
        if (MarketUrlUtils.isMarketUrl(mClickUrl) && redirectMode == 1) {
            openMarketUrl(mClickUrl);
        } else {
            RedirectHelper.getInstance().startRedirect(context, mClickUrl, new RedirectCallback(this), OptimizeConfig.getAdTimeout(context));
            LogUtils.d(LOG_TAG, "doRedirect");
        }
    }

    public void adsClick(Context context, AdManager.BaseClickListener listener) {
        // Set first, so the store calls, the tracking report and the later redirect callback use a
        // context that outlives the caller.
        this.context = context.getApplicationContext();
        clickListener = listener;

        // Example: jump 1 with redirect 2 opens the store for packageName, pings the click URL and
        // notifies at once; jump 0 opens mClickUrl in a browser.
        if (jumpMode == 1) {
            if (redirectMode == 1) {
                handleRedirectClick(context);
            } else {
                AppUtils.openAppStore(this.context, MarketUrlUtils.getMarketUrlByPkg(packageName));
                redirectToClickUrl(context);
                notifyClicked();
            }

        } else {
            AppUtils.openBrowser(context, mClickUrl);
            notifyClicked();
            LogUtils.d(LOG_TAG, "openBrowser");
        }

        // Runs on every path, right away, even while the redirect path has not opened anything
        // yet.
        ReportUtils.reportTrackUrl(this.context, clickTrackUrls);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public void postImpression(Context context) {
        // Impressions are reported only when the app calls this; an ad without impression URLs
        // passes a null array.
        ReportUtils.reportTrackUrl(context, impressionTrackUrls);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mCallToAction);
        dest.writeString(mCoverImageUrl);
        dest.writeString(mIconUrl);
        dest.writeString(mNetworkName);
        dest.writeString(packageName);
        dest.writeString(mClickUrl);
        dest.writeInt(jumpMode);
        dest.writeInt(redirectMode);
        // Each array is written as its length followed by its contents, to match the Parcel
        // constructor; for example, two impression URLs write 2 and then both strings.
        if (impressionTrackUrls == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(impressionTrackUrls.length);
            dest.writeStringArray(impressionTrackUrls);
        }
        if (clickTrackUrls == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(clickTrackUrls.length);
            dest.writeStringArray(clickTrackUrls);
        }
    }

    private static class RedirectCallback implements RedirectHelper.RedirectListener {
        /**
         * Weak, so a pending redirect does not keep the ad alive; if the ad is collected first,
         * the callback does nothing.
         */
        private WeakReference<Ad> adRef;

        public RedirectCallback(Ad ad) {
            adRef = new WeakReference<>(ad);
        }

        @Override
        public void doCallBack(int code, String url) {
            Ad ad = adRef.get();
            if (ad != null) {
                // Code 0 opens the resolved URL as a store link; any other code falls back to the
                // store page for the package name. Both branches release RedirectHelper resources
                // afterwards.
                if (code == 0) {
                    ad.openMarketUrl(url);
                    RedirectHelper.getInstance().releaseRes();
                } else {
                    AppUtils.openAppStore(ad.context, MarketUrlUtils.getMarketUrlByPkg(ad.getPackageName()));
                    ad.notifyClicked();
                    RedirectHelper.getInstance().releaseRes();
                }
            }
        }
    }
}
