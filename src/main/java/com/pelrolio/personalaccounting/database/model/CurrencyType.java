/*
 * A Serializable value holder for one currency type: numeric id, name, sign, an accept-float flag,
 * image id, reference name and mFaName. The full constructor routes every value through its
 * setter, and each field can be replaced later.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class CurrencyType implements Serializable {

    public CurrencyType(long currencyTypeId
            , String currencyTypeName
            , String currencySign
            , boolean isAcceptFloat
            , String imageId
            , String referenceName
            , String faName) {

        setCurrencyTypeId(currencyTypeId);
        setCurrencyTypeName(currencyTypeName);
        setCurrencySign(currencySign);
        setIsAcceptFloat(isAcceptFloat);
        setImageId(imageId);
        setReferenceName(referenceName);
        setFaName(faName);

    }

    /**
     * Leaves every field at its Java default (null strings, id 0, flag false) until setters fill
     * them.
     */
    public CurrencyType() {
    }

    private String mCurrencySign;

    public String getCurrencySign() {
        return mCurrencySign;
    }


    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long mCurrencyTypeId;

    public long getCurrencyTypeId() {
        return mCurrencyTypeId;
    }


    private String mCurrencyTypeName;

    public String getCurrencyTypeName() {
        return mCurrencyTypeName;
    }


    private String mFaName;

    public String getFaName() {
        return mFaName;
    }


    private String mImageId;

    public String getImageId() {
        return mImageId;
    }


    private boolean mIsAcceptFloat;

    public boolean getIsAcceptFloat() {
        return mIsAcceptFloat;
    }


    private String mReferenceName;

    public String getReferenceName() {
        return mReferenceName;
    }

    public void setCurrencySign(String mCurrencySign) {
        this.mCurrencySign = mCurrencySign;
    }

    public void setCurrencyTypeId(long mCurrencyTypeId) {
        this.mCurrencyTypeId = mCurrencyTypeId;
    }

    public void setCurrencyTypeName(String mCurrencyTypeName) {
        this.mCurrencyTypeName = mCurrencyTypeName;
    }

    public void setFaName(String mFaName) {
        this.mFaName = mFaName;
    }

    public void setImageId(String mImageId) {
        this.mImageId = mImageId;
    }

    public void setIsAcceptFloat(boolean mIsAcceptFloat) {
        this.mIsAcceptFloat = mIsAcceptFloat;
    }

    public void setReferenceName(String mReferenceName) {
        this.mReferenceName = mReferenceName;
    }
}
