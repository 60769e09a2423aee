/*
 * Behaves exactly like AdClickListener; it is a separate type only.
 */
package com.dorlelor.adsdk;

// the click listener of each view of a registered native ad view
class ViewClickListener extends AdClickListener {

    ViewClickListener(AdPingStartManager manager) {
        super(manager);
    }
}
