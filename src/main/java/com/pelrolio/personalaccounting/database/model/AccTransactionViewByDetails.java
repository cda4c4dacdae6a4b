/*
 * Tree node for showing transactions by account detail. Each node carries one transaction's ids,
 * account name and image, amount, group, and optional wallet, people, project, bank and note
 * fields, and it may hold child nodes. addChild both appends a child and adds the child's amount
 * to the parent's, so a parent built through addChild shows the total of itself and its children.
 * addChildren and setChildren replace the list without touching the amount. The AccTransaction
 * constructor reads the account through AccountDAO to pick up the account's image and parent id.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.DAO.AccountDAO;

import java.util.ArrayList;
import java.util.List;

public class AccTransactionViewByDetails extends ListItemSearchItem {

    private String mAccTransactionId;
    private String mAccountId;
    private String mParentAccountId;
    private String mAccountName;
    private String mAccountImageId;
    private double mAmount;
    private String mWalletId;
    private String mPeopleNames;
    private String mPeopleIds;
    private String mNote;
    private long mAccountGroupId;
    private String mProjectId;
    private String mGeneralReferenceId;
    private String mBankId;
    private String mBankName;

    /**
     * Null until addChild, addChildren or setChildren runs, so getChildren can return null.
     */
    private List<AccTransactionViewByDetails> mChildren;

    private int mTransactionType; //1- Simple 2- Saving 3-Debt 4-Installment

    /**
     * Values for mTransactionType; none of the constructors sets that field, so it stays 0 unless
     * setTransactionType is called.
     */
    public final static int SIMPLE_TYPE = 1;
    public final static int SAVING_TYPE = 2;
    public final static int DEBT_TYPE = 3;
    public final static int INSTALLMENT_TYPE = 4;

    public AccTransactionViewByDetails() {
    }

    public AccTransactionViewByDetails(AccTransaction accTransaction) {
        // Queries the account store, so building this object touches the database; the result may
        // be null when the id matches no account.
        Account account = AccountDAO.selectByAccountID(accTransaction.getAccountId());
        // When no account is found, the image stored on the transaction and an empty parent id are
        // used; otherwise the account's own values replace them.
        String accountImageId = accTransaction.getAccountImageId();
        String parentAccountId = "";
        if (account != null) {
            accountImageId = account.getImageId();
            parentAccountId = account.getParentAccountId();
        }
        // Bank name, general reference id and transaction type are not copied here and keep their
        // defaults.
        setAccTransactionId(accTransaction.getAccTransactionId());
        setAccountId(accTransaction.getAccountId());
        setAccountName(accTransaction.getAccountName());
        setAccountImageId(accountImageId);
        setParentAccountId(parentAccountId);
        setAmount(accTransaction.getAmount());
        setAccountGroupId(accTransaction.getAccountGroupId());
        setNote(accTransaction.getNote());
        setBankId(accTransaction.getBankId());
        setProjectId(accTransaction.getProjectId());
        setPeopleIds(accTransaction.getPeopleIds());
        setPeopleNames(accTransaction.getPeopleName());
        setWalletId(accTransaction.getWalletId());
    }

    /**
     * setAccountGroupId unboxes groupId, so passing null throws NullPointerException.
     */
    public AccTransactionViewByDetails(String accTransactionId, String accountId, String parentAccountId, String accountName, String accountImageId, Long groupId, double amount) {
        setAccTransactionId(accTransactionId);
        setAccountId(accountId);
        setParentAccountId(parentAccountId);
        setAccountName(accountName);
        setAccountImageId(accountImageId);
        setAmount(amount);
        setAccountGroupId(groupId);
    }

    /**
     * Creates the list on first use. For example, a parent at 100 that gets children of 20 and 30
     * holds 150, and adding the same child twice counts its amount twice.
     */
    public void addChild(AccTransactionViewByDetails child) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        mChildren.add(child);
        mAmount += child.getAmount();
    }

    /**
     * Stores the caller's list object itself and leaves mAmount as it was, so the amount does not
     * reflect these children.
     */
    public void addChildren(List<AccTransactionViewByDetails> lstChild) {
        mChildren = lstChild;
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

    public double getAmount() {
        return mAmount;
    }

    public String getBankId() {
        return mBankId;
    }

    public String getBankName() {
        return mBankName;
    }

    public List<AccTransactionViewByDetails> getChildren() {
        return mChildren;
    }

    public String getGeneralReferenceId() {
        return mGeneralReferenceId;
    }

    public String getNote() {
        return mNote;
    }

    public String getParentAccountId() {
        return mParentAccountId;
    }

    public String getPeopleIds() {
        return mPeopleIds;
    }

    /**
     * Reads the field set by setPeopleNames, which the AccTransaction constructor fills from
     * getPeopleName.
     */
    public String getPeopleName() {
        return mPeopleNames;
    }

    public String getProjectId() {
        return mProjectId;
    }

    public int getTransactionType() {
        return mTransactionType;
    }

    public String getWalletId() {
        return mWalletId;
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

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setBankId(String bankId) {
        mBankId = bankId;
    }

    public void setBankName(String bankName) {
        mBankName = bankName;
    }

    public void setChildren(List<AccTransactionViewByDetails> children) {
        mChildren = children;
    }

    public void setGeneralReferenceId(String referenceId) {
        mGeneralReferenceId = referenceId;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public void setParentAccountId(String parentAccountId) {
        mParentAccountId = parentAccountId;
    }

    public void setPeopleIds(String peopleIds) {
        mPeopleIds = peopleIds;
    }

    public void setPeopleNames(String peopleName) {
        mPeopleNames = peopleName;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public void setTransactionType(int transactionType) {
        mTransactionType = transactionType;
    }

    public void setWalletId(String walletId) {
        mWalletId = walletId;
    }

}
