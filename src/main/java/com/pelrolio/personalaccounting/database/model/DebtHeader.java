/*
 * Holds three debt totals: overall, lent and borrowed. The overall total is a public field with
 * only a getter, while lent and borrowed also have setters.
 */
package com.pelrolio.personalaccounting.database.model;

public class DebtHeader {

    public double mTotalAmount;

    private double mTotalBorrowedAmount;
    private double mTotalLendAmount;

    /**
     * The second argument is the lent total and the third the borrowed total, the reverse of the
     * field order.
     */
    public DebtHeader(double totalAmount, double totalLendAmount, double totalBorrowedAmount) {
        mTotalAmount = totalAmount;
        mTotalBorrowedAmount = totalBorrowedAmount;
        mTotalLendAmount = totalLendAmount;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public double getTotalBorrowedAmount() {
        return mTotalBorrowedAmount;
    }

    public double getTotalLendAmount() {
        return mTotalLendAmount;
    }

    public void setTotalBorrowedAmount(double totalBorrowedAmount) {
        mTotalBorrowedAmount = totalBorrowedAmount;
    }

    public void setTotalLendAmount(double totalLendAmount) {
        mTotalLendAmount = totalLendAmount;
    }
}
