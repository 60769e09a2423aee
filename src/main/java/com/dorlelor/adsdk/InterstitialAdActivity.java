/*
 * Shows one Ad, passed as the parcelable extra "ad", as a full-screen page built in code, with the
 * layout chosen by an orientation value taken from saved state or the launching intent. onCreate
 * reads that value, then createLayoutByStyle creates the views, places them with layoutStyleOne
 * for portrait or layoutStyleTwo for landscape, fills them from the ad and posts an impression.
 * onStart locks the screen to the same orientation, onSaveInstanceState stores it so a recreated
 * activity rebuilds the same layout, and onDestroy broadcasts the close callback that the
 * manager's receiver waits for.
 */
package com.dorlelor.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dorlelor.adsdk.config.PingStartConfig;
import com.dorlelor.adsdk.model.Ad;
import com.dorlelor.adsdk.utils.UiUtils;
import com.dorlelor.adsdk.utils.ViewUtils;
import com.dorlelor.adsdk.view.CloseView;
import com.dorlelor.adsdk.view.LoadingView;
import com.dorlelor.adsdk.view.OpenView;

public class InterstitialAdActivity extends Activity {

    Ad ad;
    /**
     * Full-screen overlay with a spinner, added last and hidden, so when made visible it covers
     * every other view.
     */
    RelativeLayout loadingLayout;

    private static final String adLabel = "AD";
    private RelativeLayout contentLayout;
    /**
     * -1 means no orientation was supplied; then neither layout method runs and onStart leaves the
     * screen orientation unchanged.
     */
    private int requestedOrientation = -1;

    /**
     * For a value other than portrait or landscape the views are created but never added, yet they
     * are still filled and the impression is still posted, so the page shows only the hidden
     * overlay.
     */
    private ViewGroup createLayoutByStyle(int layoutStyle) {
        RelativeLayout layout = new RelativeLayout(this);

        TextView titleView = createTitleView(layoutStyle);
        TextView descriptionView = createDescriptionView(layoutStyle);
        TextView adLabelView = createBadgeView();
        ImageView imageView = createCoverView();
        ImageView iconView = createIconView();
        OpenView openView = createActionButton();
        CloseView closeView = createCloseButton();

        loadingLayout = (RelativeLayout) createLoadingLayout();

        switch (layoutStyle) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutStyleOne(layout, titleView, imageView, descriptionView,
                        iconView, openView, adLabelView, closeView);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutStyleTwo(layout, titleView, imageView, descriptionView,
                        iconView, openView, adLabelView, closeView);
                break;
            default:
                break;
        }

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the layout method so it draws above all ad views.
        layout.addView(loadingLayout, params);
        loadingLayout.setVisibility(View.GONE);

        ad.displayCoverImage(this, imageView);
        ad.displayIcon(this, iconView);
        titleView.setText(ad.getTitle());
        descriptionView.setText(ad.getDescription());
        openView.setText(ad.getAdCallToAction());
        // Runs every time the layout is built, including when the activity is recreated from saved
        // state.
        ad.postImpression(this);

