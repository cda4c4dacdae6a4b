/*
 * Plain in-memory holder for a wallet's id, name, image id, total amount, currency sign and a flag
 * for whether fractional amounts are accepted. It has no BaseModel parent and no map conversion,
 * so nothing here takes part in sync or change tracking.
 */
package com.pelrolio.personalaccounting.database.model;

public class CPWallet {

    private String mWalletId;
    private String mWalletName;
    private String mImageId;
    /**
     * The total is kept as a String, exactly as the caller supplies it; nothing here parses or
     * formats it.
     */
    private String mTotalWalletAmount;
    private boolean mAcceptFloat;
    private String mCurrencySign;

    public CPWallet() {

    }

    public CPWallet(String walletId, String walletName, String imageId, String totalWalletAmount, boolean acceptFloat, String currencySign) {
        mWalletId = walletId;
        mWalletName = walletName;
        mImageId = imageId;
        mTotalWalletAmount = totalWalletAmount;
        mAcceptFloat = acceptFloat;
        mCurrencySign = currencySign;
    }

    public String getCurrencySign() {
        return mCurrencySign;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getTotalWalletAmount() {
        return mTotalWalletAmount;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    public boolean isAcceptFloat() {
        return mAcceptFloat;
    }

    public void setAcceptFloat(boolean acceptFloat) {
        mAcceptFloat = acceptFloat;
    }

    public void setCurrencySign(String currencySign) {
        mCurrencySign = currencySign;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public void setTotalWalletAmount(String totalWalletAmount) {
        mTotalWalletAmount = totalWalletAmount;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
    }

    public void setWalletName(String walletName) {
        mWalletName = walletName;
    }
}
