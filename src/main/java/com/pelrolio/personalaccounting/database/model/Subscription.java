/*
 * Parses the stored JSON in the constructor into five fields and writes the same five keys back in
 * toString, so a value can round-trip through a string. Missing keys fall back to defaults: status
 * to NOT_INITIATED, the dashboard status to the status just read, and the three counts to 0.
 */
package com.pelrolio.personalaccounting.database.model;

import org.json.JSONObject;

/**
 * The user's subscription as the server reports it, kept as a JSON string in GlobalParams. An
 * empty or unreadable string is a subscription that never started: status NOT_INITIATED.
 */
public class Subscription {

    public static final String STATUS_NOT_INITIATED = "NOT_INITIATED";

    /**
     * These defaults stand when the constructor returns early on a null or blank string; the
     * counts then stay 0.
     */
    private String mStatus = STATUS_NOT_INITIATED;
    private String mStatusForDashboard = STATUS_NOT_INITIATED;
    private int mTotalRemainingDays;
    private int mDays;
    private int mCntTransactionsCurrentJalaliMonth;

    public Subscription(String json) {
        if (json == null || json.trim().length() == 0)
            return;
        try {
            JSONObject object = new JSONObject(json);
            mStatus = object.optString("status", STATUS_NOT_INITIATED);
            // Defaults to the status just read, so {"status":"X"} gives X for both statuses.
            mStatusForDashboard = object.optString("statusForDashboard", mStatus);
            mTotalRemainingDays = object.optInt("totalRemainingDays", 0);
            mDays = object.optInt("days", 0);
            mCntTransactionsCurrentJalaliMonth = object.optInt("cntTransactionsCurrentJalaliMonth", 0);
        } catch (Exception e) {
            mStatus = STATUS_NOT_INITIATED;
            mStatusForDashboard = STATUS_NOT_INITIATED;
        }
    }

    public String getStatus() {
        return mStatus;
    }

    public String getStatusForDashboard() {
        return mStatusForDashboard;
    }

    public int getTotalRemainingDays() {
        return mTotalRemainingDays;
    }

    public int getDays() {
        return mDays;
    }

    public int getCntTransactionsCurrentJalaliMonth() {
        return mCntTransactionsCurrentJalaliMonth;
    }

    /**
     * Compares the status with the given status name.
     */
    public boolean equals(String status) {
        return mStatus.equals(status);
    }

    /**
     * The JSON form read back by the constructor.
     */
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("status", mStatus);
            object.put("statusForDashboard", mStatusForDashboard);
            object.put("totalRemainingDays", mTotalRemainingDays);
            object.put("days", mDays);
            object.put("cntTransactionsCurrentJalaliMonth", mCntTransactionsCurrentJalaliMonth);
            return object.toString();
        } catch (Exception e) {
            // An empty string here reads back as NOT_INITIATED through the constructor.
            return "";
        }
    }
}
