/*
 * Builds the mixed lists of header, row, chart and empty-state objects shown for transaction
 * searches, plus pie-chart and monthly income and expense summaries. Each method adds conditions
 * to FilterGroup objects and passes their filter strings to the other DAO classes for counts, sums
 * and rows. In getSearchResultListData, a per-object header helper first adds its own condition to
 * the caller's group, and that same group then drives the row list below it.
 * getTransactionListData can also put a total header and charts at the front, shifting each row's
 * header position to match.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDate;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDetails;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewBySmsBank;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.ListItemSearchAccount;
import com.pelrolio.personalaccounting.database.model.ListItemSearchBank;
import com.pelrolio.personalaccounting.database.model.ListItemSearchContact;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchEmptyState;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.database.model.ListItemSearchItem;
import com.pelrolio.personalaccounting.database.model.ListItemSearchProject;
import com.pelrolio.personalaccounting.database.model.ListItemSearchSaving;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Saving;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;

/**
 * Holds no fields and has only static methods. Several methods call add on the FilterGroup they
 * receive, so a caller that reuses a group after a call sees the added conditions.
 */
public class AccTransactionMasterDateDAO {

    /**
     * Adds the account condition from FilterHelper to the caller's group, then counts and sums
     * transactions over that one filter string. The group keeps the condition, so the rows listed
     * afterwards in getSearchResultListData are limited to this account too.
     */
    private static ListItemSearchAccount getAccountHeader(Object searchObject, FilterGroup filterGroup) {
        Account account = (Account) searchObject;
        filterGroup.add(FilterHelper.getAccountFilter(0L, account.getAccountId(), true, GlobalParams.getActiveWallet().getWalletId(), null));
        String filter = filterGroup.getFilterString();
        int transactionsCount = AccTransactionDAO.getCountItems(filter);
        double totalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(filter);
        return new ListItemSearchAccount(account, totalAmount, transactionsCount);
    }

    /**
     * For the undefined bank, the BankId condition compares against an empty string instead of the
     * bank's id, so the header counts and sums transactions stored with an empty BankId. The
     * condition stays in the caller's group for the row list.
     */
    private static ListItemSearchBank getBankHeader(Object searchObject, FilterGroup filterGroup, boolean isUndefinedBank) {
        Bank bank = (Bank) searchObject;
        String bankId = isUndefinedBank ? "" : bank.getBankId();
        filterGroup.add("BankId", "=", bankId);
        String filter = filterGroup.getFilterString();
        int transactionsCount = AccTransactionDAO.getCountItems(filter);
        double totalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(filter);
        return new ListItemSearchBank(bank, totalAmount, transactionsCount);
    }

    /**
     * Sums one account group's transactions in the wallet and optional date range, and returns
     * null when that sum is 0. Otherwise it splits the per-account rows by their share of the sum:
     * shares above 5.9999 percent go to the main list, and the rest go to the second list, with
     * their absolute amounts added up as the remainder. Example: with a sum of 1000, an account
     * with 50 is 5 percent and lands in the remainder, while one with 60 is 6 percent and stays in
     * the main list.
     */
    public static ListItemTransactionPieChart getChartData(String walletId, PersianCalendar fromDate, PersianCalendar toDate, long accountGroupId, FilterGroup filterGroup) {
        double totalIncomeAmount = 0;
        FilterGroup incomeChartFilter = new FilterGroup(filterGroup);
        incomeChartFilter.add("WalletId", "=", walletId);
        if (fromDate != null) {
            incomeChartFilter.add("RegGeDate", ">=", fromDate.getTimeInMillis());
        }
        if (toDate != null) {
            incomeChartFilter.add("RegGeDate", "<=", toDate.getTimeInMillis());
        }
        incomeChartFilter.add("AccountGroupId", "=", accountGroupId);
        // This sum is the divisor for every share below, which is why a zero sum returns null
        // before any division happens.
        totalIncomeAmount = AccTransactionDAO.getSumAmount(incomeChartFilter.getFilterString());

        ListItemTransactionPieChart incomeItemPieChart = null;
        if (totalIncomeAmount != 0) {
            String filterStr = incomeChartFilter.getFilterString();
            List<AccTransactionViewByAccount> incomeChartDataList = AccTransactionAccountViewDAO.selectAccountMasterView(filterStr);
            List<AccTransactionViewByAccount> incomeDetail1 = new ArrayList<>();
            List<AccTransactionViewByAccount> incomeDetail2 = new ArrayList<>();
            Double partnerIncomeAmount = 0D;
            for (AccTransactionViewByAccount accTransactionViewByAccount : incomeChartDataList) {
                // Shares keep the sign of the amount. With a positive sum, a negative amount gives
                // a negative share and always lands in the remainder, where its absolute value is
                // added.
                Double percentAmount = (accTransactionViewByAccount.getAmount() * 100) / totalIncomeAmount;
                if (percentAmount > 5.9999) {//minimum 6%
                    incomeDetail1.add(accTransactionViewByAccount);
                } else {
                    incomeDetail2.add(accTransactionViewByAccount);
                    partnerIncomeAmount += Math.abs(accTransactionViewByAccount.getAmount());
                }
            }
            incomeItemPieChart = new ListItemTransactionPieChart(incomeDetail1, partnerIncomeAmount, incomeDetail2);
        }
        return incomeItemPieChart;
    }

