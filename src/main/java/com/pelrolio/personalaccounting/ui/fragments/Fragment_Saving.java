/*
 * Shows the savings of the active wallet as a list, and lets the user add a saving or start a
 * deposit or withdrawal on one of them. onCreateFragmentView finds the list view and attaches a
 * single adapter. refreshData then loads the savings through ProgressTaskRunner and switches
 * between the loading, empty and list views. Taps on a row go through recyclerViewEventListener to
 * either the search screen or the transaction activity. Adding a saving and starting a transaction
 * both require a valid subscription and write privilege on the active wallet.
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
import com.pelrolio.personalaccounting.adapter.SavingMainBoardListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionSaving;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public class Fragment_Saving extends Fragment_ToolsBase
{
    /**
     * Assigned in initComponents; it stays null until then, which is why initAdapter checks it
     * before use.
     */
    private RecyclerView mRecyclerView;

    /**
     * Created once and kept for the life of the fragment; each refresh clears and refills it
     * instead of building a new one.
     */
    private SavingMainBoardListAdapter mAdapter;

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_tools_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        // Must run before initAdapter, because initAdapter needs mRecyclerView to have been found
        // in the inflated view.
        initComponents();
        initAdapter();
    }

    private void addNewEntity()
    {
        // The click is logged before either check, so attempts that are then blocked are still
        // recorded.
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newSavingTools), System.currentTimeMillis());
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_saving)))
            return;

        // The current cloud user must be able to write to the active wallet; otherwise an error
        // dialog is shown and nothing is opened.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
        {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, getString(R.string.error_title), message).show(getActivity().getSupportFragmentManager(), "error_message");
            return;
        }
        Intent intent = new Intent(getContext(), ActivityCU_Saving.class);
        intent.putExtra("ActivityState", 2);
        // Started for a result under request code 2008, unlike startTransactionSaving, which uses
        // a plain startActivity.
        startActivityForResult(intent, 2008);
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionbar = new GeneralActionBar(getString(R.string.nav_li_tools_saving), null, true);
        actionbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        return actionbar;
    }

    @Override
    public String getAddBtnTitle() {
        return getString(R.string.new_saving);
    }

    @Override
    public void onFabClick() {
        addNewEntity();
    }

    private void initComponents() {
        initFabView();
        initLoadingView();
        // The two strings become the empty-list message and description shown when the wallet has
        // no savings.
        initEmptyView(getString(R.string.no_transaction_saving), getString(R.string.no_transaction_press_plus_button_saving));

        mRecyclerView = mView.findViewById(R.id.rv_list);
        // The scroll listener comes from the base class and is attached once, when the view is set
        // up.
        mRecyclerView.addOnScrollListener(getRecyclerScrollListener());

    }

    private void initAdapter()
    {
        // Makes the method safe to call repeatedly: refreshData calls it on every refresh, but
        // only the first call with no adapter attached sets the layout manager and adapter.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null)
        {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // An adapter kept from earlier is reattached instead of replaced, so a recreated list
            // view shows the same adapter instance.
            if (mAdapter == null)
                mAdapter = new SavingMainBoardListAdapter(getContext(), recyclerViewEventListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void refreshData() {
        initAdapter();
        // The adapter is ensured first because onPostExecute writes into mAdapter without a null
        // check.
        ProgressTaskRunner.newInstance(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false,false,getDialogWorkerExecuteFunction()).execute();
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Saving>> getDialogWorkerExecuteFunction()
    {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Saving>>() {
            @Override
            public List<Saving> onExecute(ProgressDialog progressBar) {
                // Returns every saving whose wallet id matches the active wallet; the result is
                // passed to onPostExecute as items.
                return SavingDAO.selectAllByWalletId(GlobalParams.getActiveWallet().getWalletId());
            }

            @Override
            public void onPreExecute(ProgressDialog progressBar)
            {
                // While loading, the empty view and the list are both hidden and only the loading
                // indicator shows.
                emptyListViewContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public void onPostExecute(ProgressDialog progressBar, List<Saving> items)
            {
                // Clearing first means a refresh replaces the rows rather than appending a second
                // copy.
                mAdapter.clearAll();
                // A null or empty result takes the else branch: for 0 savings, the empty container
                // is shown and the add button and list are hidden. With 3 savings, all 3 are added
                // and the list and button become visible.
                if (items != null && items.size() > 0)
                {
                    mAdapter.addRange(items);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mBtnFab.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    mBtnFab.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                // The loading view is hidden in both branches, so it never stays visible after a
                // load.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

                // For any of these four status strings, the action bar gets an unlock icon that
                // opens the subscription dialog. For any other status, the bar is left unchanged.
                if (getSubscription().getStatus().equals("NOT_INITIATED")
                        || getSubscription().getStatus().equals("TRIAL_ACTIVE")
                        || getSubscription().getStatus().equals("TRIAL_ENDED")
                        || getSubscription().getStatus().equals("PREMIUM_ENDED"))
                {
                    GeneralActionBar currentActionBar = mFragmentNavigation.getCurrentActionBar();
                    currentActionBar.setRightActionType(GeneralActionBar.RightActionType.CustomIcon);
                    currentActionBar.setRightActionIconRes(R.drawable.ic_unlock_white);
                    // The literal placeholder module_name in the trial message is replaced with
                    // the savings title.
                    currentActionBar.setOnRightActionListener(() -> showSubscriptionDialog(DrawableLoader.getDrawable(getContext(),"ic_subscription_character_3"), getString(R.string.subscription_trial_message).replace("module_name", getString(R.string.nav_li_tools_saving)), getString(R.string.ok), "", getString(R.string.learn_more), false));
                    mFragmentNavigation.setActionBar(currentActionBar);
                }
            }
        };
    }

    private void searchTransactions(Saving entity)
    {
        Bundle bundle = new Bundle();
        // Only EntityId is passed, so Fragment_SearchResult reads no chart-tab flag and shows just
        // the transactions tab.
        bundle.putSerializable("EntityId", entity.getSavingId());

        Fragment_SearchResult fragment_search = new Fragment_SearchResult();
        mFragmentNavigation.pushFragment(fragment_search, bundle);
    }

    private void startTransactionSaving(Saving entity, long saveType)
    {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_saving)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId()))
        {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, getString(R.string.error_title), message).show(getActivity().getSupportFragmentManager(), "error_message");
            return;
        }

        Intent intent = new Intent(getContext(), ActivityCU_TransactionSaving.class);
        intent.putExtra("savingId", entity.getSavingId());
        // A saveType of 207L opens the transaction screen in the expense state; any other value,
        // such as the 105L used for view id 200, opens it in the income state.
        intent.putExtra("DefaultViewState", (saveType == 207L) ? ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE : ActivityCU_TransactionBase.KEY_VIEW_STATE_INCOME);
        String message;
        message = getContext().getString(R.string.hint_saving_note_deposit_saving) + " " + entity.getSavingName();
        // The note, made of the deposit hint plus the saving name, is attached only on the income
        // path; the expense path opens without a note.
        if (saveType != 207L)
            intent.putExtra("Note", message);
        // Tells the transaction screen to lock the account, so the transaction stays tied to this
        // saving.
        intent.putExtra("AccountIsLocked", true);
        getContext().startActivity(intent);
    }

    /**
     * Only onViewTapped acts; the other callbacks are empty.
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onDataChanged(int selectedItemCount, int dataCount) {

        }

        @Override
        public void onViewTapped(int viewId, int position) {

            // The subscription check runs before the view id is examined, so a failed check blocks
            // the search path as well as the transaction paths.
            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_saving)))
                return;

            // A null item for the position means the tap does nothing.
            final Saving entity = mAdapter.getItem(position);
            if (entity != null)
            {
                // The view id selects the action. For example, view id 300 calls
                // startTransactionSaving with 207L, which opens the expense state with no note.
                if (viewId == 100)
                {
                    searchTransactions(entity);
                }
                else if (viewId == 200)
                {
                    startTransactionSaving(entity, 105L);
                }
                else if (viewId == 300)
                {
                    startTransactionSaving(entity, 207L);
                }
            }
        }

        @Override
        public void onContextMenuTapped(int viewId, int position) {}

        @Override
        public void onItemSelectionChanged(int totalSelectedItems, boolean isSelected) {

        }

        @Override
        public void onSelectionModeChanged(boolean newMode) {
        }
    };
}
