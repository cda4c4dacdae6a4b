// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), an
// analytics service, not rebuilt: it accepts the hits and sends nothing. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Nothing is queued, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
