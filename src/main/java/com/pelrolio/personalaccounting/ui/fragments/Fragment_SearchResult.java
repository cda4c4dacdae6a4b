/*
 * Hosts a result screen as a view pager, with an optional charts tab in front of a transactions
 * tab. initBundle reads the arguments into flags, and getAdapter then builds the pages, giving
 * each child its own copy of those arguments. onViewCreated selects the second page and shows the
 * toolbar only for date navigation. The current action bar is saved with the instance state and
 * restored from it, and back presses are passed to the transactions fragment.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ViewPagerSimpleAdapter;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;

import java.util.ArrayList;
import java.util.List;

public class Fragment_SearchResult extends Fragment_SearchTabViewPagerBase
{
    /**
     * These constants are argument key names. Of them, this class itself reads only
     * KEY_DATE_NAVIGATION_PERIOD and KEY_IS_TAB_CHART_EXISTS, and writes only
     * KEY_IS_BTN_EXPORT_EXCEL.
     */
    public static final String KEY_WALLET_ID = "WalletId";
    public static final String KEY_TO_DATE = "ToDate";
    public static final String KEY_FROM_DATE = "FromDate";
    public static final String KEY_CONDITION_FILTER = "FilterList";
    public static final String KEY_IS_TAB_CHART_EXISTS = "IsTabChartExists";
    public static final String KEY_IS_TOTAL_HEADER = "IsTotalHeader";
    public static final String KEY_IS_TOTAL_HEADER_INCOME_ONLY = "IsTotalHeaderIncomeOnly";
    public static final String KEY_IS_TOTAL_HEADER_EXPENSE_ONLY = "IsTotalHeaderExpenseOnly";

    public static final String KEY_IS_TRANSACTION_CHART_EXISTS = "IsTransactionChartExists";
    public static final String KEY_IS_BTN_SEARCH_EXISTS = "IsBtnSearchExists";
    public static final String KEY_IS_BTN_EXPORT_EXCEL = "IsBtnExportExcel";
    public static final String KEY_CONTACT_NAME = "ContactName";
    public static final String KEY_DATE_NAVIGATION_PERIOD = "DateNavigationPeriod";
    public static final String KEY_IS_SMS_TRANSACTION_VIEW = "IsSmsTransactionView";
    public static final String KEY_IS_BANK_TRANSACTION_VIEW = "IsBankTransactionView";
    public static final String KEY_IS_SHOW_LEFT_AMOUNT = "IsShowLeftAmount";
    public static final String KEY_IS_DEBT_VIEW = "IsDebtView";
    public static final String KEY_OPEN_DEBT_CRUD_ON_EDIT = "IsOpenDebtCrudWhenClickTransactions";
    public static final String KEY_IS_ACTION_BAR_SET = "IsActionBarSet";
    /**
     * Both child fragments are created with this instance and reused by getAdapter, onBackPressed
     * and the setActionBar methods.
     */
    public Fragment_Transaction fragment_transaction = new Fragment_Transaction();
    public Fragment_ChartSearchResult fragment_transactionCharts = new Fragment_ChartSearchResult();

    /**
     * getAdapter relies on this already having been set from the arguments by initBundle.
     */
    private boolean mIsTabChartsExists;
    private boolean mIsDateNavigation;
    private static final String SAVE_INSTANCE_ACTION_BAR = "SaveInstanceActionBar";

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(false);
    }

    @Override
    public void initBundle() {
        // The superclass reads the IsButtonNewEnabled flag before the flags below are read.
        super.initBundle();
        final Bundle extras;
        extras = getArguments();
        if (extras != null) {
            // Only the presence of the key matters; its value is never read here.
            if (extras.containsKey(KEY_DATE_NAVIGATION_PERIOD))
                mIsDateNavigation = true;

            // A missing key yields false, so callers that pass only an entity id get no charts
            // tab.
            mIsTabChartsExists = extras.getBoolean(KEY_IS_TAB_CHART_EXISTS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewPagerPageSelected(int position) {
    }

    @Override
    public ViewPagerSimpleAdapter getAdapter() {
        List<PagerFragmentItemHolder> fragmentList = new ArrayList<>();
        Bundle mBundle = getArguments();

        if (mIsTabChartsExists)
        {
            // Copying the arguments gives each child its own bundle, so adding the export flag for
            // the transactions tab does not reach the charts tab or this fragment's own arguments.
            Bundle bundle = new Bundle((mBundle != null) ? mBundle : new Bundle());
            fragment_transactionCharts.setArguments(bundle);
            fragmentList.add(new PagerFragmentItemHolder(fragment_transactionCharts, getString(R.string.title_tab_charts), 0));
        }
        else
            tabLayout.setVisibility(View.GONE);

        Bundle bundle = new Bundle((mBundle != null) ? mBundle : new Bundle());
        // Excel export is always turned on for the transactions tab, whatever the caller passed.
        bundle.putBoolean(KEY_IS_BTN_EXPORT_EXCEL, true);
        fragment_transaction.setArguments(bundle);
        fragmentList.add(new PagerFragmentItemHolder(fragment_transaction, getString(R.string.title_tab_transactions), 0));
        mAdapter = new ViewPagerSimpleAdapter(getChildFragmentManager());
        mAdapter.setFragmentList(fragmentList);

        return mAdapter;
    }

    @Override
    public void btnAddNewItemClicked() {
    }

    @Override
    public void onViewCreated(View view, Bundle mBundle) {
        super.onViewCreated(view, mBundle);

        // When the charts tab exists, index 1 is the transactions tab, so that tab is opened first
        // instead of charts.
        mViewPager.setCurrentItem(1);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.nivo));
        tabLayoutDivider.setVisibility(View.GONE);
        // Uses the toolbar found by initTabBar in the base class; it is visible only when a
        // date-navigation period was passed.
        toolbar.setVisibility((mIsDateNavigation)? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The bar is stored only when one exists; onRestoreSavedInstance puts it back under the
        // same key.
        if (mFragmentNavigation.getCurrentActionBar() != null)
            outState.putParcelable(SAVE_INSTANCE_ACTION_BAR, mFragmentNavigation.getCurrentActionBar());
    }

    @Override
    public boolean onBackPressed() {
        // The return value is the transactions fragment's answer to whether it handled the back
        // press; the charts tab is not consulted.
        return fragment_transaction.onBackPressed();
    }

    @Override
    public void onRestoreSavedInstance(Bundle savedInstanceState)
    {
        super.onRestoreSavedInstance(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_INSTANCE_ACTION_BAR))
        {
            GeneralActionBar actionBar = savedInstanceState.getParcelable(SAVE_INSTANCE_ACTION_BAR);
            mFragmentNavigation.setActionBar(actionBar);
        }
    }

    public void setActionBar(String title, int color)
    {
        // The bar goes to the transactions fragment, not to this fragment's own navigation.
        fragment_transaction.setActionbar(new GeneralActionBar(title, null, true, color));
    }

    public void setActionBar(GeneralActionBar actionBar)
    {
        fragment_transaction.setActionbar(actionBar);
    }
}
