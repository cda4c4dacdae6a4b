/*
 * Builds the summary objects that the tab bar displays by summing and counting the active wallet's
 * transactions through AccTransactionDAO. Both methods start from a wallet-and-date filter and
 * derive an income filter (account group 1) and an expense filter (account group 2) from it. Each
 * computes the total as income minus the absolute value of expense. The dashboard method also
 * drops report-excluded rows, internal transfers and two named accounts. The search method keeps
 * those rows and adds per-group transaction counts.
 */
package com.pelrolio.personalaccounting.ui.components.tabBar;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;

public class TabBarHelper {

    public static BaseTabBar getDashBoardTabBar(int period) {

        FilterGroup fltAccTransaction = new FilterGroup();
        // Every query is limited to the wallet that is active in GlobalParams at call time.
        fltAccTransaction.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        fltAccTransaction.add("Tag", "<>", "exclude_report");

        // range[0] and range[1] serve as inclusive start and end bounds in milliseconds.
        PersianCalendar[] range = DateRangeHelper.getDateRange(period);
        fltAccTransaction.add("RegGeDate", ">=", Long.valueOf(range[0].getTimeInMillis()));
        fltAccTransaction.add("RegGeDate", "<=", Long.valueOf(range[1].getTimeInMillis()));

        FilterGroup expenseFilterGroup = new FilterGroup(fltAccTransaction);
        FilterGroup incomeFilterGroup = new FilterGroup(fltAccTransaction);

        // account group 2: expense, 1: income
        expenseFilterGroup.add("AccountGroupId", "=", Long.valueOf(2L));
        // Internal transfers and the two accounts named here are left out of both sums, so moving
        // money through them counts as neither income nor expense.
        expenseFilterGroup.add("Tag", "<>", "transfer_internal");
        expenseFilterGroup.add("AccountName", "<>", "اضافه کردن به پس انداز");
        expenseFilterGroup.add("AccountName", "<>", "برداشت از پس انداز");

        incomeFilterGroup.add("AccountGroupId", "=", Long.valueOf(1L));
        incomeFilterGroup.add("Tag", "<>", "transfer_internal");
        incomeFilterGroup.add("AccountName", "<>", "اضافه کردن به پس انداز");
        incomeFilterGroup.add("AccountName", "<>", "برداشت از پس انداز");

        double incomeAmount = AccTransactionDAO.getSumAmount(incomeFilterGroup.getFilterString());
        double expenseAmount = AccTransactionDAO.getSumAmount(expenseFilterGroup.getFilterString());
        // Math.abs gives the same result whether expense sums are stored as positive or negative:
        // income 500 with expense 200 or -200 gives 300.
        double totalAmount = incomeAmount - Math.abs(expenseAmount);

        // Returned as a plain BaseTabBar that carries all three amounts.
        return new BaseTabBar(totalAmount, incomeAmount, expenseAmount);
    }

    public static SearchTabBar getSearchResultTabBar(long startDate, long endDate) {

        // Each of the three objects gets only the figures its own tab needs. Its other fields keep
        // whatever the no-argument constructor sets.
        BaseTabBar tabBarAll = new BaseTabBar();
        BaseTabBar tabBarExpense = new BaseTabBar();
        BaseTabBar tabBarIncome = new BaseTabBar();

        FilterGroup fltSearchTransaction = new FilterGroup();
        fltSearchTransaction.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());

        fltSearchTransaction.add("RegGeDate", ">=", Long.valueOf(startDate));
        fltSearchTransaction.add("RegGeDate", "<=", Long.valueOf(endDate));

        FilterGroup expenseFilterGroup = new FilterGroup(fltSearchTransaction);
        FilterGroup incomeFilterGroup = new FilterGroup(fltSearchTransaction);

        Long expenseGroupId = 2L;
        expenseFilterGroup.add("AccountGroupId", "=", expenseGroupId);
        Long incomeGroupId = 1L;
        incomeFilterGroup.add("AccountGroupId", "=", incomeGroupId);

        double incomeAmount = AccTransactionDAO.getSumAmount(incomeFilterGroup.getFilterString());
        double expenseAmount = AccTransactionDAO.getSumAmount(expenseFilterGroup.getFilterString());
        double totalAmount = incomeAmount - Math.abs(expenseAmount);
        ///// Update All Item /////
        fltSearchTransaction.add("RegGeDate", ">=", Long.valueOf(startDate));
        fltSearchTransaction.add("RegGeDate", "<=", Long.valueOf(endDate));

        FilterGroup filterGetCountTransaction = new FilterGroup(fltSearchTransaction);
        filterGetCountTransaction.add("AccountGroupId", "=", incomeGroupId);
        // Counts are taken per group, and the all tab's count is their sum; for example, 3 income
        // rows and 4 expense rows give 7.
        int incomeCount = AccTransactionDAO.getCountItems(filterGetCountTransaction.getFilterString());

        FilterGroup filterGetCountTransactionSpend = new FilterGroup(fltSearchTransaction);
        filterGetCountTransactionSpend.add("AccountGroupId", "=", expenseGroupId);
        int expenseCount = AccTransactionDAO.getCountItems(filterGetCountTransactionSpend.getFilterString());

        tabBarAll.setTotalAmount(totalAmount);
        tabBarAll.setTransactionCount(incomeCount + expenseCount);

        tabBarExpense.setExpenseAmount(expenseAmount);
        tabBarExpense.setTransactionCount(expenseCount);

        tabBarIncome.setIncomeAmount(incomeAmount);
        tabBarIncome.setTransactionCount(incomeCount);


        // The constructor arguments come in the order all, expense, income.
        return new SearchTabBar(tabBarAll, tabBarExpense, tabBarIncome);
    }

}
