/*
 * Builds the tools screen, a grid of tiles for loans, saving, budget, Excel export, debt, cheques,
 * reports and Takhfifan, and routes each tap to the matching screen. Every resume calls
 * refreshData, which makes sure the RecyclerView has its flexbox layout and adapter, then rebuilds
 * the tile list with reminder counts for the active wallet and the current subscription status.
 * Taps arrive through recyclerViewEventListener, which first runs the subscription check and then
 * switches on the tile's tools index. The report tile opens a web view for a result, and a
 * "budget" return value from it opens the budget screen, just as tapping the budget tile does.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ToolsRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Tools;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainFragment;
import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeMainFragment;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Takhfifan;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;

public class Fragment_Tools extends Fragment_GeneralBase {

    /**
     * Intent extra key read from the web view's result in onActivityResult; its value "budget"
     * triggers the budget screen.
     */
    public final static String RETURN_TYPE = "returnType";

    public static String PFM_CURRENT_INDEX = "currentIndex";
    /**
     * Tool identifiers stored on each Tools item and compared in onViewTapped; they must stay
     * distinct, because the first matching branch decides where a tap goes.
     */
    public static final int TOOLS_SAVING_INDEX = 101;
    public static final int TOOLS_BUDGET_INDEX = 102;
    public static final int TOOLS_LOAN_INDEX = 103;
    public static final int TOOLS_DEBT_INDEX = 104;
    public static final int TOOLS_EXPORT_EXCEL_INDEX = 105;
    public static final int TOOLS_CHEQUE_INDEX = 106;
    public static final int TOOLS_CRYPTOCURRENCY_INDEX = 107;
    public static final int TOOLS_REPORT_INDEX = 108;
    public static final int TOOLS_TAKHFIFAN_INDEX = 109;


    /**
     * Request code for the reports web view, matched again in onActivityResult.
     */
    public static final int RQ_WEBVIEW = 210;

    private RecyclerView mRecyclerView;
    private ToolsRecyclerAdapter mAdapter;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_tools;
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.nav_li_tools), null, false);
        actionBar.setBackgroundColor(getResources().getColor(R.color.nivo3));
        actionBar.setDashBoardActionBar(false);
        return actionBar;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
        initAdapter();
    }

    /**
     * Runs on every resume, so badges and the subscription state are fresh each time the screen is
     * shown. initAdapter is called first so that mAdapter is set before it is filled below.
     */
    public void refreshData() {
        initAdapter();

        ArrayList<Tools> dataSet = new ArrayList<>();

        // Reminder counts are read for the active wallet only. They become the badge numbers on
        // the loan, budget and debt tiles, and every other tile passes 0.
        String walletId = GlobalParams.getActiveWallet().getWalletId();
        int remindedBudget = ReminderHelper.getBudgetReminderCounts(walletId);
        int remindedInstallment = ReminderHelper.getInstallmentReminderCounts(walletId);
        int remindedDebt = ReminderHelper.getDebtReminderCounts(walletId);

        // The order of these adds is the order the tiles are displayed in.
        dataSet.add(new Tools(getString(R.string.nav_li_tools_loan), getString(R.string.nav_li_tools_loan_description), R.drawable.ic_sign_installment, remindedInstallment, GraphicHelper.Gradient.Sky_Indigo, Fragment_Tools.TOOLS_LOAN_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_saving), getString(R.string.nav_li_tools_saving_description), R.drawable.ic_sign_saving, 0, GraphicHelper.Gradient.Lime_Spring, Fragment_Tools.TOOLS_SAVING_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_budget), getString(R.string.nav_li_tools_budget_description), R.drawable.ic_sign_budget, remindedBudget, GraphicHelper.Gradient.Caterpillar_Carrot, Fragment_Tools.TOOLS_BUDGET_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_export_excel), getString(R.string.nav_li_tools_export_excel_description), R.drawable.ic_sign_excel, 0, GraphicHelper.Gradient.Spring_Pine, Fragment_Tools.TOOLS_EXPORT_EXCEL_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_debt), getString(R.string.nav_li_tools_debt_description), R.drawable.ic_sign_debt, remindedDebt, GraphicHelper.Gradient.Coral_Magenta, Fragment_Tools.TOOLS_DEBT_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_cheque), getString(R.string.nav_li_tools_cheque_description), R.drawable.ic_sign_cheque, 0, GraphicHelper.Gradient.Sky_Sea, Fragment_Tools.TOOLS_CHEQUE_INDEX));
        dataSet.add(new Tools(getString(R.string.nav_li_tools_report), getString(R.string.nav_li_tools_report_description), R.drawable.ic_tools_report, 0, GraphicHelper.Gradient.Energy_Caterpillar, Fragment_Tools.TOOLS_REPORT_INDEX));

        dataSet.add(new Tools(getString(R.string.fragment_title_takhfifan), getString(R.string.takhfifan_fragment_description), R.drawable.ic_takhfifan_tools, 0, GraphicHelper.Gradient.Pink_magenta, Fragment_Tools.TOOLS_TAKHFIFAN_INDEX));

        // The status is handed to the adapter before the data, so the tiles are bound with the
        // current subscription state. clearAll followed by setDataSet replaces the old list, so
        // repeated resumes do not add duplicate tiles.
        subscription = SubscriptionHelper.getSubscription();
        mAdapter.setSubscriptionStatus(subscription.getStatus());
        mAdapter.clearAll();
        mAdapter.setDataSet(dataSet);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void initComponents() {
        mRecyclerView = mView.findViewById(R.id.rvLiTools);
    }

    /**
     * Does nothing while mRecyclerView is null or already has an adapter. Repeated calls from
     * refreshData therefore keep the existing layout manager and adapter instead of building new
     * ones. An existing mAdapter is reused, so only the first call creates it.
     */
    private void initAdapter() {
        if (mRecyclerView != null) {
            if (mRecyclerView.getAdapter() == null) {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setJustifyContent(1);
                mRecyclerView.setLayoutManager(flexboxLayoutManager);

                if (mAdapter == null)
                    mAdapter = new ToolsRecyclerAdapter(getContext(), recyclerViewEventListener);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Builds the reports address by appending the cloud user id, a fixed "mobile" platform marker
     * and the cloud session token to the base report URL. For example, a base ending in "?x=1"
     * becomes "?x=1&id=<user>&platform=mobile&token=<session>".
     */
    private String getReportsUrl() {
        String runningUrl = LinkHelper.getReportUrl();
        runningUrl += "&id=" + GlobalParams.getCloudUserId();
        runningUrl += "&platform=mobile";
        runningUrl += "&token=" + GlobalParams.getCloudSessionId();
        return runningUrl;
    }

    /**
     * Handles tile taps. Only onViewTapped has behaviour; the selection, data-change and
     * context-menu callbacks are left empty.
     */
    private BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int viewId, int position) {
            Tools tools = mAdapter.getItem(position);
            // The subscription check runs before any navigation, using the tapped tile's title.
            // When it fails, the tap is dropped.
            if (!isSubscriptionValid("NOT_INITIATED", tools.getTitle()))
                return;
            // Saving, budget, loan, debt and Excel taps each log an analytics event, push their
            // fragment and record a button click with the current time. The cheque branch pushes
            // its fragment but records no button click.
            if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_SAVING_INDEX) {
                NivoAnalyticsHelper.toolsSavingEvent();
                mFragmentNavigation.pushFragment(new Fragment_Saving(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.savingTools), System.currentTimeMillis());
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_BUDGET_INDEX) {
                NivoAnalyticsHelper.toolsBudgetEvent();
                mFragmentNavigation.pushFragment(new BudgetMainFragment(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.budgetTools), System.currentTimeMillis());
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_LOAN_INDEX) {
                NivoAnalyticsHelper.toolsLoanEvent();
                mFragmentNavigation.pushFragment(new Fragment_Loan_Master(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.installmentsTools), System.currentTimeMillis());
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_DEBT_INDEX) {
                NivoAnalyticsHelper.toolsDeptEvent();
                mFragmentNavigation.pushFragment(new Fragment_Debt(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.debtAndDemTools), System.currentTimeMillis());
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_CHEQUE_INDEX) {
                NivoAnalyticsHelper.toolsChequeEvent();
                mFragmentNavigation.pushFragment(new ChequeMainFragment(), null);
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_EXPORT_EXCEL_INDEX) {
                NivoAnalyticsHelper.toolsExportExcelEvent();
                mFragmentNavigation.pushFragment(new Fragment_ExportExcel(), null);
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.excelOutTools), System.currentTimeMillis());
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_CRYPTOCURRENCY_INDEX) {
                // This branch opens no screen. It logs two analytics events and shows an
                // informational dialog with the cryptocurrency title and description.
                NivoAnalyticsHelper.toolsCryptocurrencyEvent();
                NivoAnalyticsHelper.fakeDoor();
                AppHelper.commonDialog(getFragmentManager(), getActivity(), getString(R.string.nav_li_tools_cryptocurrency), getString(R.string.tools_cryptocurrency_dialog_description));
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_REPORT_INDEX) {
                NivoAnalyticsHelper.toolsReportEvent();
                // The web view gets the built URL and a title through the "URL" and "webViewTitle"
                // extras. It is started from the host activity with RQ_WEBVIEW, so the result is
                // delivered to that activity.
                Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                intent.putExtra("URL", getReportsUrl());
                intent.putExtra("webViewTitle", getString(R.string.nav_li_tools_report));
                requireActivity().startActivityForResult(intent, RQ_WEBVIEW);
            } else if (mAdapter.getItem(position).getToolsIndex() == Fragment_Tools.TOOLS_TAKHFIFAN_INDEX) {
                NivoAnalyticsHelper.toolsTakhfifanEvent();
                // Started without a request code, so no result comes back from this screen.
                Intent intent = new Intent(getContext(), Activity_Takhfifan.class);
                requireActivity().startActivity(intent);
            }

        }

        @Override
        public void onDataChanged(int type, int itemCount) {

        }

        @Override
        public void onItemSelectionChanged(int type, boolean isSelected) {

        }

        @Override
        public void onSelectionModeChanged(boolean isActive) {

        }

        @Override
        public void onContextMenuTapped(int menuResource, int actionMode) {

        }
    };

    /**
     * Acts only when the result is RESULT_OK, the request code is RQ_WEBVIEW, and the RETURN_TYPE
     * extra equals "budget". In that case it repeats the budget tile's steps: the analytics event,
     * pushing the budget fragment and logging the button click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RQ_WEBVIEW) {
                if (data.hasExtra(RETURN_TYPE) && data.getStringExtra(RETURN_TYPE).equals("budget")) {
                    NivoAnalyticsHelper.toolsBudgetEvent();
                    mFragmentNavigation.pushFragment(new BudgetMainFragment(), null);
                    dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.budgetTools), System.currentTimeMillis());
                }
            }
        }
    }
}
