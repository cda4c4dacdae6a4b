/*
 * Keeps a process-wide singleton that creates and caches one Google Analytics tracker per Target
 * on first use. initialize stores a new instance bound to the application context, and getInstance
 * throws until that has happened. get builds a tracker the first time a target is asked for and
 * returns the cached one on later calls.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Google Analytics tracker per target. initialize() must run once (from the
 * Application) before getInstance().
 */
public final class AnalyticsTrackers
{
    public enum Target
    {
        APP
    }

    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

    /**
     * Replaced each time initialize runs, which drops the trackers cached by the earlier instance.
     */
    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context)
    {
        // Holds the application context so the singleton keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context)
    {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance()
    {
        if (sInstance == null)
            throw new IllegalStateException("Call initialize() before getInstance()");

        return sInstance;
    }

    /**
     * Synchronized so two threads asking for the same target at once create only one tracker.
     */
    public synchronized Tracker get(Target target)
    {
        if (!mTrackers.containsKey(target))
        {
            Tracker tracker;
            switch (target)
            {
                case APP:
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(TRACKING_ID);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            mTrackers.put(target, tracker);
        }

        return mTrackers.get(target);
    }
}