    /**
     * Does the same split as getChartData, for account group 2 over the range DateRangeHelper
     * gives for the period, in the active wallet. The divisor comes from a filter of wallet, dates
     * and group. The rows come from FilterHelper's dashboard chart filter plus the same dates, so
     * each share is relative to that first sum. Returns null when the sum is 0.
     */
    public static ListItemTransactionPieChart getChartDataByPeriod(int period) {
        PersianCalendar[] dates = DateRangeHelper.getPeriodRange(period);
        FilterGroup filterGroup1 = new FilterGroup();// setting filter
        filterGroup1.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
        // dates[0] and dates[1] serve as the inclusive start and end of the period.
        filterGroup1.add("RegGeDate", ">=", dates[0].getTimeInMillis());
        filterGroup1.add("RegGeDate", "<=", dates[1].getTimeInMillis());
        filterGroup1.add("AccountGroupId", "=", 2L);
        // expense summary
        double totalAmount = AccTransactionDAO.getSumAmount(filterGroup1.getFilterString());
        ListItemTransactionPieChart expenseChart = null;
        if (totalAmount != 0) {
            FilterGroup filterGroup2 = FilterHelper.getDashBoardChartFilter(GlobalParams.getActiveWallet());// setting filter
            filterGroup2.add("RegGeDate", ">=", dates[0].getTimeInMillis());
            filterGroup2.add("RegGeDate", "<=", dates[1].getTimeInMillis());
            List<AccTransactionViewByAccount> chartDataList = AccTransactionAccountViewDAO.selectAccountMasterView(filterGroup2.getFilterString());
            List<AccTransactionViewByAccount> detail1 = new ArrayList<>();
            List<AccTransactionViewByAccount> detail2 = new ArrayList<>();
            Double partnerAmount = 0D;
            for (AccTransactionViewByAccount accTransactionView : chartDataList) {
                Double percentAmount = (accTransactionView.getAmount() * 100) / totalAmount;
                if (percentAmount > 5.9999) {//minimum 6%
                    detail1.add(accTransactionView);
                } else {
                    detail2.add(accTransactionView);
                    partnerAmount += Math.abs(accTransactionView.getAmount());
                }
            }
            expenseChart = new ListItemTransactionPieChart(detail1, partnerAmount, detail2);
        }
        return expenseChart;
    }

