/*
 * Holds an account with its total amount and transaction count for a search result row. equals
 * requires equal totals, equal counts, and accounts that are equal by Account.equals. toString
 * joins the three values with spaces.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for each account
*/
public class ListItemSearchAccount {
    private double mTotalAmount;
    private int mTransactionCount;
    private com.pelrolio.personalaccounting.database.model.Account mAccount;

    public ListItemSearchAccount(com.pelrolio.personalaccounting.database.model.Account account, double totalAmount, int transactionCount) {
        setAccount(account);
        setTotalAmount(totalAmount);
        setTransactionCount(transactionCount);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemSearchAccount) {
            ListItemSearchAccount item = (ListItemSearchAccount) obj;
            // Account.equals is called directly, so this row's account must be non-null.
            isTheSame =
                    (getTotalAmount() == item.getTotalAmount() && getAccount().equals(item.getAccount())
                            && getTotalAmount() == item.getTotalAmount()
                            && getTransactionCount() == item.getTransactionCount());
        }

        return isTheSame;
    }

    public com.pelrolio.personalaccounting.database.model.Account getAccount() {
        return mAccount;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public int getTransactionCount() {
        return mTransactionCount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public void setTotalAmount(double totalAmount) {
        mTotalAmount = totalAmount;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setTransactionCount(Integer transactionCount) {
        mTransactionCount = transactionCount;
    }

    @Override
    public String toString() {
        // The account part is the Account's own toString. For example, a total of 120.0 and a
        // count of 3 give that text followed by " 120.0 3".
        return getAccount() + " " + getTotalAmount() + " " + getTransactionCount();
    }
}
