/*
 * Shows the active wallet's budgets for a chosen date period in a list, and lets the user add,
 * edit, delete or open them. The date navigator reports a period through OnDatePeriodChanged,
 * which stores mFromDate and mToDate, rebuilds the empty-list view and, when asked, calls
 * refreshData. refreshData runs a progress task: onPreExecute shows the loading view, onExecute
 * builds rows of reminders, an optional header and budgets, and onPostExecute fills the adapter
 * and switches views. Taps on rows reach the fragment through recyclerViewEventListener, keyed by
 * action id. Add, edit, tap and delete all read mFromDate and mToDate, so they rely on a period
 * having been reported first.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.BudgetMainBoardListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetHeader;
import com.pelrolio.personalaccounting.database.model.ListItemReminder;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Budget;
import com.pelrolio.personalaccounting.ui.components.DateNavigationCustomView;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;
import unnamed.DrawableLoader;

public class Fragment_Budget extends Fragment_ToolsBase implements DateNavigationCustomView.OnDateNavigationClickListener {
    public DateNavigationCustomView dateNav;
    public RecyclerView mRecyclerView;
    public BudgetMainBoardListAdapter mAdapter;

    /**
     * Bounds of the selected period. They stay null until OnDatePeriodChanged runs, and the query,
     * the filters and the create or edit intents all read them.
     */
    public PersianCalendar mFromDate;
    public PersianCalendar mToDate;


    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.nav_li_tools_budget),
                null, true);
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        return actionBar;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_tools_budget_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        // initComponents must run first because initAdapter does nothing while mRecyclerView is
        // still null.
        initComponents();
        initAdapter();
    }

    @Override
    public void onFabClick() {
        addNewEntity();
    }

    @Override
    public void refreshData() {
        // The guard in initAdapter makes this call cheap when an adapter is already attached, so
        // refreshing repeatedly never swaps the adapter.
        initAdapter();

        // The callback's three hooks carry all of the loading, querying and view switching. The
        // runner here only gets an empty message and two false flags.
        ProgressTaskRunner<List<Object>> dialogHelper = ProgressTaskRunner.create(
                getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction());


        dialogHelper.execute();
    }

    private void initComponents() {

        initLoadingView();

        emptyListViewContainer = mView.findViewById(R.id.emptyListViewContainer);
        mRecyclerView = mView.findViewById(R.id.rcvData);

        dateNav = mView.findViewById(R.id.dateNav);
        // Registering this listener is what makes OnDatePeriodChanged, and with it the first load,
        // happen.
        dateNav.setOnTabBarClickListener(this);
        dateNav.setViewType(3, false);
    }

    /**
     * Attaches a layout manager and the adapter only when the recycler exists and has none.
     * mAdapter is created once and reused, so rows, positions and the delete loop all read the
     * same instance.
     */
    private void initAdapter() {
        //init main board list adapter
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            if (mAdapter == null)
                mAdapter = new BudgetMainBoardListAdapter(getContext(), recyclerViewEventListener);

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {


        @Override
        public void onViewTapped(int actionId, int pos) {
            // Every action id is blocked here when the subscription check fails, and nothing else
            // happens.
            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
                return;

            // 100 opens the tapped budget's transactions, 400 removes a reminder row, 200 opens
            // the editor and 300 asks to delete all budgets. Any other id is ignored.
            if (actionId == 100) {//Item tapped
                //showTransactionsInSearchResultFragment
                Budget budget = (Budget) mAdapter.getItem(pos);
                showBudgetTransaction(budget);


            } else if (actionId == 400) {
                ListItemReminder reminder = (ListItemReminder) mAdapter.getItem(pos);
                removeAlert(reminder, pos);
            } else if (actionId == 200) {
                editEntity();
            } else if (actionId == 300) {
                deleteAllEntity();
            }
        }

        @Override
        public void onItemSelectionChanged(int position, boolean selected) {

        }

        @Override
        public void onSelectionModeChanged(boolean isActive) {

        }

        @Override
        public void onDataChanged(int itemsCount, int selectedItemsCount) {

        }

        @Override
        public void onContextMenuTapped(int id, int pos) {

        }

    };

    /**
     * Removes only the in-memory reminder row, not any stored budget, and then clears the
     * reminder's notification by the budget id. The reminder's entity must be a Budget, or the
     * cast fails.
     */
    private void removeAlert(ListItemReminder reminder, int pos) {
        Budget entity = (Budget) reminder.getEntity();

        // The row is removed from the data set before notifyItemRemoved, so the adapter's count
        // already matches what the notification reports.
        mAdapter.getDataSet().remove(pos);
        mAdapter.notifyItemRemoved(pos);
        ReminderHelper.removeNotificationFromAppVariable(entity.getBudgetId());
    }

    private void deleteAllEntity() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
            return;


        DialogFragment dialog;
        FragmentManager manager;
        String tag;
        // Users without write privilege on a shared wallet get an error message instead of the
        // confirmation.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String msg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), msg);
            manager = getActivity().getSupportFragmentManager();
            tag = "error_message";
        } else {
            // 3001 is the confirmation's request code. Only a Yes answer deletes anything.
            dialog = YesNoDialog.getNewInstance(3001,
                    "توجه", getString(R.string.delete_all_budget_question),
                    getString(R.string.dialog_yes_button_title), getString(R.string.dialog_no_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnCancelDialogResult(int requestCode, Object entity) {

                        }

                        @Override
                        public void OnYesDialogResult(int requestCode, Object entity, boolean option) {
                            // Walks the adapter's current rows and skips reminders and the header.
                            // So it deletes only the budgets loaded for the shown period, not
                            // every budget of the wallet, and then reloads through refreshData.
                            List<Object> dataList = mAdapter.getDataSet();
                            for (Object entity1 : dataList) {
                                if (entity1 instanceof Budget) {
                                    BudgetDAO.deleteById(((Budget) entity1).getBudgetId());
                                }
                            }
                            refreshData();
                        }


                        @Override
                        public void OnNoDialogResult(int requestCode, Object entity) {

                        }
                    },
                    null,
                    true
            );
            // The error dialog uses the activity's fragment manager, while the confirmation uses
            // this fragment's manager.
            manager = getFragmentManager();
            tag = "DeleteBudget";
        }

        dialog.show(manager, tag);

    }

    private void editEntity() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String msg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title), msg)
                    .show(getActivity().getSupportFragmentManager(), "error_message");
        } else {
            // The editor gets the current period and ActivityState 1. Unlike addNewEntity, it is
            // started without a result request.
            Intent intent = new Intent(getContext(), ActivityCU_Budget.class);
            intent.putExtra(ActivityCU_Budget.KEY_FROM_DATE, mFromDate.getTimeInMillis());
            intent.putExtra(ActivityCU_Budget.KEY_TO_DATE, mToDate.getTimeInMillis());
            intent.putExtra("ActivityState", 1);
            getContext().startActivity(intent);
        }
    }

    private void showBudgetTransaction(Budget budget) {

        Bundle argument = new Bundle();
        FilterGroup filters = new FilterGroup();

        // An OR group matches the budget's own account or any child account returned by
        // AccountDAO. For example, a budget on account 5 with children 7 and 9 gives AccountId =
        // 5, 7 or 9.
        FilterGroup OrFG = new FilterGroup();
        OrFG.setFilterType(FilterGroup.FilterType.Or);
        List<Account> accountsInBudget = AccountDAO.selectAllChildren(budget.getAccountId());

        OrFG.add("AccountId", "=", budget.getAccountId());

        for (Account account : accountsInBudget) {
            OrFG.add("AccountId", "=", account.getAccountId());
        }

        filters.add(OrFG);

        // Both date bounds are inclusive and sit beside the OR group in the outer FilterGroup.
        // This limits the search to transactions within the shown period.
        filters.add("RegGeDate", ">=", Long.valueOf(mFromDate.getTimeInMillis()));
        filters.add("RegGeDate", "<=", Long.valueOf(mToDate.getTimeInMillis()));

        Fragment_SearchResult fragment_searchResult = new Fragment_SearchResult();
        fragment_searchResult.setActionBar(budget.getAccountName(), 0);
        // The search fragment receives the whole filter tree as one serializable argument and
        // shows the budget's account name in its bar.
        argument.putSerializable("FilterList", filters);
        mFragmentNavigation.pushFragment(fragment_searchResult, argument);

    }

    //dateTabBarClickListener
    @Override
    public void OnDatePeriodChanged(PersianCalendar myFromDate, PersianCalendar myToDate, boolean doSendNotify) {
        // Stores new calendar instances built from the reported ones instead of keeping the
        // caller's objects.
        mFromDate = new PersianCalendar(myFromDate);
        mToDate = new PersianCalendar(myToDate);

        // Runs even when doSendNotify is false, because its hint and button depend on mToDate.
        updateEmptyView();

        if (doSendNotify)
            refreshData();
    }

    //empty list background view
    @Override
    public String getAddBtnTitle() {
        return getString(R.string.new_budget);
    }

    private void updateEmptyView() {
        // If the period ends before now, for example yesterday, the flag is false. The empty view
        // then shows no hint, no add button and no click listener, so past periods offer no add
        // action.
        boolean isToDateGreaterThanToday = mToDate.getTimeInMillis() >= System.currentTimeMillis(); //false: past date

        // The old view is cleared first, so the container always holds exactly one empty-list
        // view.
        emptyListViewContainer.removeAllViews();
        View emptyListBackgroundView = EmptyListBackgroundViewHelper.getEmptyListBackgroundView(
                getActivity(),
                getString(R.string.no_transaction_budget),
                isToDateGreaterThanToday ? getString(R.string.no_transaction_press_plus_button_budget) : "",
                "",
                isToDateGreaterThanToday ? getAddBtnTitle() : "",
                isToDateGreaterThanToday ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFabClick();
                    }
                } : null);

        emptyListViewContainer.addView(emptyListBackgroundView);
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {

        ProgressTaskRunner.ProgressTaskCallback<List<Object>> workerFunction = new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public List<Object> onExecute(ProgressDialog dialog) {
                Wallet wallet = GlobalParams.getActiveWallet();
                List<Object> list = new ArrayList<>();

                // The null last argument is passed through as given. Budgets come only from the
                // active wallet and the stored period.
                List<Budget> dataList = BudgetDAO.selectByDate(wallet.getWalletId(), mFromDate.getTimeInMillis(), mToDate.getTimeInMillis(), null);
                if (dataList != null && dataList.size() > 0) {
                    // Rows are ordered as reminders first, then the header, then the budgets. If
                    // the query returns null or nothing, the method returns an empty list, which
                    // onPostExecute shows as the empty view.
                    List<ListItemReminder> reminderList = ReminderHelper.getAllBudgetRemindersByBudgetId(dataList);
                    if (reminderList != null && reminderList.size() > 0) {
                        list.addAll(reminderList);
                    }

                    ListItemBudgetHeader listItemBudgetHeader = new ListItemBudgetHeader(dataList);
                    // The header is left out when the summed budget amount is zero, so a list can
                    // start directly with budget rows.
                    if (listItemBudgetHeader.getAllBudgetAmount() != 0) {
                        list.add(listItemBudgetHeader);
                    }
                    list.addAll(dataList);

                }
                return list;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<Object> result) {
                // The adapter is cleared before adding, so a reload replaces the rows rather than
                // adding duplicates.
                mAdapter.clearAll();
                if (result != null && result.size() > 0) {
                    mAdapter.addRange(result);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

                // Returns early unless the subscription status is one of these four values. Only
                // those statuses get the unlock icon on the action bar.
                if (!getSubscription().getStatus().equals("NOT_INITIATED") && !getSubscription().getStatus().equals("TRIAL_ACTIVE") && !getSubscription().getStatus().equals("TRIAL_ENDED") && !getSubscription().getStatus().equals("PREMIUM_ENDED"))
                    return;

                final GeneralActionBar bar = mFragmentNavigation.getCurrentActionBar();
                bar.setRightActionType(GeneralActionBar.RightActionType.CustomIcon);
                bar.setRightActionIconRes(R.drawable.ic_unlock_white);
                // The tapped icon opens the subscription dialog, with the module name replacing
                // the module_name placeholder in the trial message.
                bar.setOnRightActionListener(() -> {
                    showSubscriptionDialog(DrawableLoader.getDrawableByName(getContext(), "ic_subscription_character_3"),
                            getString(R.string.subscription_trial_message).replace("module_name", getString(R.string.nav_li_tools_budget)),
                            getString(R.string.ok), "", getString(R.string.learn_more), false);
                });
                mFragmentNavigation.setActionBar(bar);
            }

            @Override
            public void onPreExecute(ProgressDialog dialog) {
                // Both the list and the empty view stay hidden while loading. onPostExecute then
                // shows exactly one of them and hides the loading view.
                emptyListViewContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }
        };

        return workerFunction;
    }

    //region add new entity
    private void addNewEntity() {
        // The button click is logged before the subscription and privilege checks, so blocked
        // attempts are counted too.
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newBudgetTools), System.currentTimeMillis());

        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_budget)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String msg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title), msg)
                    .show(getActivity().getSupportFragmentManager(), "error_message");
        } else {
            Intent intent = new Intent(getContext(), ActivityCU_Budget.class);
            intent.putExtra(ActivityCU_Budget.KEY_FROM_DATE, mFromDate.getTimeInMillis());
            intent.putExtra(ActivityCU_Budget.KEY_TO_DATE, mToDate.getTimeInMillis());
            // ActivityState 2 here, versus 1 in editEntity, distinguishes creating from editing.
            // The result comes back under request code 2007.
            intent.putExtra("ActivityState", 2);
            startActivityForResult(intent, 2007);
        }
    }
    //endregion
}