    /**
     * Returns at most four entries: a header and pie chart for group 2 under the expense title,
     * then, unless isExpenseOnly is set, a header and chart for group 1 under the income title. A
     * chart and its header are left out when getChartData returns null or the chart's total is 0.
     * An empty list therefore means neither group had data.
     */
    public static List<Object> getChartListData(FilterGroup filterGroup, PersianCalendar fromDateFilter, PersianCalendar toDateFilter, boolean isExpenseOnly, String walletId) {
        Context context = NivoApplication.getAppContext();
        List<Object> chartResult = new ArrayList<>();
        // --------- start expense summary -----------
        ListItemSearchHeader expenseSummaryHeader = new ListItemSearchHeader(context.getString(R.string.title_tab_chart_expense), false);
        ListItemSearchHeader incomeSummaryHeader = new ListItemSearchHeader(context.getString(R.string.title_tab_chart_income), false);

        FilterGroup expenseChartFilter = new FilterGroup(filterGroup);

        // These three tag exclusions are passed to both the expense and income charts, so both
        // leave out transactions carrying any of these tags.
        expenseChartFilter.add("Tag", "not like", "%bank_initial_balance%");
        expenseChartFilter.add("Tag", "not like", "%transfer_internal%");
        expenseChartFilter.add("Tag", "not like", "%exclude_report%");
        ListItemTransactionPieChart expenseChart = getChartData(walletId, fromDateFilter, toDateFilter, 2L, expenseChartFilter);
        // add to report: if expense data exist (our total amount>0)
        if (expenseChart != null && expenseChart.getTotalAmount() != 0) {
            chartResult.add(expenseSummaryHeader);
            // The position is the index the chart itself is about to take, one past its header.
            // With both charts present, the expense header sits at 0 with position 1, and the
            // income header at 2 with position 3.
            expenseChart.setHeaderPosition(chartResult.size());
            chartResult.add(expenseChart);
        }
        // --------- end expense summary -----------
        // unless only expense is needed: calculate income pie chart
        if (!isExpenseOnly) {
            // --------- start income summary -----------
            ListItemTransactionPieChart incomeChart = getChartData(walletId, fromDateFilter, toDateFilter, 1L, expenseChartFilter);
            // add to report: if income data exist (our total amount>0)
            if (incomeChart != null && incomeChart.getTotalAmount() != 0) {
                chartResult.add(incomeSummaryHeader);
                incomeChart.setHeaderPosition(chartResult.size());
                chartResult.add(incomeChart);
            }
            // --------- end income summary -----------
        }
        return chartResult;
    }

    /**
     * Adds the optional date bounds to the caller's group and builds both charts. It counts
     * transactions as the sizes of each chart's main and remainder lists added together. An empty
     * chart list gets one empty-state item. When requested, a total header goes to index 0, ahead
     * of the charts or the empty state.
     */
    public static List<Object> getChartSearchResult(FilterGroup filterGroup, PersianCalendar fromDate, PersianCalendar toDate,
                                                    boolean isTotalHeaderNeeded, boolean baseOnBalance, String walletId) {
        // create where clause for read search result from db
        if (fromDate != null) {
            filterGroup.add("RegGeDate", ">=", fromDate.getTimeInMillis());
        }
        if (toDate != null) {
            filterGroup.add("RegGeDate", "<=", toDate.getTimeInMillis());
        }
        List<Object> chartResult = getChartListData(filterGroup, fromDate, toDate, false, walletId);
        // calculate transactions count
        int transactionsCount = 0;
        if (chartResult.size() > 0) {
            for (int i = 0; i < chartResult.size(); i++) {
                // Only pie-chart entries are counted; the header entries between them fail this
                // check and are skipped.
                if (chartResult.get(i) instanceof ListItemTransactionPieChart) {
                    ListItemTransactionPieChart chartItem = (ListItemTransactionPieChart) chartResult.get(i);
                    transactionsCount += (chartItem.getTransactions().size() + chartItem.getOtherPartTransactions().size());
                }
            }
        } else {
            //add an empty state message to list
            chartResult.add(new ListItemSearchEmptyState());
        }
        // add total header if needed
        if (isTotalHeaderNeeded) {
            ListItemSearchTotalHeader searchTotalHeader = getTotalHeader(filterGroup, fromDate, toDate, transactionsCount, walletId, baseOnBalance, false, false);
            chartResult.add(0, searchTotalHeader);
        }
        return chartResult;
    }

    /**
     * Matches the contact with a like pattern, so any PeopleIds value that contains the contact's
     * id as a substring is counted and summed.
     */
    private static ListItemSearchContact getContactHeader(Object searchObject, FilterGroup filterGroup) {
        Contact contact = (Contact) searchObject;
        filterGroup.add("PeopleIds", "like", "%" + contact.getContactId() + "%");
        String filter = filterGroup.getFilterString();
        int transactionsCount = AccTransactionDAO.getCountItems(filter);
        double totalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(filter);
        return new ListItemSearchContact(contact, totalAmount, transactionsCount);
    }

    /**
     * The PeopleName condition stays in the caller's group for the row list. The header itself
     * comes from AccTransactionDebtDAO for this contact in the active wallet and does not use this
     * group.
     */
    private static ListItemSearchDebt getDebtHeader(Object searchObject, FilterGroup filterGroup) {
        Contact contact = (Contact) searchObject;
        filterGroup.add("PeopleName", "=", contact.getDisplayName());
        return AccTransactionDebtDAO.selectDebtByContact(GlobalParams.getActiveWallet().getWalletId(), contact);
    }

