/*
 * Builds a user session from a JSON object holding a phone number, an email and an optional nested
 * profile, on top of the CloudInstallation base. The sync date and time are not read from JSON and
 * are set only through their setters.
 */
package com.pelrolio.personalaccounting.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession extends CloudInstallation {

    public UserSession (JSONObject jsonObject) throws JSONException {

        // A missing phone number leaves the field null, while a missing email becomes an empty
        // string just below.
        if (jsonObject.has("phoneNumber")) {
            setUserPhoneNumber(jsonObject.getString("phoneNumber"));
        }

        if (jsonObject.has("email")){
            setUserEmail(jsonObject.getString("email"));
        } else{
            setUserEmail("");
        }

        // The nested profile object is stored as-is and also parsed into a ProfileSession; if the
        // value is not an object, getJSONObject throws JSONException out of the constructor.
        if (jsonObject.has("profile")) {
            profileSessionObject = jsonObject.getJSONObject("profile");
            setProfileSession(new ProfileSession(profileSessionObject));
        }

    }

    private String userPhoneNumber;
    private String userEmail;
    private String lastSyncDate;
    private String lastSyncTime;
    private JSONObject profileSessionObject;
    private ProfileSession mProfileSession;

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public ProfileSession getProfileSession() {
        return mProfileSession;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setProfileSession(ProfileSession profileSession) {
        mProfileSession = profileSession;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }
}
