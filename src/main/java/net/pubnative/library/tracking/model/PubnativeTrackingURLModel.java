package net.pubnative.library.tracking.model;

/**
 * This class is used for internal URL processing
 */
public class PubnativeTrackingURLModel {

    // public members
    public String url           = null;
    /**
     * Stays 0 until a caller assigns it; nothing here sets it.
     */
    public long   startTimestamp = 0;

}
