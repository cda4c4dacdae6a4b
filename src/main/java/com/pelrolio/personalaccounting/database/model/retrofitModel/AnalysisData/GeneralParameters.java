/*
 * Holds the token and time strings that subclasses such as Event send with their own fields. The
 * only constructor takes both, so every subclass must pass them through super.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class GeneralParameters {

    @SerializedName("token")
    public String token;

    @SerializedName("time")
    public String time;

    public GeneralParameters(String Token, String time) {
        this.token = Token;
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public String getTime() {
        return time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
