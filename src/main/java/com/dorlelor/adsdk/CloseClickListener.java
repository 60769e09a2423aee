/*
 * Closes the interstitial screen without the click broadcast that ActionClickListener sends.
 */
package com.dorlelor.adsdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final InterstitialAdActivity activity;

    CloseClickListener(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
