/*
 * Lists the loans of the active wallet, split into current and archived groups under header rows,
 * and opens a loan's detail fragment when it is tapped. refreshData loads the list on a
 * ProgressTaskRunner through loadMainData and then shows either the list or an empty view. The
 * floating button starts loan creation after a subscription check and a write-privilege check. On
 * some subscription states the action bar gains an unlock icon that opens the subscription dialog.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.LoanMasterMainBoardListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemLoanArchive;
import com.pelrolio.personalaccounting.database.model.ListItemLoanCurrent;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Loan;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public class Fragment_Loan_Master extends Fragment_ToolsBase {

    private RecyclerView mDataRcv;
    private LoanMasterMainBoardListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Whatever view is tapped in a row, the handler only looks at the item at that position.
     * Header rows are neither current nor archived items, so tapping them does nothing.
     */
    private BaseRecyclerViewAdapter.RecyclerViewEventListener mClickListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {

        @Override
        public void onViewTapped(int viewID, int position) {
            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
                return;

            Object item = mAdapter.getItem(position);

            if (item instanceof ListItemLoanCurrent)
                onLoanClicked(((ListItemLoanCurrent) item).getLoan());
            else if (item instanceof ListItemLoanArchive)
                onLoanClicked(((ListItemLoanArchive) item).getLoan());

        }

        @Override
        public void onContextMenuTapped(int contextItem, int position) {

        }

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectedItemCount, boolean selectionMode) {

        }

        @Override
        public void onDataChanged(int actionType, int position) {

        }
    };

    private void addNewEntity() {
        // The button click is logged before the checks, so a blocked attempt is still recorded.
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newInstallmentsTools), System.currentTimeMillis());

        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
            return;

        // A shared wallet without write privilege for the cloud user gets an error dialog, and the
        // creation screen is not opened.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title),
                    message).show(getActivity().getSupportFragmentManager(), "error_message");

            return;
        }

        // Opens ActivityCU_Loan without extras or a result code. The new loan shows up when
        // refreshData runs again.
        startActivity(new Intent(getActivity(), ActivityCU_Loan.class));

    }

    private void initAdapter() {
        // Acting only when the RecyclerView has no adapter keeps the header decoration from being
        // added twice on repeated refreshes. The adapter instance itself survives when the view is
        // recreated.
        if (mDataRcv != null && mDataRcv.getAdapter() == null) {
            mDataRcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            if (mAdapter == null)
                mAdapter = new LoanMasterMainBoardListAdapter(getContext(), mClickListener);

            // The header decoration reads the headerPosition values that loadMainData stores on
            // each item.
            mDataRcv.addItemDecoration(LoanMasterMainBoardListAdapter.getHeaderItemDecoration(mDataRcv, mAdapter));
            mDataRcv.setAdapter(mAdapter);

        }
    }

    private void initBundleData() {

    }

    private void initComponents() {
        initFabView();
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_loan), getString(R.string.no_transaction_press_plus_button_loan));

        mDataRcv = (RecyclerView) mView.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getContext());

        mDataRcv.setLayoutManager(mLayoutManager);

        // The scroll listener comes from the base class and is attached once, when the view is
        // created.
        mDataRcv.addOnScrollListener(getRecyclerScrollListener());

    }

    /**
     * Builds the flat list for the adapter: a header plus current loans, then a header plus
     * archived loans. A group with no loans gets no header, and an empty wallet returns an empty
     * list.
     */
    private List<Object> loadMainData() {

        List<Object> allItems = new ArrayList<>();
        List<Object> realItemCurrent = new ArrayList<>();
        List<Object> realItemArchive = new ArrayList<>();
        int headerPositionCurrent = 0;
        int headerPositionArchive = 0;

        List<Loan> loanList = LoanDAO.selectAllByWalletId(GlobalParams.getActiveWallet().getWalletId());

        if (loanList.size() > 0) {
            ListItemSearchHeader itemHeaderArchive = new ListItemSearchHeader(getString(R.string.loan_archive));
            ListItemSearchHeader itemHeaderCurrent = new ListItemSearchHeader(getString(R.string.loan_current));

            for (Loan loan : loanList) {
                // A loan is archived only when its total amount equals the total of its paid
                // installments. Example: total 1000 with 1000 paid goes to the archive, while
                // total 1000 with 600 paid stays current.
                if (loan.getTotalAmount() == loan.getTotalAmountPaidInstallments()) {
                    realItemArchive.add(new ListItemLoanArchive(loan));
                } else {
                    realItemCurrent.add(new ListItemLoanCurrent(loan));
                }
            }

            if (realItemCurrent.size() > 0) {
                // Each header's position is its index in allItems. Example: with 3 current and 2
                // archived loans, the current header sits at 0, its loans at 1–3, the archive
                // header at 4 and the archived loans at 5–6.
                headerPositionCurrent = allItems.size();
                allItems.add(itemHeaderCurrent);
                allItems.addAll(realItemCurrent);
            }

            if (realItemArchive.size() > 0) {
                headerPositionArchive = allItems.size();
                allItems.add(itemHeaderArchive);
                allItems.addAll(realItemArchive);
            }

            // Each item records the index of its group's header, which the adapter's header
            // decoration uses.
            for (Object object : allItems) {
                if (object instanceof ListItemLoanCurrent)
                    ((ListItemLoanCurrent) object).setHeaderPosition(headerPositionCurrent);
                else if (object instanceof ListItemLoanArchive)
                    ((ListItemLoanArchive) object).setHeaderPosition(headerPositionArchive);
            }
        }

        return allItems;
    }

    /**
     * Only the loan id travels to Fragment_Loan_Detail, under the "EntityId" key that its
     * initBundle reads.
     */
    private void onLoanClicked(Loan item) {

        if (item != null) {

            Bundle bundle = new Bundle();
            bundle.putString("EntityId", item.getLoanId());

            mFragmentNavigation.pushFragment(new Fragment_Loan_Detail(), bundle);

        }
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar ab = new GeneralActionBar(getString(R.string.nav_li_tools_loan), null, true);
        ab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        return ab;
    }

    @Override
    public String getAddBtnTitle() {
        return getString(R.string.new_loan);
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {

            @Override
            public void onPreExecute(ProgressDialog dialog) {
                emptyListViewContainer.setVisibility(View.GONE);
                mDataRcv.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Object> onExecute(ProgressDialog dialog) {

                return loadMainData();
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<Object> data) {
                // An empty result hides both the list and the floating add button and shows the
                // empty view, whose own text prompts for a new loan. Data only reaches the adapter
                // when one exists.
                if (data == null || data.size() == 0) {
                    mDataRcv.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    mBtnFab.setVisibility(View.GONE);
                } else if (mAdapter != null) {
                    mDataRcv.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mBtnFab.setVisibility(View.VISIBLE);
                    // Clearing before setDataSet keeps rows from a previous load from staying in
                    // the list.
                    mAdapter.clearAll();
                    mAdapter.setDataSet(data);
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

                // For these four subscription statuses the action bar gets an unlock icon. Tapping
                // it shows the subscription dialog, with the "module_name" placeholder replaced by
                // the loan tool's name.
                if (getSubscription().getStatus().equals("NOT_INITIATED")
                        || getSubscription().getStatus().equals("TRIAL_ACTIVE")
                        || getSubscription().getStatus().equals("TRIAL_ENDED")
                        || getSubscription().getStatus().equals("PREMIUM_ENDED")) {

                    GeneralActionBar ab = mFragmentNavigation.getCurrentActionBar();
                    ab.setRightActionType(GeneralActionBar.RightActionType.CustomIcon);
                    ab.setRightActionIconRes(R.drawable.ic_unlock_white);
                    ab.setOnRightActionListener(() -> showSubscriptionDialog(
                            DrawableLoader.getDrawableByName(getContext(), "ic_subscription_character_3"),
                            getString(R.string.subscription_trial_message)
                                    .replace("module_name", getString(R.string.nav_li_tools_loan)),
                            getString(R.string.ok), "", getString(R.string.learn_more), false));

                    mFragmentNavigation.setActionBar(ab);
                }
            }
        };
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_tools_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        initBundleData();
        initComponents();
        initAdapter();
    }

    @Override
    public void onFabClick() {
        addNewEntity();
    }

    /**
     * initAdapter runs first so the adapter and its decoration are in place before the background
     * load fills them.
     */
    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "",
                FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
    }
}
