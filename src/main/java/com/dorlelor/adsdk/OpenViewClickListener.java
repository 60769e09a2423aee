/*
 * Adds nothing to AdClickListener; only the type differs.
 */
package com.dorlelor.adsdk;

// the click listener of the banner's call-to-action
class OpenViewClickListener extends AdClickListener {

    OpenViewClickListener(AdPingStartManager manager) {
        super(manager);
    }
}
