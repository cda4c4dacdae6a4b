/*
 * Describes one bank integration entry: a provider name, a BankKeyHelper.BankKey and whether it is
 * connected. Title and image are not stored but looked up from BankKeyHelper by the key on every
 * call, so changing the key through setBankProfileEnum changes both.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;

public class BankConnectionProfile {
    private String mProvider;
    private BankKeyHelper.BankKey mBankKey;
    private boolean isConnected;

    public BankConnectionProfile(String pProvider, BankKeyHelper.BankKey pBankKey, boolean pIsConnected) {
        this.setProvider(pProvider);
        this.setBankProfileEnum(pBankKey);
        this.setConnected(pIsConnected);
    }

    public BankKeyHelper.BankKey getBankProfileEnum() {
        return this.mBankKey;
    }

    /**
     * Returns an int resource id from BankKeyHelper, not a string image id like the one Bank
     * stores.
     */
    public int getImageId() {
        return BankKeyHelper.getBankImageResourceId(getBankProfileEnum());
    }

    public String getProvider() {
        return this.mProvider;
    }

    public String getTitle() {
        return BankKeyHelper.getBankName(getBankProfileEnum());
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public void setBankProfileEnum(BankKeyHelper.BankKey pBankKey) {
        this.mBankKey = pBankKey;
    }

    public void setConnected(boolean pIsConnected) {
        this.isConnected = pIsConnected;
    }

    public void setProvider(String pProvider) {
        this.mProvider = pProvider;
    }
}
