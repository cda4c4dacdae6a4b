/*
 * Builds a tree of per-account totals for viewing transactions grouped by account. A node can be
 * made from a transaction, from explicit values, or as a copy of another node. Children are added
 * either one at a time, which also adds their amounts into the parent's total, or as a whole list,
 * which leaves the total unchanged. The transaction-based constructor reads the account's image
 * and parent id through AccountDAO.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.DAO.AccountDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccTransactionViewByAccount implements Serializable {
    private String mAccountId;
    private String mAccountName;
    private long mAccountGroupId;
    private String mAccountImageId;
    private String mParentAccountId;
    private double mAmount;
    /**
     * Null until a child is added or a list is set, so callers must handle a null result from
     * getChildren.
     */
    private List<AccTransactionViewByAccount> mChildren;

    public AccTransactionViewByAccount() {
    }

    /**
     * The account lookup takes precedence: when it finds the account, the node uses the account's
     * image and parent id. Otherwise the node keeps the transaction's image id and an empty parent
     * id.
     */
    public AccTransactionViewByAccount(AccTransaction accTransaction) {
        Account account = AccountDAO.selectByAccountID(accTransaction.getAccountId());
        String accountImageId = accTransaction.getAccountImageId();
        String parentAccountId = "";
        if (account != null) {
            accountImageId = account.getImageId();
            parentAccountId =  account.getParentAccountId();
        }
        this.setAccountId(accTransaction.getAccountId());
        this.setAccountName(accTransaction.getAccountName());
        this.setAccountImageId(accountImageId);
        this.setParentAccountId(parentAccountId);
        this.setAmount(accTransaction.getAmount());
        this.setAccountGroupId( accTransaction.getAccountGroupId());


    }

    /**
     * Copies the fields and makes a new list holding the same child objects. Adding or removing
     * children on the copy does not affect the source, but the child nodes themselves are shared.
     */
    public AccTransactionViewByAccount(AccTransactionViewByAccount accTransaction) {
        this.mAccountId = accTransaction.getAccountId();
        this.mParentAccountId = accTransaction.getParentAccountId();
        this.mAccountName = accTransaction.getAccountName();
        this.mAccountImageId = accTransaction.getAccountImageId();
        this.mAccountGroupId = accTransaction.getAccountGroupId();
        this.mAmount = accTransaction.getAmount();
        if (accTransaction.getChildren() != null)
            this.mChildren = new ArrayList<AccTransactionViewByAccount>(accTransaction.getChildren());


    }

    /**
     * accountGroupId is a boxed Long that is unboxed into the setter, so a null value throws
     * NullPointerException.
     */
    public AccTransactionViewByAccount(String accountId, String parentId, String accountName, String iconId, Long accountGroupId, double amount) {

        this.setAccountId(accountId);
        this.setParentAccountId(parentId);
        this.setAccountName(accountName);
        this.setAccountImageId(iconId);
        this.setAmount(amount);
        this.setAccountGroupId(accountGroupId);
    }

    /**
     * The child's amount is added into this node's running total. For example, a node at 100 gets
     * a child of 40 and becomes 140. Adding the same child twice counts its amount twice.
     */
    public void addChild(AccTransactionViewByAccount child) {
        if (this.mChildren == null)
            this.mChildren = new ArrayList<>();

        this.mChildren.add(child);
        this.mAmount += child.getAmount();

    }

    /**
     * Replaces the list with the caller's own list object and does not add the children's amounts,
     * unlike addChild.
     */
    public void addChildren(List<AccTransactionViewByAccount> accTransactionViewByAccounts) {

        this.mChildren = accTransactionViewByAccounts;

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

    public List<AccTransactionViewByAccount> getChildren() {
        return mChildren;
    }

    public String getParentAccountId() {
        return mParentAccountId;
    }

    public void setAccountGroupId(long accountGroupId) {
        this.mAccountGroupId = accountGroupId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public void setAccountImageId(String accountImageId) {
        this.mAccountImageId = accountImageId;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public void setChildren(List<AccTransactionViewByAccount> children) {
        this.mChildren = children;
    }

    public void setParentAccountId(String parentId) {
        this.mParentAccountId = parentId;
    }
}
