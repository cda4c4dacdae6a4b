/*
 * Summary header for a search period: expense and income totals, an amount carried from earlier
 * periods, a transaction count, display flags and a from/to date pair as PersianCalendar values.
 * The constructor sets everything, and setters change it later. The expense-only and income-only
 * flags have no separate setters and change together through setIncomeAndExpenseOnly. equals and
 * toString look only at the four numbers, not the flags or dates.
 */
package com.pelrolio.personalaccounting.database.model;

import persian.calendar.PersianCalendar;

public class ListItemSearchTotalHeader {
    private double mTotalExpenseAmount;
    private double mTotalIncomeAmount;
    private double mLeftAmountFromLastPeriods;
    private int mTransactionCount;
    private boolean mIsShowLeftAmount;
    private boolean mIsExpenseOnly;
    private boolean mIsIncomeOnly;
    private PersianCalendar mFromDate;
    private PersianCalendar mToDate;

    public ListItemSearchTotalHeader(double totalExpenseAmount, double totalIncomeAmount, double
            lastPeriodsAmount, int totalTransactionCount, boolean isShowLastPeriodsAmount, boolean isExpenseOnly, boolean isIncomeOnly, PersianCalendar fromDate, PersianCalendar toDate) {
        mTotalExpenseAmount = totalExpenseAmount;
        mTotalIncomeAmount = totalIncomeAmount;
        mLeftAmountFromLastPeriods = lastPeriodsAmount;
        mTransactionCount = totalTransactionCount;
        mIsShowLeftAmount = isShowLastPeriodsAmount;
        mIsExpenseOnly = isExpenseOnly;
        mIsIncomeOnly = isIncomeOnly;
        mFromDate = fromDate;
        mToDate = toDate;
    }

    /**
     * Both flags are overwritten in one call, so a caller changing one must pass the current value
     * of the other.
     */
    public void setIncomeAndExpenseOnly(boolean canShowExpenseOnly, boolean canShowIncomeOnly) {
        mIsExpenseOnly = canShowExpenseOnly;
        mIsIncomeOnly = canShowIncomeOnly;
    }

    public double getTotalExpenseAmount() {
        return mTotalExpenseAmount;
    }

    public void setTotalExpenseAmount(double totalExpenseAmount) {
        this.mTotalExpenseAmount = totalExpenseAmount;
    }

    public double getTotalIncomeAmount() {
        return mTotalIncomeAmount;
    }

    public void setTotalIncomeAmount(double totalIncomeAmount) {
        this.mTotalIncomeAmount = totalIncomeAmount;
    }

    public int getTransactionCount() {
        return mTransactionCount;
    }

    public void setTransactionCount(int transactionCount) {
        this.mTransactionCount = transactionCount;
    }

    @Override
    public String toString() {
        // The count and three amounts are added into one double before conversion, so the text is
        // a single number; count 2, expense 10.5, income 20 and left 0 give "32.5".
        return "" + (getTransactionCount() + getTotalExpenseAmount() + getTotalIncomeAmount() +
                getLeftAmountFromLastPeriods());
    }

    public double getLeftAmountFromLastPeriods() {
        return mLeftAmountFromLastPeriods;
    }

    public void setLeftAmountFromLastPeriods(double leftAmountFromLastPeriods) {
        this.mLeftAmountFromLastPeriods = leftAmountFromLastPeriods;
    }

    public boolean isShowLeftAmount() {
        return mIsShowLeftAmount;
    }

    public void setShowLeftAmount(boolean isShowLeftAmount) {
        this.mIsShowLeftAmount = isShowLeftAmount;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemSearchTotalHeader) {
            ListItemSearchTotalHeader cmpObj = (ListItemSearchTotalHeader) obj;
            // Amounts use exact double equality and the dates and flags play no part, so headers
            // for different periods with the same figures are equal.
            if (getTransactionCount() == cmpObj.getTransactionCount() && getTotalExpenseAmount() ==
                    cmpObj.getTotalExpenseAmount()
                    && getTotalIncomeAmount() == cmpObj.getTotalIncomeAmount() && getLeftAmountFromLastPeriods
                    () == cmpObj.getLeftAmountFromLastPeriods()) {
                result = true;
            }
        }

        return result;
    }

    public boolean isExpenseOnly() {
        return mIsExpenseOnly;
    }

    public boolean isIncomeOnly() {
        return mIsIncomeOnly;
    }

    /**
     * Returns the stored calendar reference itself, so changes the caller makes to it affect this
     * header.
     */
    public PersianCalendar getmFromDate() {
        return mFromDate;
    }

    public void setmFromDate(PersianCalendar persianCalendar) {
        this.mFromDate = persianCalendar;
    }

    /**
     * Returns the stored calendar reference itself, as getmFromDate does.
     */
    public PersianCalendar getmToDate() {
        return mToDate;
    }

    public void setmToDate(PersianCalendar persianCalendar) {
        this.mToDate = persianCalendar;
    }
}
