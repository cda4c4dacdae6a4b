/*
 * Holds one amount and a count, and recomputes the total as amount times count whenever either one
 * is set. A total set directly stays until the next amount or count change, e.g. amount 2.5 with
 * count 4 gives 10.0.
 */
package com.pelrolio.personalaccounting.ui.components.loanAmount;

public class AmountModel {

    private double mAmount;

    private int mCount;

    private double mTotalAmount;

    public double getAmount() {
        return mAmount;
    }

    public int getCount() {
        return mCount;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
        this.mTotalAmount = amount * mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
        this.mTotalAmount = count * mAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }


}
