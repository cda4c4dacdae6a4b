/*
 * Pairs an account with a double amount as one list row. Both can be passed through the
 * constructor or set later, and nothing checks them.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemBudgetAccount {
    private Account mAccount;
    private double mAmount;

    public ListItemBudgetAccount() {
    }

    /**
     * The amount is stored as given, with no check of sign or range.
     */
    public ListItemBudgetAccount(com.pelrolio.personalaccounting.database.model.Account account, double amount) {
        mAccount = account;
        mAmount = amount;
    }

    public com.pelrolio.personalaccounting.database.model.Account getAccount() {
        return mAccount;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAccount(com.pelrolio.personalaccounting.database.model.Account account) {
        mAccount = account;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }
}