    // return expense and income for list of months
    public static List<ListItemSearchTotalHeader> getExpenseAndIncomePerMonth(ArrayList<Integer> months, String walletId) {
        // Each month goes through DateRangeHelper.getMonthRange and gets a fresh filter of wallet
        // and inclusive date range, so months share no conditions. The result has one header per
        // input month, in input order.
        List<ListItemSearchTotalHeader> summaryHeaderList = new ArrayList<>();
        for (Integer month : months) {
            PersianCalendar[] dates = DateRangeHelper.getMonthRange(month);
            PersianCalendar fromDate = dates[0];
            PersianCalendar toDate = dates[1];
            FilterGroup monthFilterGroup = new FilterGroup();
            monthFilterGroup.add("WalletId", "=", walletId);
            monthFilterGroup.add("RegGeDate", ">=", fromDate.getTimeInMillis());
            monthFilterGroup.add("RegGeDate", "<=", toDate.getTimeInMillis());
            // With count 0 and baseOnBalance false, each header carries no transaction count and a
            // previous balance of 0.
            ListItemSearchTotalHeader summaryPerMonth = getTotalHeader(monthFilterGroup, fromDate, toDate, 0, walletId, false, false, false);
            summaryHeaderList.add(summaryPerMonth);
        }
        return summaryHeaderList;
    }

    private static ListItemSearchProject getProjectHeader(Object searchObject, FilterGroup filterGroup) {
        Project project = (Project) searchObject;
        // As with contacts, the project id is matched as a substring of ProjectId, and the count
        // and sum both come from this filter.
        filterGroup.add("ProjectId", "like", "%" + project.getProjectId() + "%");
        String filter = filterGroup.getFilterString();
        int transactionsCount = AccTransactionDAO.getCountItems(filter);
        double totalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(filter);
        return new ListItemSearchProject(project, totalAmount, transactionsCount);
    }

    /**
     * Only adds the GeneralReferenceId condition for the row list. The header is built from the
     * saving alone, with no count or sum query.
     */
    private static ListItemSearchSaving getSavingHeader(Object searchObject, FilterGroup filterGroup) {
        Saving saving = (Saving) searchObject;
        filterGroup.add("GeneralReferenceId", "=", saving.getSavingId());
        return new ListItemSearchSaving(saving);
    }

