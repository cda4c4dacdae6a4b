/*
 * Carries the token and time fields shared by analytics requests, serialized under the keys token
 * and time, and Event extends it. Time is kept as a string, not a numeric timestamp.
 */
package com.pelrolio.personalaccounting.database.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class GeneralParameters {

    @SerializedName("time")
    public String time;

    @SerializedName("token")
    public String token;


    public GeneralParameters(String token, String time) {
        this.token = token;
        this.time = time;
    }


    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
