/*
 * Shows the active wallet's debts as a list split into an open section and a settled section, and
 * lets the user add a debt, pay one back or open its transactions. refreshData attaches the
 * adapter if needed and then runs a progress task. That task's callbacks show the loading view,
 * build the list with loadMainData, and then either fill the adapter or show the empty view; they
 * also set the action bar's SMS or unlock icon. mWalletId is stored while loading and later reused
 * to filter the transactions opened from a row. The static fragManager is taken from the activity
 * in initComponents and used by the static payBack for its error dialog, so payBack relies on a
 * view of this fragment having been created first.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.DebtMainBoardListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDebtDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemDebtArchive;
import com.pelrolio.personalaccounting.database.model.ListItemDebtCurrent;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionDebt;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public class Fragment_Debt extends Fragment_ToolsBase {
    private RecyclerView mDataRcv;
    /**
     * Wallet id captured by the last loadMainData call; showDebtTransactions filters by it, so it
     * reflects the wallet that was active at the last refresh.
     */
    private String mWalletId;
    /**
     * Static so that payBack, which has no instance, can show its error dialog; it is overwritten
     * each time initComponents runs.
     */
    private static FragmentManager fragManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private DebtMainBoardListAdapter mAdapter;

    /**
     * Logs the click before any check, so blocked attempts are counted too. It then stops if the
     * subscription check fails, and opens the create screen only when the current cloud user may
     * write to the active wallet; otherwise it shows an access error instead.
     */
    private void addNewEntity() {
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newDebtAndDemTools), System.currentTimeMillis());
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_debt)))
            return;
        if (GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            Intent intent = new Intent(getActivity(), ActivityCU_TransactionDebt.class);
            intent.putExtra("ActivityState", 2);
            getActivity().startActivity(intent);
        }
        else {
            String errorContent = "";
            errorContent += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, getString(R.string.error_title), errorContent)
                    .show(this.getFragmentManager(), "error_message");
        }
    }

    @Override
    public void refreshData() {
        // Called before the task so the adapter exists when onPostExecute fills it; initAdapter
        // does nothing once the list already has an adapter.
        initAdapter();
        ProgressTaskRunner.create(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, this.getDialogWorkerExecuteFunction()).execute();
    }

    @Override
    public String getAddBtnTitle() {
        return getString(R.string.new_debt);
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.nav_li_tools_debt), null, true);
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        return actionBar;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_tools_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
        initAdapter();
    }

    @Override
    public void onFabClick() {
        addNewEntity();
    }

    private void initAdapter() {
        // The getAdapter() null check lets this run on every refresh safely: without it, each call
        // would add another header decoration and set a new layout manager.
        if (mDataRcv != null && mDataRcv.getAdapter() == null) {
            mDataRcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            if (mAdapter == null)
                mAdapter = new DebtMainBoardListAdapter(getContext(), mClickListener);

            // The header decoration is built from this adapter, so the adapter must exist first,
            // and the decoration is added only once together with it.
            mDataRcv.addItemDecoration(DebtMainBoardListAdapter.getHeaderItemDecoration(mDataRcv, mAdapter));

            mDataRcv.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        initFabView();
        initLoadingView();
        initEmptyView(getString(R.string.no_debt_transaction), getString(R.string.no_debt_transaction_press_plus_button));
        // mView must already be inflated by the base class; the scroll listener also comes from
        // the base class.
        mDataRcv = mView.findViewById(R.id.rv_data);
        mLayoutManager = new LinearLayoutManager(getContext());
        mDataRcv.setLayoutManager(mLayoutManager);
        mDataRcv.addOnScrollListener(getRecyclerScrollListener());
        fragManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Does nothing unless reading bank SMS is enabled. If any transaction is stored under the
     * account id sms_transaction, the right icon opens those SMS transactions with
     * IsOpenDebtCrudWhenClickTransactions set. Otherwise, for the four listed subscription states,
     * the icon becomes an unlock sign that shows the subscription offer. In any other state the
     * action bar is left unchanged.
     */
    private void setSmsActionBar() {
        if (!GlobalParams.isSettingReadSmsBank())
            return;

        FilterGroup filters = new FilterGroup();
        filters.add("AccountId", "=", "sms_transaction");
        // Loads every matching row only to test whether at least one exists.
        if (AccTransactionDAO.selectAll(filters.getFilterString()).size() > 0) {
            GeneralActionBar actionBar = mFragmentNavigation.getCurrentActionBar();
            actionBar.setRightActionType(GeneralActionBar.RightActionType.CustomIcon);
            actionBar.setRightActionIconRes(R.drawable.ic_sign_group_sms_large);
            actionBar.setOnRightActionListener(() -> {
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsSmsTransactionView" , true);
                bundle.putBoolean("IsOpenDebtCrudWhenClickTransactions" , true);
                mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundle);

            });
            mFragmentNavigation.setActionBar(actionBar);
        }
        else if (getSubscription().getStatus().equals("NOT_INITIATED") ||
                getSubscription().getStatus().equals("TRIAL_ACTIVE") ||
                getSubscription().getStatus().equals("TRIAL_ENDED") ||
                getSubscription().getStatus().equals("PREMIUM_ENDED")) {
            GeneralActionBar actionBar = mFragmentNavigation.getCurrentActionBar();
            actionBar.setRightActionType(GeneralActionBar.RightActionType.CustomIcon);
            actionBar.setRightActionIconRes(R.drawable.ic_unlock_white);
            actionBar.setOnRightActionListener(() -> {
                // The placeholder text module_name in the message is replaced with the debt tool's
                // title.
                showSubscriptionDialog(DrawableLoader.getDrawable(getContext(), "ic_subscription_character_3"), getString(R.string.subscription_trial_message).replace("module_name", getString(R.string.nav_li_tools_debt)), getString(R.string.ok), "", getString(R.string.learn_more), false);
            });
            mFragmentNavigation.setActionBar(actionBar);
        }
    }

    /**
     * onPreExecute hides the list and the empty view and starts the loading indicator; the list
     * returned by onExecute reaches onPostExecute as result.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public List<Object> onExecute(ProgressDialog dialog) {
                return loadMainData();
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<Object> result) {
                // Runs on every refresh, so the right icon follows the current SMS data and
                // subscription state.
                setSmsActionBar();
                // A null or empty result hides both the list and the add button and shows the
                // empty view.
                if (result == null || result.size() == 0) {
                    mDataRcv.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    mBtnFab.setVisibility(View.GONE);;
                } else {
                    // Data is applied only when the adapter exists; the old items are cleared
                    // before the new set is given and the adapter is notified.
                    if (mAdapter != null) {
                        mDataRcv.setVisibility(View.VISIBLE);
                        emptyListViewContainer.setVisibility(View.GONE);
                        mBtnFab.setVisibility(View.VISIBLE);
                        mAdapter.clearAll();
                        mAdapter.setDataSet(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Reached in both branches, so the loading view is hidden after every load.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }

            @Override
            public void onPreExecute(ProgressDialog dialog) {
                mDataRcv.setVisibility(View.GONE);
                emptyListViewContainer.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }
        };
    }

    /**
     * Builds an optional Current header followed by open debts, then an optional Finished header
     * followed by settled debts; with no debts for the wallet the returned list is empty.
     */
    private List<Object> loadMainData() {
        List<Object> result = new ArrayList<>();
        List<ListItemSearchDebt> debtTransactions;
        List<Object> currentDebts = new ArrayList<>();
        List<Object> archiveDebts = new ArrayList<>();
        mWalletId = GlobalParams.getActiveWallet().getWalletId();

        debtTransactions = AccTransactionDebtDAO.selectAllDebts(mWalletId);
        if (debtTransactions.size() > 0) {
            ListItemSearchHeader currentDebtHeader = new ListItemSearchHeader(getString(R.string.debt_current));

            ListItemSearchHeader archiveDebtHeader = new ListItemSearchHeader(getString(R.string.debt_finished));
            for (int i = 0; i < debtTransactions.size(); i++) {
                ListItemSearchDebt transaction = debtTransactions.get(i);

                // A total of exactly zero counts as settled; any other value, positive or
                // negative, stays in the current section.
                if (transaction.getTotalAmount() == 0) {
                    ListItemDebtArchive listItem = new ListItemDebtArchive(debtTransactions.get(i));
                    archiveDebts.add(listItem);
                } else {
                    ListItemDebtCurrent listItem = new ListItemDebtCurrent(debtTransactions.get(i));
                    currentDebts.add(listItem);
                }
            }
            if (currentDebts.size() > 0) {
                result.add(currentDebtHeader);
                result.addAll(currentDebts);
            }
            if (archiveDebts.size() > 0) {
                result.add(archiveDebtHeader);
                result.addAll(archiveDebts);
            }
            //set section position
            for (Object item : result) {
                // Each item records the index of its section header: current items point to 0, and
                // archive items point to currentDebts.size() + 1, or to 0 when there is no current
                // section. For example, 3 open and 2 settled debts give [header, c, c, c, header,
                // a, a], so the archive items get 3 + 1 = 4.
                if (item instanceof ListItemDebtCurrent)
                    ((ListItemDebtCurrent) item).setHeaderPosition(0);
                else if (item instanceof ListItemDebtArchive)
                    ((ListItemDebtArchive) item).setHeaderPosition(currentDebts.size() > 0 ? currentDebts.size() + 1 : 0);
            }
        }
        return result;
    }

    /**
     * A tap on a row opens that debt's transactions, and the context menu offers pay back for open
     * debts; selection and data-change events are ignored.
     */
    private BaseRecyclerViewAdapter.RecyclerViewEventListener mClickListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int viewId, int position) {
            // Any item that is not a current debt is handled as an archived one.
            Object o = mAdapter.getItem(position);
            if (o instanceof ListItemDebtCurrent)
                showDebtTransactions(((ListItemDebtCurrent) o).getTransaction());
            else
                showDebtTransactions(((ListItemDebtArchive) o).getTransaction());
        }

        @Override
        public void onContextMenuTapped(int position, int menuId) {
            // The subscription gate applies to every context menu action.
            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_debt)))
                return;
            Object o = mAdapter.getItem(position);
            // 101: pay back action
            if (menuId == 101) {
                // Archived debts are skipped here, so pay back starts only from an open debt.
                if (o instanceof ListItemDebtCurrent)
                    Fragment_Debt.payBack(((ListItemDebtCurrent) o).getTransaction(), getActivity());
            }
        }

        @Override
        public void onItemSelectionChanged(int count, boolean selected) {

        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionMode) {

        }

        @Override
        public void onDataChanged(int totalItemCount, int dataSetChanges) {

        }
    };

    /**
     * Static so it can be started with any activity; the error path still uses the fragManager
     * stored by this fragment's initComponents.
     */
    public static void payBack(ListItemSearchDebt transaction, Activity activity) {

        if (GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            Intent intent = new Intent(activity, ActivityCU_TransactionDebt.class);
            intent.putExtra("ActivityState", 2);

            // Contact and amounts are passed only when the debt has a non-empty people id string;
            // otherwise the editor is started without these extras.
            if (transaction.getPeopleIds() != null && transaction.getPeopleIds().length() > 0) {
                intent.putExtra("ContactId", transaction.getPeopleIds());

                intent.putExtra("MoneyValue", transaction.getTotalAmount());
                // MaxMoneyValue is the negated total: a total of -250.0 gives 250.0, and 250.0
                // gives -250.0.
                intent.putExtra("MaxMoneyValue", transaction.getTotalAmount() * -1.0);
            }
            activity.startActivity(intent);
        } else {
            String errorContent = "";
            errorContent += "- " + NivoApplication.getAppContext().getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, NivoApplication.getAppContext().getString(R.string.error_title), errorContent)
                    .show(fragManager, "error_message");
        }
    }

    private void showDebtTransactions(ListItemSearchDebt transaction) {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_debt)))
            return;
        // Scopes the search screen to mWalletId from the last load, and passes the debt's people
        // ids and name with IsDebtView set.
        FilterGroup filters = new FilterGroup();
        filters.add("WalletId", "=", mWalletId);

        Bundle bundle = new Bundle();
        bundle.putSerializable("EntityId", transaction.getPeopleIds());
        bundle.putString("ContactName", transaction.getPeopleName());
        bundle.putSerializable("FilterList", filters);
        bundle.putBoolean("IsDebtView", true);
        mFragmentNavigation.pushFragment(new Fragment_SearchResult(), bundle);

    }
}
