// Stand-in for Google Analytics (com.google.android.gms.analytics, play-services-analytics), an
// analytics service, not rebuilt: it accepts the hits and sends nothing. Only the members the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mExceptionReporting;
    private boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void setAppInstallerId(String appInstallerId) {
        set("&aiid", appInstallerId);
    }

    public void setAppVersion(String appVersion) {
        set("&av", appVersion);
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    /** Accepts the hit and sends nothing. */
    public void send(Map<String, String> params) {
    }
}
