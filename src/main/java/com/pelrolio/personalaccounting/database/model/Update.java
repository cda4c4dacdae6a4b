/*
 * Describes an update notice: a minimum version, a latest version and an update URL, read from the
 * JSON keys "minimum", "latest" and "updateURL". Two constructors parse JSON, one from text and
 * one from a JSONObject, and each sets only the fields whose keys are present; the rest keep 0 or
 * null.
 */
package com.pelrolio.personalaccounting.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {

    private static final String MIN_VERSION ="minimum";
    private static final String LATEST_VERSION ="latest";
    private static final String UPDATE_URL ="updateURL";

    /**
     * Null or empty text returns before parsing, leaving both versions 0 and the URL null;
     * otherwise malformed JSON throws JSONException. Versions are read with getInt here and pass
     * through the int setters.
     */
    public Update(String info) throws JSONException {

        if (info == null || info.length() <= 0) {
            return;
        }

        JSONObject obj = new JSONObject(info);

        if (obj.has(MIN_VERSION)) {
            setMinVersion(obj.getInt(MIN_VERSION));
        }

        if (obj.has(LATEST_VERSION)) {
            setLatestVersion(obj.getInt(LATEST_VERSION));
        }

        if (obj.has(UPDATE_URL)) {
            // String.valueOf turns any JSON value into text, so a number stored under the URL key
            // still comes back as a string.
            setUrl(String.valueOf(obj.get(UPDATE_URL)));
        }

    }

    public Update(long minVersion, long latestVersion) {
        mMinVersion = minVersion;
        mLatestVersion = latestVersion;
    }

    public Update() {

    }

    /**
     * Here the version values must be numbers, such as Integer or Long, or text that parses as one;
     * anything else throws JSONException.
     */
    public Update(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has(MIN_VERSION)) {
            mMinVersion = jsonObject.getLong(MIN_VERSION);
        }

        if (jsonObject.has(LATEST_VERSION)) {
            mLatestVersion = jsonObject.getLong(LATEST_VERSION);
        }

        if (jsonObject.has(UPDATE_URL)) {
            setUrl(String.valueOf(jsonObject.get(UPDATE_URL)));
        }
    }

    public long getLatestVersion() {
        return mLatestVersion;
    }

    public long getMinVersion() {
        return mMinVersion;
    }

    public void setLatestVersion(int latestVersion) {
        mLatestVersion = latestVersion;
    }

    public void setMinVersion(int minVersion) {
        mMinVersion = minVersion;
    }

    private long mMinVersion;
    private long mLatestVersion;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    private String mUrl;
}
