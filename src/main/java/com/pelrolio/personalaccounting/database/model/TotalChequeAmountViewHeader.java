/*
 * Carries three totals (overall amount, income and expense) for a cheque summary header, held as
 * primitive doubles with plain accessors.
 */
package com.pelrolio.personalaccounting.database.model;

public class TotalChequeAmountViewHeader {

    private double mTotalAmount;
    private double mTotalIncome;
    private double mTotalExpense;

    /**
     * The boxed Double arguments are unboxed when passed to the double setters, so a null argument
     * throws NullPointerException.
     */
    public TotalChequeAmountViewHeader (Double totalAmount, Double totalIncome, Double totalExpense) {

        setTotalAmount(totalAmount);
        setTotalExpense(totalExpense);
        setTotalIncome(totalIncome);

    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public double getTotalExpense() {
        return mTotalExpense;
    }

    public double getTotalIncome() {
        return mTotalIncome;
    }

    public void setTotalAmount(double totalAmount) {
        mTotalAmount = totalAmount;
    }

    public void setTotalExpense(double totalExpense) {
        mTotalExpense = totalExpense;
    }

    public void setTotalIncome(double totalIncome) {
        mTotalIncome = totalIncome;
    }
}
