/*
 * Holds total, income and expense BaseTabBar values and selects one through a group id: 2 is
 * expense, 1 is income, and anything else is total. The selection is a copied reference, so it is
 * refreshed only by setCurrentGroupId, setCurrentTabBar or initCurrentGroupId.
 */
package com.pelrolio.personalaccounting.ui.components.tabBar;

public class SearchTabBar {

    private BaseTabBar mTotalAmount;
    private BaseTabBar mIncomeAmount;
    private BaseTabBar mExpenseAmount;
    private BaseTabBar mCurrentTabBar;
    private long mCurrentGroupId;

    public SearchTabBar() {

    }

    /**
     * All three groups share this one object, so every group id shows the same figures.
     */
    public SearchTabBar(BaseTabBar totalAmount) {
        this.mTotalAmount = totalAmount;
        this.mExpenseAmount = totalAmount;
        this.mIncomeAmount = totalAmount;
    }

    /**
     * The order of the parameters is total, expense, income, which differs from the field order.
     */
    public SearchTabBar(BaseTabBar totalAmount, BaseTabBar expenseAmount, BaseTabBar incomeAmount) {
        this.mTotalAmount = totalAmount;
        this.mExpenseAmount = expenseAmount;
        this.mIncomeAmount = incomeAmount;
    }

    public long getCurrentGroupId() {
        return mCurrentGroupId;
    }

    public void setCurrentGroupId(long currentGroupId) {
        this.mCurrentGroupId = currentGroupId;
        // For example, group 5 or 0 both select the total bar.
        this.mCurrentTabBar = currentGroupId == 2 ? this.getExpenseAmount() : (currentGroupId == 1 ? this.getIncomeAmount() : this.getTotalAmount());
    }

    public BaseTabBar getCurrentTabBar() {
        return mCurrentTabBar;
    }

    public void setCurrentTabBar(BaseTabBar currentTabBar) {
        this.mCurrentTabBar = currentTabBar;
    }

    public BaseTabBar getExpenseAmount() {
        return mExpenseAmount;
    }

    public BaseTabBar getIncomeAmount() {
        return mIncomeAmount;
    }

    public BaseTabBar getTotalAmount() {
        return mTotalAmount;
    }

    public void setExpenseAmount(BaseTabBar expenseAmount) {
        this.mExpenseAmount = expenseAmount;
    }

    public void setIncomeAmount(BaseTabBar incomeAmount) {
        this.mIncomeAmount = incomeAmount;
    }

    public void setTotalAmount(BaseTabBar totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * Only fills in a default when nothing is selected: group 0 with the total bar. An existing
     * selection is kept. If the total bar is null, the current bar stays null, and the next call
     * tries again.
     */
    public void initCurrentGroupId() {
        if (this.mCurrentTabBar == null) {
            this.mCurrentGroupId = 0;
            this.mCurrentTabBar = this.getTotalAmount();
        }
    }
}