    /**
     * Builds the full result for one search: a header for the searched object when there is one,
     * then either the dated transaction rows or the SMS or bank rows. Returns null in debt mode
     * when no debt header comes back for the contact. When the search finds nothing, an
     * empty-state item is appended.
     */
    public static List<Object> getSearchResultListData(FilterGroup filterGroup, Object searchObject, PersianCalendar fromDate, PersianCalendar toDate,
                                                       String walletId, boolean isDebtMode, boolean isSmsTransaction, boolean isBankTransaction,
                                                       boolean totalAllTransactions, boolean isExpenseFilter, boolean isIncomeFilter,
                                                       boolean isChartNeeded, boolean calculateBalanceFilter) {
        // The wallet condition is added only when the filter string does not already mention
        // WalletId, and never for SMS or bank searches.
        if (!filterGroup.getFilterString().contains("WalletId")) {
            if (!isSmsTransaction && !isBankTransaction) {
                filterGroup.add("WalletId", "=", walletId);
            }
        }
        List<Object> dayMasterList = new ArrayList<>();
        boolean searchByDefaultFilter = false;
        if (searchObject != null) {
            if (searchObject instanceof Account) {
                ListItemSearchAccount header = getAccountHeader(searchObject, filterGroup);
                dayMasterList.add(header);
            } else if (searchObject instanceof Bank) {
                ListItemSearchBank header;
                Bank obj = (Bank) searchObject;
                // The literal id UndefinedBankId selects the empty-BankId condition in
                // getBankHeader.
                if (obj.getBankId().equals("UndefinedBankId"))
                    header = getBankHeader(searchObject, filterGroup, true);
                else
                    header = getBankHeader(searchObject, filterGroup, false);
                dayMasterList.add(header);
            } else if (searchObject instanceof Project) {
                ListItemSearchProject header = getProjectHeader(searchObject, filterGroup);
                dayMasterList.add(header);
            } else if (searchObject instanceof Contact) {
                if (isDebtMode) {
                    ListItemSearchDebt debtHeader = getDebtHeader(searchObject, filterGroup);
                    if (debtHeader != null)//if null means contact changed
                        dayMasterList.add(debtHeader);
                    else
                        return null;
                } else {
                    ListItemSearchContact header = getContactHeader(searchObject, filterGroup);
                    dayMasterList.add(header);
                }
            } else if (searchObject instanceof Saving) {
                ListItemSearchSaving header = getSavingHeader(searchObject, filterGroup);
                dayMasterList.add(header);
            }
        }

        // Without a search object, the total header is requested only when totalAllTransactions is
        // set. A Saving search passes includeDates as false to the date view.
        boolean isEmptyState = (searchObject == null);
        if (!isSmsTransaction && !isBankTransaction) {
            List<Object> transactionDetailList = getTransactionListData(walletId, filterGroup, fromDate, toDate, (isEmptyState && totalAllTransactions) || searchByDefaultFilter,
                    isExpenseFilter, isIncomeFilter, isChartNeeded, calculateBalanceFilter, !(searchObject instanceof Saving));
            dayMasterList.addAll(transactionDetailList);
            // A recognised search object returns here, since its header is already in the list.
            // Without one, more than one item means there is content beyond a lone total header.
            // Example: no object, a total header requested and no transactions leaves only that
            // header, so the empty state is appended after it.
            if (!isEmptyState || transactionDetailList.size() > 1) {
                return dayMasterList;
            }
        } else {
            // This path returns whatever header and rows exist; only a completely empty list gets
            // the empty state.
            List<Object> chartResult = getSmsBankTransactionsListData(isSmsTransaction, isBankTransaction, fromDate, toDate, filterGroup);
            if (chartResult != null && chartResult.size() > 0) {
                dayMasterList.addAll(chartResult);
            }
            if (dayMasterList.size() != 0) {
                return dayMasterList;
            }
        }
        //if only one item (header) exist, means we have no result in search result and we must shown an empty state page
        dayMasterList.add(new ListItemSearchEmptyState());
        return dayMasterList;
    }

    /**
     * Restricts the group to SMS transactions by AccountId, or to bank transactions by
     * GeneralReferenceId (the SMS flag wins if both are set), and adds the optional date bounds.
     * It then lists a day header followed by that day's rows for each day the date view returns.
     * Rows are matched to a day by comparing RegFaDate with the day's FaDate.
     */
    private static List<Object> getSmsBankTransactionsListData(boolean isSmsTransaction, boolean isBankTransaction, PersianCalendar fromDate, PersianCalendar toDate, FilterGroup filterGroup) {
        String filterCondition = "";
        if (isSmsTransaction) {
            filterCondition = "AccountId";
            filterGroup.add(filterCondition, "=", "sms_transaction");
        } else if (isBankTransaction) {
            filterCondition = "GeneralReferenceId";
            filterGroup.add(filterCondition, "=", "bank_transaction");
        }

        // create where clause for read search result from db
        if (fromDate != null) {
            filterGroup.add("RegGeDate", ">=", fromDate.getTimeInMillis());
        }
        if (toDate != null) {
            filterGroup.add("RegGeDate", "<=", toDate.getTimeInMillis());
        }
        String filter = filterGroup.getFilterString();
        List<Object> result = new ArrayList<>();
        // load search data from db
        List<AccTransaction> remainingTransactionDetailsOfDailyMaster = AccTransactionDAO.selectAll(filter);
        List<AccTransactionViewByDate> dayMasterList = AccTransactionDateViewDAO.selectDateMasterView(filter, false, true);
        for (AccTransactionViewByDate dayMaster : dayMasterList) {
            dayMaster.setIsMonthView(false);
            result.add(new ListItemSearchHeader(dayMaster, false));
            List<ListItemSearchItem> transactionDetailsOfDayMaster = new ArrayList<>();
            List<AccTransaction> remainingTransactionDetailsList = new ArrayList<>();
            // now select children from all details that remain
            for (AccTransaction transactionDetail : remainingTransactionDetailsOfDailyMaster) {
                if (transactionDetail.getRegFaDate().equals(dayMaster.getFaDate())) {
                    ListItemSearchItem listItem = new AccTransactionViewBySmsBank(transactionDetail);
                    // The row points at the day header just added, which is the last entry of
                    // result at this moment.
                    listItem.setHeaderPosition(result.size() - 1);
                    transactionDetailsOfDayMaster.add(listItem);
                    remainingTransactionDetailsList.add(transactionDetail);
                }
            }
            result.addAll(transactionDetailsOfDayMaster);
            // Matched rows are removed, so later days scan only the rows not yet placed. A row
            // whose date matches no day header is never listed.
            remainingTransactionDetailsOfDailyMaster.removeAll(remainingTransactionDetailsList);
        }
        return result;
    }

