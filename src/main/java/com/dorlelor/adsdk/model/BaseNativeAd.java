/*
 * Holds the display fields shared by native ads and loads their images. Subclasses fill the
 * protected fields directly, as Ad does from JSON and from a Parcel. The display methods pass the
 * current image URL to VolleyUtil.loadImage, so setters called before a display call change what
 * is shown.
 */
package com.dorlelor.adsdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorlelor.adsdk.utils.LogUtils;
import com.dorlelor.adsdk.utils.VolleyUtil;

public class BaseNativeAd {
    private static final String LOG_TAG = LogUtils.makeLogTag(BaseNativeAd.class);

    /**
     * Ad does not read this from its JSON; only setNetworkName or a parcel supplies it.
     */
    protected String mNetworkName;
    protected String mIconUrl;
    protected String mCallToAction;
    protected String mTitle;
    protected String mDescription;
    protected String mCoverImageUrl;
    protected String mClickUrl;

    /**
     * Loads whatever URL the field holds at call time into the given view.
     */
    public void displayCoverImage(Context context, ImageView imageView) {
        LogUtils.d(LOG_TAG, "displayCoverImage " + mCoverImageUrl);
        VolleyUtil.loadImage(context, imageView, mCoverImageUrl);
    }

    public void displayIcon(Context context, ImageView imageView) {
        VolleyUtil.loadImage(context, imageView, mIconUrl);
    }

    public String getAdCallToAction() {
        // An empty or missing call to action becomes "GO" and is stored, so this getter never
        // returns empty; for example, an ad whose JSON lacks "calltoaction" shows "GO".
        if (TextUtils.isEmpty(mCallToAction)) {
            mCallToAction = "GO";
        }
        return mCallToAction;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCallToAction(String mCallToAction) {
        this.mCallToAction = mCallToAction;
    }

    public void setCoverImageUrl(String mCoverImageUrl) {
        this.mCoverImageUrl = mCoverImageUrl;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setNetworkName(String mNetworkName) {
        this.mNetworkName = mNetworkName;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
