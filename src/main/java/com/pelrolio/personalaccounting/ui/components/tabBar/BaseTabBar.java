/*
 * A value holder for one tab's figures: total, income and expense amounts plus a transaction
 * count. Each constructor sets only some of the fields, and the rest stay zero. equals and
 * hashCode both cover all four fields, so two bars with the same figures are interchangeable in
 * hashed collections.
 */
package com.pelrolio.personalaccounting.ui.components.tabBar;

public class BaseTabBar {

    private double mTotalAmount;
    private double mIncomeAmount;
    private double mExpenseAmount;
    private int mTransactionCount;

    public BaseTabBar() {

    }

    public BaseTabBar(double totalAmount, double incomeAmount, double expenseAmount) {
        setTotalAmount(totalAmount);
        setIncomeAmount(incomeAmount);
        setExpenseAmount(expenseAmount);
    }

    public BaseTabBar(double totalAmount, int transactionCount) {
        setTotalAmount(totalAmount);
        setTransactionCount(transactionCount);
    }

    public BaseTabBar(double totalAmount, int transactionCount, double incomeAmount, double expenseAmount) {
        setTotalAmount(totalAmount);
        setTransactionCount(transactionCount);
        setIncomeAmount(incomeAmount);
        setExpenseAmount(expenseAmount);
    }

    public double getExpenseAmount() {
        return mExpenseAmount;
    }

    public double getIncomeAmount() {
        return mIncomeAmount;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public int getTransactionCount() {
        return mTransactionCount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.mExpenseAmount = expenseAmount;
    }

    public void setIncomeAmount(double incomeAmount) {
        this.mIncomeAmount = incomeAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public void setTransactionCount(int transactionCount) {
        this.mTransactionCount = transactionCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BaseTabBar) {
            BaseTabBar baseTabBar = (BaseTabBar) obj;
            // Compares with primitive ==, so 0.0 and -0.0 count as equal, and the hash is
            // normalised to match.
            return this.getTotalAmount() == baseTabBar.getTotalAmount()
                    && this.getTransactionCount() == baseTabBar.getTransactionCount()
                    && this.getIncomeAmount() == baseTabBar.getIncomeAmount()
                    && this.getExpenseAmount() == baseTabBar.getExpenseAmount();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, with the usual 31 multiplier. For
        // example, total 0.0 with count 3 and zero amounts gives 31*31*3 at that step, before the
        // later terms are added.
        int result = hashAmount(getTotalAmount());
        result = 31 * result + getTransactionCount();
        result = 31 * result + hashAmount(getIncomeAmount());
        result = 31 * result + hashAmount(getExpenseAmount());
        return result;
    }

    private static int hashAmount(double amount) {
        // Adding 0.0 turns -0.0 into 0.0, so amounts that equals treats as equal hash alike.
        long bits = Double.doubleToLongBits(amount + 0.0);
        // Folds the 64 bits into 32 by XORing the high half into the low half, the same way
        // Double.hashCode does.
        return (int) (bits ^ (bits >>> 32));
    }
}
