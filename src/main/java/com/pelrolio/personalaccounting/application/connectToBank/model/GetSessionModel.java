/*
 * Adds a session ID, and the token object returned for that session, to the token preparation
 * request. One instance therefore serializes the device and user fields from PrepareTokenModel
 * together with "session_id" and "token_object". TokenObject is a static nested class holding the
 * bank, its deposit list, and the access and refresh tokens.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class GetSessionModel extends PrepareTokenModel {

    @SerializedName("token_object")
    @Expose
    private TokenObject tokenObject;
    @SerializedName("session_id")
    @Expose
    private String sessionId;

    public GetSessionModel() {
    }

    /**
     * Sets only the session ID; every inherited field and the token object stay null.
     */
    public GetSessionModel(String session_id) {
        this.sessionId = session_id;
    }

    /**
     * Passes straight through to PrepareTokenModel; this override and setObjectId behave exactly
     * like the inherited methods.
     */
    @Override
    public String getObjectId() {
        return super.getObjectId();
    }

    public String getSessionId() {
        return sessionId;
    }

    public TokenObject getTokenObject() {
        return tokenObject;
    }

    @Override
    public void setObjectId(String objectId) {
        super.setObjectId(objectId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTokenObject(TokenObject tokenObject) {
        this.tokenObject = tokenObject;
    }

    public static class TokenObject {
        @SerializedName("bank")
        @Expose
        private String bank;
        @SerializedName("deposits")
        @Expose
        private ArrayList<String> deposits = new ArrayList<>();
        @SerializedName("refresh_token")
        @Expose
        private String refreshToken;
        @SerializedName("token")
        @Expose
        private String token;

        public TokenObject() {
        }

        /**
         * The arguments run bank, deposits, token, refreshToken, which is not the field order.
         * Swapping the two token strings would compile without any error.
         */
        public TokenObject(String bank, ArrayList<String> deposits, String token, String refreshToken) {
            this.bank = bank;
            this.deposits = deposits;
            this.token = token;
            this.refreshToken = refreshToken;
        }

        public String getBank() {
            return bank;
        }

        public ArrayList<String> getDeposits() {
            return deposits;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getToken() {
            return token;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setDeposits(ArrayList<String> deposits) {
            this.deposits = deposits;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
