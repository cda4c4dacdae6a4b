/*
 * Shows a breakdown list for one pie-chart slice passed in the arguments. A background task
 * flattens the slice's transactions into a header row followed by parent and child rows, each
 * carrying its share of the total, and the adapter displays them. initBundleData must run before
 * refreshData, because getMainData reads mChartItem and the tap handler reads the date range.
 * Tapping a row filters by that account (plus its sub-accounts for top-level rows), the wallet,
 * the account group and the date range, then pushes a search-result screen. When the screen was
 * opened as a chart search result, taps do nothing.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ChartDetailsAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByChart;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.ProgressTaskRunner;

public class Fragment_ChartDetails extends Fragment_BaseList {
    public static final String KEY_CHART_ITEM = "ChartItem";
    /**
     * Only the presence of this key is checked; it signals that FromDate and ToDate are in the
     * arguments, and its own value is never read.
     */
    public static final String KEY_CHART_ITEM_FRAGMENT_TRANSACTION = "ListItemTransactionPieChart";

    private RecyclerView mRecyclerView;
    private ListItemTransactionPieChart mChartItem;
    private ChartDetailsAdapter mAdapter;
    /**
     * One bundle is reused for every tap, so keys put by earlier taps stay in later pushes.
     */
    private Bundle bundleOnViewTapped = new Bundle();
    /**
     * A zero mFromDate means no explicit range was passed, and the tap handler falls back to the
     * chart item's period.
     */
    private long mFromDate = 0, mToDate;
    private boolean isChartSearchResult = false;

    /**
     * Returns the header item first at index 0, which the tap handler relies on, followed by the
     * rows in ascending order of signed amount.
     */
    private List<Object> getMainData() {
        List<Object> items = new ArrayList<>();

        if (mChartItem != null) {
            items.add(mChartItem);
            mChartItem.setIsShown(false);

            List<AccTransactionViewByAccount> list = new ArrayList<>();
            list.addAll(new ArrayList<>(mChartItem.getTransactions()));
            list.addAll(new ArrayList<>(mChartItem.getOtherPartTransactions()));

            // Sorts by signed amount, so negative amounts come first with the largest magnitude
            // leading, for example -50, -20, 10.
            Collections.sort(list, (lhs, rhs) -> Double.valueOf(lhs.getAmount()).compareTo(rhs.getAmount()));
            double totalAmount = 0;
            // Shares are taken of the sum of absolute amounts; for example, -30 and 10 give a
            // total of 40, and so shares of 75 and 25.
            for (AccTransactionViewByAccount item : list) {
                totalAmount += Math.abs(item.getAmount());
            }
            for (AccTransactionViewByAccount item : list) {
                List<AccTransactionViewByAccount> subItems = item.getChildren();
                if (subItems != null && subItems.size() > 0) {
                    // An account with children first gets a total row at indent 0 showing its
                    // whole amount, with the total label placed before its name.
                    double parentPercent = (Math.abs(item.getAmount()) / totalAmount) * 100;
                    AccTransactionViewByChart parent = new AccTransactionViewByChart(item, parentPercent, 0);
                    parent.getAccTransaction().setAccountName(getString(R.string.total_account_name) + " " + parent.getAccTransaction().getAccountName());
                    items.add(parent);

                    double chidrenSum = 0;
                    for (AccTransactionViewByAccount child : subItems) {
                        chidrenSum += child.getAmount();
                    }

                    // The part of the parent's amount that its children do not cover is shown as
                    // its own indented row; for example, a parent of -100 with children of -60 and
                    // -25 leaves -15.
                    double parentItem = item.getAmount() - chidrenSum;
                    double childPercent = (Math.abs(parentItem) / totalAmount) * 100;
                    AccTransactionViewByChart parentAsChild = new AccTransactionViewByChart(item, childPercent, 1);
                    parentAsChild.getAccTransaction().setAmount(parentItem);

                    // The remainder row goes just before the first child whose magnitude is
                    // smaller; for example, -15 among children -60, -25 and -10 lands before -10.
                    boolean parentItemAdded = false;
                    for (AccTransactionViewByAccount child : subItems) {
                        if (!parentItemAdded && Math.abs(parentItem) > Math.abs(child.getAmount())) {
                            if (Math.abs(parentItem) > 0)
                                items.add(parentAsChild);
                            parentItemAdded = true;
                        }

                        childPercent = (Math.abs(child.getAmount()) / totalAmount) * 100;
                        items.add(new AccTransactionViewByChart(child, childPercent, 1));
                    }

                    // If no child is smaller, the remainder goes last, and a zero remainder is
                    // never listed.
                    if (!parentItemAdded && Math.abs(parentItem) > 0) {
                        items.add(parentAsChild);
                    }
                } else {
                    // An account without children becomes a single top-level row with its share of
                    // the total.
                    double parentPercent = (Math.abs(item.getAmount()) / totalAmount) * 100;
                    AccTransactionViewByChart parent = new AccTransactionViewByChart(item, parentPercent, 0);
                    items.add(parent);
                }
            }
        }

        return items;
    }

    /**
     * This runs from both onCreateFragmentView and refreshData; the adapter check avoids replacing
     * an attached adapter, and mAdapter is created once and reused.
     */
    private void initAdapter() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            if (mAdapter == null)
                mAdapter = new ChartDetailsAdapter(getContext(), recyclerViewEventListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        initLoadingView();
        mRecyclerView = mView.findViewById(R.id.rvEntity);
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {

        @Override
        public void onViewTapped(int section, int itemIndex) {
            if (isChartSearchResult)
                return;

            // Index 0 holds the chart header added first by getMainData, and it is read here for
            // its period.
            AccTransactionViewByChart item = (AccTransactionViewByChart) mAdapter.getItem(itemIndex);
            ListItemTransactionPieChart chartItem = (ListItemTransactionPieChart) mAdapter.getItem(0);
            Account account = AccountDAO.selectByAccountID(item.getAccTransaction().getAccountId());
            if (account == null)
                return;
            // Top-level rows (indent 0) include sub-accounts in the account filter, while child
            // rows, including the remainder row, cover only that account.
            boolean includeChildren = item.getIndentLevel() == 0;
            FilterGroup filterGroup = FilterHelper.getAccountFilter(0L, account.getAccountId(), includeChildren, GlobalParams.getActiveWallet().getWalletId(), Fragment_Account.LockedAccountType.All);
            FilterGroup combinedFilterGroup = new FilterGroup();
            combinedFilterGroup.setFilterType(FilterGroup.FilterType.Or);

            // Each matched account id is OR-ed into one group together with the tapped account's
            // id; if the query returns null, the group stays empty.
            List<Account> accounts = AccountDAO.selectAll(filterGroup.getFilterString(), true);
            if (accounts != null) {
                for (Account a : accounts) {
                    combinedFilterGroup.add("AccountId", "=", a.getAccountId());
                }
                combinedFilterGroup.add("AccountId", "=", item.getAccTransaction().getAccountId());
            }

            FilterGroup newFilterList = new FilterGroup();
            // An explicit range travels in the bundle as separate values; otherwise a non-zero
            // period is turned into RegGeDate bounds inside the filter, and with neither no date
            // limit applies.
            if (mFromDate != 0) {
                bundleOnViewTapped.putLong("FromDate", mFromDate);
                bundleOnViewTapped.putLong("ToDate", mToDate);
            } else if (chartItem.getPeriod() != 0) {
                PersianCalendar[] range = DateRangeHelper.getPeriodRange(chartItem.getPeriod());
                newFilterList.add("RegGeDate", ">=", Long.valueOf(range[0].getTimeInMillis()));
                newFilterList.add("RegGeDate", "<=", Long.valueOf(range[1].getTimeInMillis()));
            }
            newFilterList.add(combinedFilterGroup);
            newFilterList.add("WalletId", "=", GlobalParams.getActiveWallet().getWalletId());
            newFilterList.add("AccountGroupId", "=", Long.valueOf(item.getAccTransaction().getAccountGroupId()));
            bundleOnViewTapped.putSerializable("FilterList", newFilterList);
            bundleOnViewTapped.putBoolean("IsActionBarSet", true);

            // The new screen is pushed first, and its action bar is then titled with the tapped
            // account's name.
            mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundleOnViewTapped);
            GeneralActionBar rightAction = new GeneralActionBar(account.getAccountName(),
                    null,
                    true);
            mFragmentNavigation.setActionBar(rightAction);
        }

        @Override
        public void onDataChanged(int section, int itemIndex) {

        }

        @Override
        public void onContextMenuTapped(int itemId, int menuId) {

        }

        @Override
        public void onSelectionModeChanged(boolean isInSelectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectedItems, boolean isSelected) {

        }
    };

    /**
     * onExecute builds the rows through getMainData, while onPreExecute and onPostExecute swap the
     * list and the loading view around that work.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public List<Object> onExecute(ProgressDialog progressDialog) {

                return getMainData();
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Object> data) {
                // The adapter is cleared before the new rows are added so that repeated refreshes
                // do not duplicate rows; an empty result hides the list.
                mAdapter.clearAll();
                if (data != null && data.size() > 0) {
                    mAdapter.addRange(data);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else
                    mRecyclerView.setVisibility(View.GONE);

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
    }

    @Override
    public void refreshData() {
        initAdapter();
        // initAdapter runs first so that mAdapter exists by the time onPostExecute fills it.
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
    }

    @Override
    public void onRightActionClicked() {

    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar rightAction = new GeneralActionBar(getString(R.string.pie_chart_title),
                null,
                true);
        return rightAction;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_recycler_list;
    }

    /**
     * Missing keys leave the defaults in place: with no chart item the list comes out empty, and
     * mFromDate stays 0.
     */
    public void initBundleData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_CHART_ITEM)) {
                mChartItem = (ListItemTransactionPieChart) bundle.getSerializable(KEY_CHART_ITEM);
            }

            if (bundle.containsKey(KEY_CHART_ITEM_FRAGMENT_TRANSACTION)) {
                mFromDate = bundle.getLong("FromDate");
                mToDate = bundle.getLong("ToDate");
            }

            if (bundle.containsKey("IsChartSearchResult")) {
                isChartSearchResult = bundle.getBoolean("IsChartSearchResult");
            }
        }
    }

    @Override
    public void onCreateFragmentView() {
        initBundleData();
        initComponents();
        initAdapter();
    }
}
