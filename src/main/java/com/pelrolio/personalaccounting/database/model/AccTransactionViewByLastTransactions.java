/*
 * Serializable row for a list of recent transactions. It holds the transaction and account ids,
 * the account name and image, the group id, and the registration date both as a display string and
 * as a number. It also holds the optional reference, person, project, bank and wallet ids, along
 * with the wallet name. The amount is kept as a String, stored as passed, with no parsing or
 * formatting here. Apart from the empty constructor, every field is filled in one call and can be
 * changed later through its setter.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class AccTransactionViewByLastTransactions implements Serializable {

    private String mAccTransactionId;
    private String mAccountId;
    private String mAccountName;
    /**
     * Text amount; any numeric use must parse it, and a null is stored as is.
     */
    private String mAmount;
    private String mRegFaDate;
    /**
     * Numeric registration date, paired with the display string mRegFaDate; the two are set
     * separately and nothing here checks that they agree.
     */
    private long mRegGeDate;
    private long mAccountGroupId;
    private String mAccountImageId;
    private String mGeneralReferenceId;
    private String mPeopleId;
    private String mProjectId;
    private String mBankId;
    private String mWalletId;
    /**
     * Wallet name stored beside mWalletId; each setter changes only its own field, so a caller
     * that changes the wallet must set both.
     */
    private String mWalletName;

    /**
     * Leaves every String field null and the numeric group id and date at 0.
     */
    public AccTransactionViewByLastTransactions() {
    }

    /**
     * groupId and regGeDate arrive boxed but are stored as long, so a null for either throws
     * NullPointerException when its setter unboxes it.
     */
    public AccTransactionViewByLastTransactions(String accTransactionId, String accountId, String accountName, String accountImageId, Long groupId, String amount, Long regGeDate, String regFaDate, String generalReferenceId, String peopleId, String projectId, String bankId, String walletId, String walletName) {
        setAccTransactionId(accTransactionId);
        setAccountId(accountId);
        setAccountName(accountName);
        setAccountImageId(accountImageId);
        setAccountGroupId(groupId);
        setAmount(amount);
        setRegFaDate(regFaDate);
        setRegGeDate(regGeDate);
        setGeneralReferenceId(generalReferenceId);
        setPeopleId(peopleId);
        setProjectId(projectId);
        setBankId(bankId);
        setWalletId(walletId);
        setWalletName(walletName);
    }

    public String getAccTransactionId() {
        return mAccTransactionId;
    }

    public long getAccountGroupId() {
        return mAccountGroupId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountImageId() {
        return mAccountImageId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getBankId() {
        return mBankId;
    }

    public String getGeneralReferenceId() {
        return mGeneralReferenceId;
    }

    public String getPeopleId() {
        return mPeopleId;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public String getRegFaDate() {
        return mRegFaDate;
    }

    public long getRegGeDate() {
        return mRegGeDate;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public String getWalletName() {
        return mWalletName;
    }

    public void setAccTransactionId(String accTransactionId) {
        mAccTransactionId = accTransactionId;
    }

    public void setAccountGroupId(long accountGroupId) {
        mAccountGroupId = accountGroupId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAccountImageId(String accountImageId) {
        mAccountImageId = accountImageId;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setBankId(String bankId) {
        mBankId = bankId;
    }

    public void setGeneralReferenceId(String generalReferenceId) {
        mGeneralReferenceId = generalReferenceId;
    }

    public void setPeopleId(String peopleId) {
        mPeopleId = peopleId;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public void setRegFaDate(String regFaDate) {
        mRegFaDate = regFaDate;
    }

    public void setRegGeDate(long regGeDate) {
        mRegGeDate = regGeDate;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
    }

    public void setWalletName(String walletName) {
        mWalletName = walletName;
    }

}