    //calculate main header of data
    private static ListItemSearchTotalHeader getTotalHeader(FilterGroup filterGroup, PersianCalendar fromDate, PersianCalendar toDate, int transactionsCount,
                                                            String walletId, boolean baseOnBalance, boolean isExpenseFilter, boolean isIncomeFilter) {
        // Sums income with group 1 and expense with group 2 over the caller's filter. Both sums
        // exclude the exclude_report and transfer_internal tags and two AccountName literals. The
        // previous balance is summed only when baseOnBalance is set, through
        // getTotalSumAmountByWalletId with a filter holding just the before-fromDate condition, so
        // the caller's other conditions do not limit it. With a null fromDate that filter is
        // empty; with baseOnBalance false the balance stays 0.
        FilterGroup oldBalanceFilter = new FilterGroup();
        FilterGroup incomeFilterToCalculateTotalBalance = new FilterGroup(filterGroup);
        FilterGroup expenseFilterToCalculateTotalBalance = new FilterGroup(filterGroup);

        double previousBalance = 0;
        if (baseOnBalance) {
            if (fromDate != null) {
                oldBalanceFilter.add("RegGeDate", "<", fromDate.getTimeInMillis());
            }
            previousBalance = AccTransactionDAO.getTotalSumAmountByWalletId(walletId, oldBalanceFilter.getFilterString());
        }
        oldBalanceFilter.add("Tag", "<>", "exclude_report");

        incomeFilterToCalculateTotalBalance.add("Tag", "<>", "exclude_report");
        expenseFilterToCalculateTotalBalance.add("Tag", "<>", "exclude_report");

        incomeFilterToCalculateTotalBalance.add("AccountGroupId", "=", 1L);
        incomeFilterToCalculateTotalBalance.add("Tag", "<>", "transfer_internal");
        incomeFilterToCalculateTotalBalance.add("AccountName", "<>", "اضافه کردن به پس انداز");
        incomeFilterToCalculateTotalBalance.add("AccountName", "<>", "برداشت از پس انداز");

        double totalIncomeAmount = AccTransactionDAO.getSumAmount(incomeFilterToCalculateTotalBalance.getFilterString());

        expenseFilterToCalculateTotalBalance.add("AccountGroupId", "=", 2L);
        expenseFilterToCalculateTotalBalance.add("Tag", "<>", "transfer_internal");
        expenseFilterToCalculateTotalBalance.add("AccountName", "<>", "اضافه کردن به پس انداز");
        expenseFilterToCalculateTotalBalance.add("AccountName", "<>", "برداشت از پس انداز");
        double totalExpenseAmount = AccTransactionDAO.getSumAmount(expenseFilterToCalculateTotalBalance.getFilterString());

        return new ListItemSearchTotalHeader(totalExpenseAmount, totalIncomeAmount, previousBalance, transactionsCount, baseOnBalance, isExpenseFilter, isIncomeFilter, fromDate, toDate);
    }