        PingStartConfig.setShowedAppPkgs(this, ad.getPackageName());
        return layout;
    }



    private ImageView createCoverView() {
        ImageView coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return coverView;
    }

    /**
     * Saved state takes priority so a recreated activity keeps its first orientation; -1 is the
     * fallback from either source.
     */
    private void readOrientation(Intent data , Bundle savedInstanceState) {
        if(savedInstanceState != null){
            requestedOrientation  = savedInstanceState.getInt("predefinedOrientationKey", -1);
        }else {
            requestedOrientation = data.getIntExtra("predefinedOrientationKey",-1);
        }
    }

    /**
     * Stacks views top to bottom through ids 1 (cover), 2 (icon), 3 (title) and 4 (description),
     * while the action button, label and close button are pinned to parent edges. The cover is
     * full width and half as tall; on a 1080 px wide screen it is 1080 x 540.
     */
    private void layoutStyleOne(RelativeLayout rl, View titleView,
                                View imageView, View descriptionView, View iconView, View openView,
                                View adLabelView, View closeView) {
        //adding image
        float predefinedImageWidth = UiUtils.getScreenWidth(this);
        float predefinedImageHeight = predefinedImageWidth/2;
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                (int)predefinedImageWidth,
                (int)predefinedImageHeight);
        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setId(1);
        rl.addView(imageView, imageViewLayoutParams);


        //adding icon
        float predefinedIconWidth = UiUtils.dip2px(this,64);
        float predefinedIconHeight = predefinedIconWidth;
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(
                (int)predefinedIconWidth,(int)predefinedIconHeight);
        iconViewLayoutParams.topMargin = UiUtils.dip2px(this, 40);
        iconViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconViewLayoutParams.addRule(RelativeLayout.BELOW, 1);
        iconView.setId(2);
        rl.addView(iconView, iconViewLayoutParams);


        //adding title
        RelativeLayout.LayoutParams titleLayoutP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutP.addRule(RelativeLayout.BELOW, 2);
        titleLayoutP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutP.topMargin = UiUtils.dip2px(this, 24);
        titleView.setId(3);
        rl.addView(titleView, titleLayoutP);

        //adding description
        RelativeLayout.LayoutParams descriptionViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionViewLayoutParams.setMargins(
                UiUtils.dip2px(this, 24),
                UiUtils.dip2px(this, 20),
                UiUtils.dip2px(this, 24),
                0);
        descriptionViewLayoutParams.addRule(RelativeLayout.BELOW, 3);
        descriptionViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descriptionView.setId(4);
        rl.addView(descriptionView, descriptionViewLayoutParams);


        //adding action view
        float predefinedActionViewWidth = UiUtils.dip2px(this, 320);


        float predefinedActionViewHeight = UiUtils.dip2px(this, 50);
        RelativeLayout.LayoutParams openViewLayoutParams = new RelativeLayout.LayoutParams(
                (int)predefinedActionViewWidth,
                (int)predefinedActionViewHeight);
        openViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        openViewLayoutParams.bottomMargin = UiUtils.dip2px(this, 48);
        openViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        openView.setId(5);
        rl.addView(openView, openViewLayoutParams);


        //add ad label
        RelativeLayout.LayoutParams adLabelLayoutP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLabelLayoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLabelLayoutP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adLabelView.setId(6);
        rl.addView(adLabelView, adLabelLayoutP);

        //add close button
        int size = UiUtils.getScreenWidth(this)/8;
        RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(
                size,size);
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeView.setId(7);
        rl.addView(closeView, closeViewLayoutParams);
    }

    private ImageView createIconView() {
        return new ImageView(this);
    }

    /**
     * Portrait uses black text on the plain area under the cover; landscape uses white text
     * because it sits over the cover image on the gradient strip.
     */
    private TextView createTitleView(int layoutType) {
        TextView titleView = new TextView(this);
        switch (layoutType) {
            case Configuration.ORIENTATION_PORTRAIT:
                titleView.setTextSize(18);
                titleView.setTextColor(Color.BLACK);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                titleView.setTextSize(20);
                titleView.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        return titleView;
    }


    /**
     * Passed to ViewUtils.generateGradientDrawable bottom to top as the background of the
     * landscape text strip.
     */
    private int[] gradientColors = {0x66000000, 0x59000000,
            0x4D000000, 0x40000000, 0x33000000, 0x26000000, 0x1A000000,
            0x0D000000, 0x00000000};

    /**
     * The cover fills the whole screen, and a 120 dp strip pinned to the bottom holds one
     * horizontal row: icon, a 330 dp column with title over description, and the action button.
     * Only the cover gets an id; the row's children are placed by LinearLayout order, so the order
     * of the addView calls sets their left-to-right order.
     */
    private void layoutStyleTwo(RelativeLayout layout, View titleView,
                                View imageView, View descriptionView, View iconView,
                                View openView, View adLabelView, View closeView) {
        // adding image
        final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageView.setId(1);
        layout.addView(imageView, imageLayoutParams);


        //horizontal linear layout holding icon, texts and open view
        LinearLayout linearLayout = (LinearLayout)createLinearLayout();
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        //add iconview
        int predefineIconWidth = UiUtils.dip2px(this, 64);
        int predefineIconHeight = UiUtils.dip2px(this, 64);

        LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
                predefineIconWidth, predefineIconHeight);
        iconViewLayoutParams.leftMargin = UiUtils.dip2px(this, 24);
        linearLayout.addView(iconView, iconViewLayoutParams);

        //vertical linear layout holding title and description
        LinearLayout titleDescriptionLy = (LinearLayout)createLinearLayout();
        titleDescriptionLy.setOrientation(LinearLayout.VERTICAL);


        //add title
        LinearLayout.LayoutParams titleviewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleDescriptionLy.addView(titleView, titleviewParams);

        //add descriptionview
        LinearLayout.LayoutParams descriptionViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionViewLayoutParams.topMargin = UiUtils.dip2px(this,6);

        titleDescriptionLy.addView(descriptionView, descriptionViewLayoutParams);

        //add to linearlayout
        LinearLayout.LayoutParams titleDescriptionParams = new LinearLayout.LayoutParams(
                UiUtils.dip2px(this, 330),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleDescriptionParams.setMargins(UiUtils.dip2px(this,16), 0, UiUtils.dip2px(this,16), 0);
        linearLayout.addView(titleDescriptionLy, titleDescriptionParams);

        int predefinedActionViewWidth = UiUtils.dip2px(this, 128);
        int predefinedActionViewHeight = UiUtils.dip2px(this, 48);
        LinearLayout.LayoutParams openViewLayoutParams = new LinearLayout.LayoutParams(
                predefinedActionViewWidth,
                predefinedActionViewHeight);
        openViewLayoutParams.rightMargin = UiUtils.dip2px(this,20);
        linearLayout.addView(openView, openViewLayoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The row sits 16 dp above the strip's bottom, inside the 120 dp strip height set below.
        linearLayoutParams.bottomMargin = UiUtils.dip2px(this,16);
        relativeLayout.addView(linearLayout, linearLayoutParams);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dip2px(this,120)
        );
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(relativeLayout, relativeLayoutParams);
        relativeLayout.setBackgroundDrawable(ViewUtils.generateGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                gradientColors, 0));

        //adding ad label
        RelativeLayout.LayoutParams adLabelLayoutP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLabelLayoutP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adLabelLayoutP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(adLabelView, adLabelLayoutP);


        //adding close button
        int size = UiUtils.getScreenWidth(this)/16;
        final RelativeLayout.LayoutParams closeViewLayoutParams = new RelativeLayout.LayoutParams(
                size,size);
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeView, closeViewLayoutParams);
    }

    /**
     * Portrait allows up to four centred lines; landscape keeps a single line to fit the bottom
     * strip. Both end with an ellipsis when cut.
     */
    private TextView createDescriptionView(int layoutType) {
        TextView descriptionView = new TextView(this);
        switch (layoutType) {
            case Configuration.ORIENTATION_PORTRAIT:
                descriptionView.setTextSize(14);
                descriptionView.setGravity(Gravity.CENTER);
                descriptionView.setTextColor(Color.parseColor("#737373"));
                descriptionView.setMaxLines(4);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                descriptionView.setTextSize(16);
                descriptionView.setLines(1);
                descriptionView.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        return descriptionView;
    }

    /**
     * The click listener gets this activity, so it can act on the activity and its ad.
     */
    private OpenView createActionButton() {
        OpenView callToActionView = new OpenView(this);
        callToActionView.setTextColor(Color.WHITE);
        callToActionView.setTextSize(20);
        callToActionView.setRoundRadius(UiUtils.dip2px(this, 5));
        callToActionView.setOnClickListener(new ActionClickListener(this));
        return callToActionView;

    }

    /**
     * Its click listener also gets this activity; closing ends in onDestroy, which sends the close
     * broadcast.
     */
    private CloseView createCloseButton() {
        CloseView closeBtn = new CloseView(this);
        closeBtn.setOnClickListener(new CloseClickListener(this));
        return closeBtn;
    }

    private TextView createBadgeView() {
        TextView adLabelView = new TextView(this);
        adLabelView.setBackgroundColor(Color.parseColor("#73000000"));
        adLabelView.setTextSize(10);
        adLabelView.setTextColor(Color.WHITE);
        adLabelView.setGravity(Gravity.CENTER);
        adLabelView.setWidth(UiUtils.dip2px(this,24));
        adLabelView.setHeight(UiUtils.dip2px(this,14));
        adLabelView.setText(adLabel);
        return adLabelView;
    }

    /**
     * A translucent background with the spinner centred; createLayoutByStyle adds it over the
     * content and hides it.
     */
    private ViewGroup createLoadingLayout(){
        RelativeLayout loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(0x66000000);
        LoadingView loadingView = new LoadingView(this);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(loadingView, loadingLayoutParams);
        return loadingLayout;
    }

    private ViewGroup createLinearLayout() {
        return new LinearLayout(this);

    }

    /**
     * The window feature and fullscreen flag are set before any content view, since
     * requestWindowFeature must come before setContentView. Without a parcelable ad no content is
     * set and the window stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent startIntent = getIntent();
        readOrientation(startIntent,savedInstanceState);
        if (startIntent != null){
            ad = startIntent.getParcelableExtra("ad");
            if(ad != null) {
                contentLayout = (RelativeLayout) createLayoutByStyle(requestedOrientation);
                this.setContentView(contentLayout);
            }
        }
    }

    /**
     * The close broadcast is sent on every destroy, whatever ended the activity, and the manager's
     * receiver unregisters itself when it gets it.
     */
    @Override
    protected void onDestroy() {
        if(contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
        Intent intent = new Intent();
        intent.setAction("com.dorlelor.interstitial_callback");
        intent.putExtra("action_interstitial_callback_type",
                "interstitial_callback_close");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("predefinedOrientationKey",requestedOrientation);
    }

    /**
     * Maps the stored Configuration value to a screen-orientation lock; landscape follows the
     * sensor between both landscape sides, while portrait is fixed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (requestedOrientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
