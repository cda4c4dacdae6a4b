/*
 * Builds the summary shown above a list of budgets. setAll walks the budgets, adds up the budgeted
 * and spent amounts, and counts the budgets spent to or past their limit. It also collects each
 * budget's account id together with that account's child ids from AccountDAO. The three-flag
 * constructor fills fixed sample totals instead, and getChartMax hands the budget total to a chart
 * as a float.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.database.DAO.AccountDAO;

import java.util.ArrayList;
import java.util.List;

/**
* this class hold data for budget header item
*/
public class ListItemBudgetHeader {
    private double mAllBudgetAmount = 0;
    private double mAllSpendAmount = 0;
    private int mCountOverSpendBudgets = 0;
    private String mOverSpendAccountName = "";
    /**
     * Filled by setAll with each budget's account id followed by that account's child ids. An id
     * that appears under more than one budget is kept each time.
     */
    private List<String> accountIds = new ArrayList<>();
    private boolean mIsLowTest;
    private boolean mIsMediumTest;
    private boolean mIsHardTest;

    public ListItemBudgetHeader() {
    }

    public ListItemBudgetHeader(List<Budget> budgets) {
        setAll(budgets);
    }

    /**
     * Sets fixed sample totals out of 500: low spends 150 (30%), medium 300 (60%) and hard 600
     * (120%, over budget). Because of the if/else order, the first true flag picks the numbers. If
     * no flag is true, the totals stay 0.
     */
    public ListItemBudgetHeader(boolean isLow, boolean isMedium, boolean isHard) {
        mIsLowTest = isLow;
        mIsMediumTest = isMedium;
        mIsHardTest = isHard;

        if (isLow) {
            mAllBudgetAmount = 500;
            mAllSpendAmount = 150;
        } else if (isMedium) {
            mAllBudgetAmount = 500;
            mAllSpendAmount = 300;
        } else if (isHard) {
            mAllBudgetAmount = 500;
            mAllSpendAmount = 600;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemBudgetHeader) {
            ListItemBudgetHeader item = (ListItemBudgetHeader) obj;

            // The account ids and the test flags take no part in equality. The over-spend name is
            // compared null-safely because a setter can leave it null.
            isTheSame = item.getAllBudgetAmount() == getAllBudgetAmount() && item.getAllSpendAmount() == getAllSpendAmount()
                    && item.getCountOverSpendBudgets() == getCountOverSpendBudgets() && (item.getOverSpendAccountName() == null ? getOverSpendAccountName() == null : item.getOverSpendAccountName().equals(getOverSpendAccountName()));
        }

        return isTheSame;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public double getAllBudgetAmount() {
        return mAllBudgetAmount;
    }

    public double getAllSpendAmount() {
        return mAllSpendAmount;
    }

    /**
     * Returns the budget total as a float, so 500.0 becomes 500f. The spent total is not used.
     */
    public float getChartMax() {
        return Double.valueOf(getAllBudgetAmount()).floatValue();
    }

    public int getCountOverSpendBudgets() {
        return mCountOverSpendBudgets;
    }

    public boolean getIsHardTest() {
        return mIsHardTest;
    }

    public boolean getIsLowTest() {
        return mIsLowTest;
    }

    public boolean getIsMediumTest() {
        return mIsMediumTest;
    }

    public String getOverSpendAccountName() {
        return mOverSpendAccountName;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    /**
     * Adds to the over-spend count, name and ids already held rather than resetting them, while
     * the two totals are replaced. A null or empty list returns before anything changes.
     */
    public void setAll(List<Budget> budgets) {
        if (budgets == null || budgets.size() == 0) {
            return;
        }
        Double budget = 0d;
        Double spend = 0d;

        for (Budget b : budgets) {
            budget += b.getBudgetAmount();
            spend += b.getSpentAmount();

            // A budget counts as over-spent when spent divided by budget is at least 1, for
            // example 600 / 500 = 1.2. The name kept is that of the last such budget in list
            // order.
            if (b.getSpentAmount() / b.getBudgetAmount() >= 1) {
                mCountOverSpendBudgets += 1;
                mOverSpendAccountName = b.getAccountName();
            }

            accountIds.add(b.getAccountId());
            // Each budget triggers a separate AccountDAO lookup for its child account ids. Only a
            // non-empty result is appended.
            List<String> ids = AccountDAO.selectAllChildrenAccountIds(b.getAccountId());
            if (ids.size() > 0)
                accountIds.addAll(ids);
        }

        mAllBudgetAmount = budget;
        mAllSpendAmount = spend;
    }

    public void setAllBudgetAmount(Double allBudgetAmount) {
        mAllBudgetAmount = allBudgetAmount;
    }

    public void setAllSpendAmount(Double allSpendAmount) {
        mAllSpendAmount = allSpendAmount;
    }

    public void setCountOverSpendBudgets(int countOverSpendBudget) {
        mCountOverSpendBudgets = countOverSpendBudget;
    }

    public void setIsHardTest(boolean isHardTest) {
        mIsHardTest = isHardTest;
    }

    public void setIsLowTest(boolean isLowTest) {
        mIsLowTest = isLowTest;
    }

    public void setIsMediumTest(boolean isMediumTest) {
        mIsMediumTest = isMediumTest;
    }

    public void setOverSpendAccountName(String overSpendAccountName) {
        mOverSpendAccountName = overSpendAccountName;
    }
}