    /**
     * Lists each day from the date view as a header followed by its transaction rows, tagging each
     * row with a type number. It then optionally puts a total header at index 0 and the expense
     * chart entries after it. The count given to the total header is the number of rows loaded,
     * taken before grouping.
     */
    public static List<Object> getTransactionListData(String walletId, FilterGroup filterGroup, PersianCalendar fromDate, PersianCalendar toDate,
                                                      boolean isTotalHeaderNeeded, boolean isExpenseFilter, boolean isIncomeFilter,
                                                      boolean isChartNeeded, boolean calculateOldBalanceToo, boolean includeDates) {
        //get a group of filter
        FilterGroup mainFilter = FilterHelper.getSearchResultMainFilter(filterGroup);
        // Holds mainFilter itself, so the date conditions added to it below limit the per-day list
        // too. The expense or income condition goes to this list filter only.
        FilterGroup searchResultMainFilterWithNoDate = new FilterGroup(mainFilter);

        // The expense flag wins when both flags are set: group 2 goes with expense and group 1
        // with income, as in the chart methods.
        if (isExpenseFilter)
            searchResultMainFilterWithNoDate.add("AccountGroupId", "=", 2L);
        else if (isIncomeFilter)
            searchResultMainFilterWithNoDate.add("AccountGroupId", "=", 1L);

        if (fromDate != null) {
            mainFilter.add("RegGeDate", ">=", fromDate.getTimeInMillis());
        }
        if (toDate != null) {
            mainFilter.add("RegGeDate", "<=", toDate.getTimeInMillis());
        }

        String filter = searchResultMainFilterWithNoDate.getFilterString();
        List<Object> result = new ArrayList<>();
        // load search data from db
        List<AccTransaction> remainingTransactionDetailsOfDailyMaster = new ArrayList<>(AccTransactionDAO.selectAll(filter));

        List<AccTransactionViewByDate> dayMasterList = AccTransactionDateViewDAO.selectDateMasterView(filter, false, includeDates);
        int transactionsCount = remainingTransactionDetailsOfDailyMaster.size();
        //calculate all details for current master and all children with headers of each group
        ArrayList<String> debtAccountIdList = FilterHelper.getDebtAccountIds(walletId);
        // Row header positions must match the final list, after entries are inserted at the front:
        // 1 for a total header, plus 2 for a chart header and chart. Example: with both needed the
        // shift is 3. The first day header sits at index 0 here and ends up at 3 after the total
        // header and two chart entries are inserted, and its rows point to 3.
        int shiftPositionDueToChart = (isChartNeeded ? 2 : 0) + (isTotalHeaderNeeded ? 1 : 0);
        for (AccTransactionViewByDate dayMaster : dayMasterList) {
            dayMaster.setIsMonthView(false);
            List<Object> transactionDetailsOfDayMaster = new ArrayList<>();
            // add this master to real result
            List<AccTransaction> remainingTransactionDetailsList = new ArrayList<>();
            result.add(new ListItemSearchHeader(dayMaster));
            // now select children from all details that remain
            for (AccTransaction transactionDetail : remainingTransactionDetailsOfDailyMaster) {
                if (transactionDetail.getRegFaDate().equals(dayMaster.getFaDate())) {
                    AccTransactionViewByDetails item = new AccTransactionViewByDetails(transactionDetail);
                    // The checks run in this order, so a reference id containing both Installment
                    // and Saving gets 4. The debt check uses the wallet's debt account ids from
                    // FilterHelper, and any other row gets 1.
                    if (transactionDetail.getGeneralReferenceId().contains("Installment")) {
                        item.setTransactionType(4);
                    } else if (transactionDetail.getGeneralReferenceId().contains("Saving")) {
                        item.setTransactionType(2);
                    } else if (debtAccountIdList.size() > 0 && debtAccountIdList.contains(transactionDetail.getAccountId())) {
                        item.setTransactionType(3);
                    } else
                        item.setTransactionType(1);
                    item.setHeaderPosition(result.size() - 1 + shiftPositionDueToChart);
                    transactionDetailsOfDayMaster.add(item);
                    remainingTransactionDetailsList.add(transactionDetail);
                }
            }
            result.addAll(transactionDetailsOfDayMaster);
            remainingTransactionDetailsOfDailyMaster.removeAll(remainingTransactionDetailsList);
        }
        // if total header is needed get total header
        if (isTotalHeaderNeeded) {
            // The total header uses mainFilter with its date bounds. calculateOldBalanceToo
            // decides whether a previous balance is summed.
            ListItemSearchTotalHeader searchTotalHeader = getTotalHeader(mainFilter, fromDate, toDate, transactionsCount, walletId, calculateOldBalanceToo, isExpenseFilter, isIncomeFilter);
            result.add(0, searchTotalHeader);
        }
        //By calling getChartListData, we create our chart list and add it to final result
        if (isChartNeeded) {
            // The charts use the caller's group with isExpenseOnly set, so at most the expense
            // header and chart come back. They are inserted in order right after the total header,
            // or at the front when there is none.
            List<Object> chartResultList = getChartListData(filterGroup, fromDate, toDate, true, walletId);
            for (int i = 0; i < chartResultList.size(); i++) {
                result.add(i + (isTotalHeaderNeeded ? 1 : 0), chartResultList.get(i));
            }
        }
        return result;
    }
}
