package com.pelrolio.personalaccounting.database.AnalysisData;

import unnamed.sk1;

/**
 * Time is a String here, unlike the long time in DataAnalysisToken. The constructor takes token
 * before time.
 */
public class GeneralParameters {

    @sk1("time")
    public String time;

    @sk1("token")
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
