/*
 * Rebuilds an Ad from a Parcel through Ad's Parcel constructor; newArray returns an array of
 * nulls.
 */
package com.dorlelor.adsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class AdCreator implements Parcelable.Creator<Ad> {

    @Override
    public Ad createFromParcel(Parcel source) {
        return new Ad(source);
    }

    @Override
    public Ad[] newArray(int size) {
        return new Ad[size];
    }
}
