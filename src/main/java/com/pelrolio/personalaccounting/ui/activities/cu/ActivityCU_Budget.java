/*
 * Lets the user create or edit the per-account budgets of one period in the active wallet.
 * initBundleData reads the period's start and end millis, and any passed budget list, into
 * mEntity. loadComponentsValues then loads the wallet's saved budgets for the period, creates the
 * adapter and fills it with one row per account, each starting at amount 0. Tapping a row opens an
 * amount dialog or clears the amount, and each change recomputes the total. On done, state 2
 * inserts every nonzero row, while other states compare the rows with mEntity to delete, update or
 * insert budgets.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccountBudgetListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.ListItemBudgetAccount;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;

public class ActivityCU_Budget extends ActivityCU_Base<List<Budget>> {
    /**
     * The extras under these keys carry the period bounds as millisecond timestamps, read with
     * getLong.
     */
    public static String KEY_FROM_DATE = "keyFromDate";
    public static String KEY_TO_DATE = "keyToDate";

    public PersianCalendar mStartDate;
    public PersianCalendar mEndDate;
    public Wallet mSelectedWallet;

    public TextView txtBudgetQuestion;
    public TextView txtTotalAmount;

    public AccountBudgetListAdapter mAdapter;
    public RecyclerView mRecyclerView;

    private void initAdapter() {
        // Created only once, so initData can refill the same adapter without attaching a new one
        // to the RecyclerView.
        if (mAdapter == null) {
            mAdapter = new AccountBudgetListAdapter(this, recyclerViewEventListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Linear search for the first budget in mEntity with the given account id. It returns -1 when
     * mEntity is null or nothing matches, and doneActivity reads -1 as a row with no saved budget.
     */
    private int findEntityIndex(String accountId) {
        if (mEntity != null) {
            for (int i = 0; i < mEntity.size(); i++) {
                if (mEntity.get(i).getAccountId().equals(accountId))
                    return i;
            }
        }
        return -1;
    }

    private void initData() {
        String filter = FilterHelper.getAccountFilter(2L,
                "",
                false,
                mSelectedWallet.getWalletId(),
                Fragment_Account.LockedAccountType.JustOther).getFilterString();


        List<Account> allAccounts = AccountDAO.selectAll(filter, false);
        // With no account to budget there is nothing to edit, so an error dialog is shown and the
        // activity finishes.
        if (allAccounts.size() == 0) {
            MessageDialog.getNewInstance(0,
                    getString(R.string.error_title),
                    getString(R.string.no_transaction_account))
                    .show(getSupportFragmentManager(), "error_message");

            finish();
        } else {
            List<ListItemBudgetAccount> listAccounts = new ArrayList<>();

            for (Account account : allAccounts) {
                // Rows start at 0; mEntity, when present, is handed to the adapter before the
                // refresh below.
                listAccounts.add(new ListItemBudgetAccount(account, 0));
            }

            mAdapter.clearAll();
            mAdapter.setDataSet(listAccounts);

            if (mEntity != null)
                mAdapter.setAllBudgets(mEntity);

            mAdapter.notifyDataSetChanged();

            updateTotalAmount();
        }
    }

    /**
     * Sums the amount of every row, so two rows at 150000 and 50000 show 200000, formatted as
     * currency.
     */
    private void updateTotalAmount() {
        double total = 0;
        for (ListItemBudgetAccount listItemBudgetAccount : mAdapter.getDataSet()) {
            total += listItemBudgetAccount.getAmount();
        }

        txtTotalAmount.setText(CurrencyFormatter.format(total));
    }

    private void selectAmount(final ListItemBudgetAccount listItem, final int pos) {
        // The prompt replaces the literal placeholder accountName in the string resource with the
        // row's account name, and the row's current amount is passed as the dialog's starting
        // value.
        NumberSelectionDialog numberSelectionDialog = NumberSelectionDialog.getNewInstance(
                0,
                getString(R.string.select_budget_amount_dialog).replace("accountName", listItem.getAccount().getAccountName()),
                new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                    @Override
                    public void OnCancelDialog(int dialogId) {
                    }

                    @Override
                    public void OnNumberSelected(int dialogId, double selectedNumber) {
                        // Negative values are ignored and leave the row unchanged. pos was
                        // captured when the dialog opened, so it must still point at the same row
                        // when the result arrives.
                        if (selectedNumber >= 0) {
                            //set amount and update
                            mAdapter.getItem(pos).setAmount(selectedNumber);
                            mAdapter.notifyDataSetChanged();

                            //update total
                            updateTotalAmount();
                        }
                    }
                }, listItem.getAmount(), false, false, false);

        numberSelectionDialog.show(getSupportFragmentManager(), "amount_dialog");
    }

    // region init
    @Override
    public void initDataBinding() {

    }

    @Override
    public void initEntity() {
        // Starts with an empty list so that findEntityIndex and the adapter see a non-null list
        // even when no budgets are loaded or passed in.
        mEntity = new ArrayList<>();
    }

    @Override
    public String getActionBarTitle() {
        // state 2 is creating a new budget
        return getString(mActivityState.intValue() == 2 ?
                R.string.title_activity_cu_new_budget :
                R.string.title_activity_cu_edit_budget);
    }

    @Override
    public void initComponents() {
        super.initComponents();

        txtBudgetQuestion = findViewById(R.id.txtBudgetQuestion);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        mRecyclerView = findViewById(R.id.rcvData);

        FontHelper.setViewTextStyleTypeFace(txtBudgetQuestion);
        FontHelper.setViewDigitTypeFace(txtTotalAmount);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initBundleData() {
        super.initBundleData();

        //get arguments data
        Bundle args = getIntent().getExtras();

        // Without extras the dates stay null, and validateActivity then rejects saving.
        if (args != null) {
            // set start date and end date
            if (args.containsKey(KEY_FROM_DATE))
                (mStartDate = new PersianCalendar()).setTimeInMillis(args.getLong(KEY_FROM_DATE));

            if (args.containsKey(KEY_TO_DATE))
                (mEndDate = new PersianCalendar()).setTimeInMillis(args.getLong(KEY_TO_DATE));

            // A budget list passed under Entity replaces the one from initEntity, though
            // loadComponentsValues may replace it again.
            if (args.containsKey("Entity"))
                mEntity = (List<Budget>) args.getSerializable("Entity");

        }
    }

    @Override
    public void loadComponentsValues() {
        // The active wallet is read here, so initData and the save methods depend on this method
        // running first. It also needs the views set up in initComponents.
        mSelectedWallet = GlobalParams.getActiveWallet();

        if (mStartDate != null)
            txtBudgetQuestion.setText(getString(R.string.question_budget_month)
                    .replace("monthName", mStartDate.getPersianMonthName())
            );

        //bind budget amount to accounts
        FilterGroup filterGroup = new FilterGroup();
        // The else branch below uses this wallet-only filter to check whether the wallet has any
        // budgets at all.
        filterGroup.add("WalletId", "=", mSelectedWallet.getWalletId());

        // state 1 is editing the budgets of an existing period
        if (mActivityState.intValue() == 1 && mStartDate != null && mEndDate != null) {
            // Keeps only budgets lying wholly inside the period: starting on or after mStartDate
            // and ending on or before mEndDate.
            filterGroup = new FilterGroup(filterGroup);
            filterGroup.add("WalletId", "=", mSelectedWallet.getWalletId());
            filterGroup.add("BudgetStartDate", ">=", Long.valueOf(mStartDate.getTimeInMillis()));
            filterGroup.add("BudgetEndDate", "<=", Long.valueOf(mEndDate.getTimeInMillis()));

            mEntity = BudgetDAO.selectAll(filterGroup.getFilterString());
        } else if (mStartDate != null && mEndDate != null && BudgetDAO.getCountItems(filterGroup.getFilterString()) > 0) {
            // In every other state with both dates set, budgets for the period are loaded through
            // the account view, but only when the wallet already has some budget. Otherwise
            // mEntity stays as it was initialized or passed in.
            mEntity = BudgetDAO.selectAllByBudgetAccountView(mSelectedWallet.getWalletId(), mStartDate.getTimeInMillis(), mEndDate.getTimeInMillis());
        }

        // The adapter must exist before initData, which clears and fills it.
        initAdapter();
        initData();
    }

    @Override
    public boolean validateActivity() {
        // Each failed check appends its own "- " line, so a single dialog lists all problems at
        // once.
        boolean isValid = true;
        String msg = "";

        // A zero result means there is no budget amount to save.
        if (mAdapter.getAllAmountBudgets() == 0) {
            isValid = false;
            msg += "- " + getString(R.string.error_msg_zero_budget) + "\n";
        }

        if (mSelectedWallet != null) {
            // This check runs only when a wallet is selected; a null wallet skips it.
            if (!mSelectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
                isValid = false;
                msg += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            }
        }

        if ((mStartDate == null) || (mEndDate == null)) {
            isValid = false;
            msg += "- " + getString(R.string.error_msg_date_period_incorrect) + "\n";
        }

        if (msg.length() > 0) {
            MessageDialog.getNewInstance(
                    0,
                    getString(R.string.error_title),
                    msg)
                    .show(getSupportFragmentManager(), "error_message");
        }

        return isValid;
    }
    // endregion

    @Override
    public void hideKeyboard(Activity activity) {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_budget;
    }

    @Override
    public void doneActivity() {
        // A new period has no saved budgets to compare against, so each row with a nonzero amount
        // becomes a new budget.
        if (mActivityState.intValue() == 2) {
            for (ListItemBudgetAccount listItem : mAdapter.getDataSet()) {
                if (listItem.getAmount() != 0) {
                    insertEntity(listItem);
                }
            }
        } else {
            for (ListItemBudgetAccount listItem : mAdapter.getDataSet()) {
                // Rows are matched to saved budgets by account id. A match with amount 0 deletes
                // the budget and drops its reminder; a nonzero amount updates it and rechecks the
                // spend notification.
                int idx = findEntityIndex(listItem.getAccount().getAccountId());
                if (idx != -1) {
                    Budget originBudget = mEntity.get(idx);
                    if (listItem.getAmount() == 0) { //decided to remove
                        BudgetDAO.deleteById(originBudget.getBudgetId(), true);
                        ReminderHelper.removeNotificationFromAppVariable(originBudget.getBudgetId());
                    } else { //decided to modify
                        originBudget.setBudgetAmount(listItem.getAmount());
                        BudgetDAO.update(originBudget, true);
                        NotificationHelper.checkAndCreateBudgetSpendNotification(this, originBudget);
                    }
                } else { //decided to add a new one
                    // Unmatched rows at 0 are skipped, so clearing an unsaved row creates nothing.
                    if (listItem.getAmount() > 0) {
                        insertEntity(listItem);
                    }
                }
            }
        }

        Intent i = new Intent();
        // Result code 1 is set even when no row changed.
        setResult(1, i);
        finish();
    }

    private void insertEntity(ListItemBudgetAccount listItem) {
        Account account = listItem.getAccount();

        // The budget id is left empty, and the period bounds come from mStartDate and mEndDate,
        // which must be non-null; validateActivity rejects a missing date.
        Budget budget = new Budget(
                "",
                account.getAccountId(),
                account.getAccountName(),
                account.getImageId(),
                account.getGroupId(),
                mStartDate.getTimeInMillis(),
                mEndDate.getTimeInMillis(),
                listItem.getAmount(),
                0,
                mSelectedWallet.getWalletId(),
                0.0,
                0.0,
                0L,
                0L,
                "",
                "",
                "",
                ""
        );

        BudgetDAO.insert(budget, true);
        AnalyticsTrackHelper.trackEvent("Entity", "Created", "Budget");
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onItemSelectionChanged(int position, boolean selectOn) {
        }

        @Override
        public void onDataChanged(int positionStart, int itemCount) {

        }

        @Override
        public void onSelectionModeChanged(boolean selectionModeOn) {
        }

        @Override
        public void onViewTapped(int viewId, final int pos) {
            ListItemBudgetAccount listItem = mAdapter.getItem(pos);

            // 100: edit amount, 200: clear amount
            if (viewId == 100) {
                selectAmount(listItem, pos);
            } else if (viewId == 200) {
                // Clearing sets the amount to 0, which in edit mode makes doneActivity delete the
                // saved budget for this account.
                mAdapter.getItem(pos).setAmount(0);
                mAdapter.notifyDataSetChanged();
                updateTotalAmount();
            }
        }

        @Override
        public void onContextMenuTapped(int itemId, final int pos) {
        }
    };
}
