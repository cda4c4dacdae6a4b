/*
 * Holds one bank SMS (receive time, sender, bank name, body text, amount, transaction type and a
 * common flag) and converts it to and from a JSON string. The JSON form carries every field except
 * the sender address, so an SMS rebuilt by the JSON constructor from getJson output has a null
 * sender. Both JSON paths catch any exception and report it through AnalyticsTrackHelper instead
 * of throwing.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class SMS implements Serializable {

    /**
     * Boxed, so it can be null, for example when the JSON constructor fails before reading
     * receiveDate.
     */
    private Long mReceiveDate;
    private String mSenderAddress;
    private String mBankName;
    private String mBodyContent;
    private long mAmount;
    private String mTransactionType;
    private boolean mIsCommon;

    public SMS(Long receiveDate, String senderAddress, String bankName
      , String bodyContent, long amount, String transactionType
      , boolean isCommon) {
        setReceiveDate(receiveDate);
        setSenderAddress(senderAddress);
        setBodyContent(bodyContent);
        setAmount(amount);
        setBankName(bankName);
        setTransactionType(transactionType);
        setIsCommon(isCommon);
    }

    /**
     * Fields are read in order. A missing or mistyped key throws and stops the reading: earlier
     * fields keep their values, later ones stay at their defaults (null, 0, false), and the object
     * is still created.
     */
    public SMS(String jsonData){
        try{
            JSONObject jObject = new JSONObject(jsonData);
            setReceiveDate(jObject.getLong("receiveDate"));
            setBankName(jObject.getString("bankName"));
            setAmount(jObject.getLong("amount"));
            setTransactionType(jObject.getString("transactionType"));
            setBodyContent(jObject.getString("body"));
            setIsCommon(jObject.getBoolean("isCommon"));
        } catch (Exception e){
            AnalyticsTrackHelper.trackException("SMS Load By JSON Data", e);
        }
    }

    public long getAmount() {
        return mAmount;
    }

    public String getBankName() {
        return mBankName;
    }

    public String getBodyContent() {
        return mBodyContent;
    }

    /**
     * Key names must match those read by the JSON constructor. On any failure the exception is
     * tracked and an empty string is returned instead of JSON.
     */
    public String getJson() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("receiveDate", getReceiveDate());
            jObject.put("bankName", getBankName());
            jObject.put("amount", getAmount());
            jObject.put("transactionType", getTransactionType());
            jObject.put("body", getBodyContent());
            jObject.put("isCommon", isCommon());

            return jObject.toString();
        } catch (Exception e) {
            AnalyticsTrackHelper.trackException("SMS.getJson()", e);
        }
        return "";
    }

    public Long getReceiveDate() {
        return mReceiveDate;
    }

    public String getSenderAddress() {
        return mSenderAddress;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public boolean isCommon() {
        return mIsCommon;
    }

    public void setAmount(long mAmount) {
        this.mAmount = mAmount;
    }

    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public void setBodyContent(String mBodyContent) {
        this.mBodyContent = mBodyContent;
    }

    public void setIsCommon(boolean mIsCommon) {
        this.mIsCommon = mIsCommon;
    }

    public void setReceiveDate(Long receiveDate) {
        this.mReceiveDate = receiveDate;
    }

    public void setSenderAddress(String senderAddress) {
        this.mSenderAddress = senderAddress;
    }

    public void setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
    }

}
