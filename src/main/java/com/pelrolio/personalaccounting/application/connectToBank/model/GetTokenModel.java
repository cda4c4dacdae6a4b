package com.pelrolio.personalaccounting.application.connectToBank.model;

import unnamed.o32;
import unnamed.t90;

/**
 * Can only be built with a session id; the token and the deposit stay null until they are set.
 */
public class GetTokenModel {

    @o32("token")
    @t90
    private String token;
    @o32("session_id")
    @t90
    private String sessionId;
    @o32("deposit")
    @t90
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
