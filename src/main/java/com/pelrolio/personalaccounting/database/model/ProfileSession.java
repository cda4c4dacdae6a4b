/*
 * Reads a user profile from a JSON response: a missing Name becomes an empty string, and a missing
 * isEmailVerified leaves the flag null.
 */
package com.pelrolio.personalaccounting.database.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSession {

    private String name;
    private Boolean isEmailVerified;

    public ProfileSession(JSONObject response) throws JSONException {
        this.name = response.has("Name") ? response.getString("Name") : "";
        if (response.has("isEmailVerified"))
            this.isEmailVerified = response.getBoolean("isEmailVerified");
    }

    public Boolean getEmailVerified() {
        return isEmailVerified;
    }

    public String getName() {
        return name;
    }

    public void setEmailVerified(Boolean emailVerified) {
        isEmailVerified = emailVerified;
    }

    public void setName(String name) {
        this.name = name;
    }
}
