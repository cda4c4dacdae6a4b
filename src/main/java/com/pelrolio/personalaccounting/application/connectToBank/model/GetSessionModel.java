package com.pelrolio.personalaccounting.application.connectToBank.model;

import java.util.ArrayList;

import unnamed.o32;
import unnamed.t90;

/**
 * Adds a token object and a session id to the fields of PrepareTokenModel.
 */
public class GetSessionModel extends PrepareTokenModel {

    @o32("token_object")
    @t90
    private TokenObject tokenObject;
    @o32("session_id")
    @t90
    private String sessionId;

    public GetSessionModel() {
    }

    /**
     * Sets only the session id; the token object and all inherited fields stay null.
     */
    public GetSessionModel(String session_id) {
        this.sessionId = session_id;
    }

    /**
     * Works the same as the inherited accessor.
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

    /**
     * Holds a bank, its deposits, and an access token with its refresh token.
     */
    public static class TokenObject {
        @o32("bank")
        @t90
        private String bank;
        @o32("deposits")
        @t90
        private ArrayList<String> deposits = new ArrayList<>();
        @o32("refresh_token")
        @t90
        private String refreshToken;
        @o32("token")
        @t90
        private String token;

        public TokenObject() {
        }

        /**
         * The parameter order puts token before refreshToken.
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
