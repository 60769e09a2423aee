/*
 * Reads loadingLayout and ad from the activity and passes itself to the ad as the click callback.
 * Receivers listening for the interstitial callback action learn of the click from the broadcast's
 * type extra.
 */
package com.dorlelor.adsdk;

import android.content.Intent;
import android.view.View;

// the interstitial's call-to-action: opens the ad while the loading layout shows, then reports the click and ends the screen
class ActionClickListener implements View.OnClickListener, AdManager.BaseClickListener {
    final InterstitialAdActivity activity;

    ActionClickListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.ad.adsClick(activity, this);
    }

    @Override
    public void onClicked() {
        Intent intent = new Intent("com.dorlelor.interstitial_callback");
        intent.putExtra("action_interstitial_callback_type", "interstitial_callback_click");
        // The broadcast goes out before finish, so the click is reported even as the screen
        // closes.
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
