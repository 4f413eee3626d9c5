// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics: makes Trackers
// (the stand-in Tracker keeps nothing; nothing is dispatched).
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() { }

    public static GoogleAnalytics getInstance(Context context) { return INSTANCE; }

    /**
     * Ignores the ID; the library's tracker sends hits to it.
     */
    public Tracker newTracker(String trackingId) { return new Tracker(); }
}
