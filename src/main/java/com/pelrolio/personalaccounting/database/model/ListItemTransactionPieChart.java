/*
 * Holds the data for one pie-chart list item: a main list of per-account transactions, a second
 * "other part" list with its own stored total, a period value and a shown flag. Transactions are
 * added or removed one at a time, or whole lists are swapped in through the setters.
 * getTotalAmount sums both lists on each call. equals, size and getTotalAmount read mTransactions
 * directly, so it must be non-null first, by the full constructor, setTransactions or any
 * add/remove call.
 */
package com.pelrolio.personalaccounting.database.model;

import java.util.ArrayList;
import java.util.List;

public class ListItemTransactionPieChart extends ListItemSearchItem {
    /**
     * Null after the no-argument constructor until setTransactions or an add/remove call creates
     * it.
     */
    private List<AccTransactionViewByAccount> mTransactions;
    /**
     * Starts as an empty list, so the other-part loop in getTotalAmount works without setup,
     * unless setOtherPartTransactions replaces it with null.
     */
    private List<AccTransactionViewByAccount> mOtherPartTransactions = new ArrayList<>();

    /**
     * Stored separately and never derived from mOtherPartTransactions, so the two can differ.
     */
    private double mTotalOtherPartAmount;
    /**
     * Overwritten by every getTotalAmount call, so a value from setTotalAmount lasts only until
     * the next read.
     */
    private double mTotalAmount;

    private int mPeriod;
    /**
     * Backs isShown/setIsShown despite its name.
     */
    private boolean mIsInitialized = false;

    public ListItemTransactionPieChart() {
    }

    /**
     * The total is a boxed Double that is unboxed into the double setter, so passing null throws
     * NullPointerException.
     */
    public ListItemTransactionPieChart(List<AccTransactionViewByAccount> mTransactions, Double mTotalOtherPartAmount, List<AccTransactionViewByAccount> otherPartTransactions) {
        setTransactions(mTransactions);
        setTotalOtherPartAmount(mTotalOtherPartAmount);
        setOtherPartTransactions(otherPartTransactions);
    }

    /**
     * Creates the list on first use; index follows List.add rules, so on a fresh list only 0 is
     * valid.
     */
    public void addTransaction(int index, AccTransactionViewByAccount item) {
        if(mTransactions == null) mTransactions = new ArrayList<>();
        mTransactions.add(index, item);
    }

    public void addTransaction(AccTransactionViewByAccount item) {
        if(mTransactions == null) mTransactions = new ArrayList<>();
        mTransactions.add(item);
    }


    /**
     * Two items are equal when their stored other-part totals match and both lists have the same
     * lengths; amounts inside the lists are not compared. For example, transactions of 30 and 20
     * match transactions of 5 and 5 when the other parts agree.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ListItemTransactionPieChart) {
            ListItemTransactionPieChart item = (ListItemTransactionPieChart) obj;
            return getOtherPartTotalAmount() == item.getOtherPartTotalAmount() &&
                    getTransactions().size() == item.getTransactions().size() &&
                    getOtherPartTransactions().size() == item.getOtherPartTransactions().size();
        } else {
            return false;
        }
    }

    public double getOtherPartTotalAmount() {
        return mTotalOtherPartAmount;
    }

    public List<AccTransactionViewByAccount> getOtherPartTransactions() {
        return mOtherPartTransactions;
    }

    public int getPeriod() {
        return mPeriod;
    }

    /**
     * Recomputes from scratch: transactions of 30 and 20 plus other-part transactions of 10 give
     * 60. mTotalOtherPartAmount is not added; only the other-part list is summed.
     */
    public double getTotalAmount() {
        mTotalAmount = 0d;
        for (AccTransactionViewByAccount trx : getTransactions()) {
            mTotalAmount += trx.getAmount();
        }

        for (AccTransactionViewByAccount trx : getOtherPartTransactions()) {
            mTotalAmount += trx.getAmount();
        }

        return mTotalAmount;
    }

    public List<AccTransactionViewByAccount> getTransactions() {
        return mTransactions;
    }

    public boolean isShown() {
        return mIsInitialized;
    }

    /**
     * Creates an empty list first if needed, then removes the first element equal to item, if any.
     */
    public void removeTransaction(AccTransactionViewByAccount item) {
        if(mTransactions == null) mTransactions = new ArrayList<>();
        mTransactions.remove(item);
    }

    public void setIsShown(boolean isShown) {
        this.mIsInitialized = isShown;
    }

    public void setOtherPartTransactions(List<AccTransactionViewByAccount> mOtherPartTransactions) {
        this.mOtherPartTransactions = mOtherPartTransactions;
    }

    public void setPeriod(int period) {
        this.mPeriod = period;
    }

    public void setTotalAmount(double total) {
        this.mTotalAmount = total;
    }

    public void setTotalOtherPartAmount(double mTotalOtherPartAmount) {
        this.mTotalOtherPartAmount = mTotalOtherPartAmount;
    }

    public void setTransactions(List<AccTransactionViewByAccount> mTransactions) {
        this.mTransactions = mTransactions;
    }

    /**
     * Counts only the main transactions, not the other-part list.
     */
    public int size() {
        return getTransactions().size();
    }
}
