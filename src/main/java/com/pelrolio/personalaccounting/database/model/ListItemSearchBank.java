/*
 * Holds a bank with its total amount and transaction count for a search result row. Equality and
 * toString depend on the bank alone.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for each bank
*/
public class ListItemSearchBank {
    private double mTotalAmount;
    private int mTransactionCount;
    private Bank mBank;

    public ListItemSearchBank(Bank bank, double totalAmount, int transactionCount) {
        mBank = bank;
        mTotalAmount = totalAmount;
        mTransactionCount = transactionCount;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemSearchBank) {
            ListItemSearchBank item = (ListItemSearchBank) obj;
            // Totals and counts are ignored, so two rows for the same bank with different sums are
            // equal. The other row's bank must be non-null.
            isTheSame =
                    item.getBank().equals(getBank());
        }

        return isTheSame;
    }

    public Bank getBank() {
        return mBank;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public int getTransactionCount() {
        return mTransactionCount;
    }

    public void setBank(Bank bank) {
        mBank = bank;
    }

    public void setTotalAmount(double totalAmount) {
        mTotalAmount = totalAmount;
    }

    /**
     * Unboxes the Integer, so passing null throws a NullPointerException.
     */
    public void setTransactionCount(Integer transactionCount) {
        mTransactionCount = transactionCount;
    }

    @Override
    public String toString() {
        return getBank().toString();
    }
}
