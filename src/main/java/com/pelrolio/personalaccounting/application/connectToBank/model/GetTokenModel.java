/*
 * Gson-mapped token exchange for a bank session. The caller supplies the session ID, while the
 * token and deposit stay null until setters or deserialization fill them. The only constructor
 * takes the session ID.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class GetTokenModel {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("session_id")
    @Expose
    private String sessionId;
    @SerializedName("deposit")
    @Expose
    private String deposit;

    public GetTokenModel(String sessionID) {
        this.sessionId = sessionID;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
