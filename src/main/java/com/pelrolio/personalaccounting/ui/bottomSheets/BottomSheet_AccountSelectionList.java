/*
 * Shows a bottom sheet listing one wallet's accounts and returns the single account the user taps.
 * initBundle reads the arguments first: the account group, the root-only flag, the wallet,
 * preselected ids, existing budgets and the locked-account type. The list is loaded off the UI
 * thread by the task that getDialogWorkerExecuteFunction builds, and the result is kept in
 * accountList. The search box filters that list in memory. A tap puts the account's id in
 * mSelectedAccounts, which is handed to the ItemSelectListener in a bundle before the sheet is
 * dismissed.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccountListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

/**
 * The sheet is its own adapter event listener, so row taps arrive in onViewTapped. It is also the
 * click listener for the settings row and the add row.
 */
public class BottomSheet_AccountSelectionList extends BottomSheet_BaseList implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {
    /**
     * Keys for the arguments bundle. KEY_SELECTED_ACCOUNTS also names both the event and the list
     * in the result bundle sent to the listener.
     */
    public static final String KEY_ONLY_ROOT_ACCOUNTS = "OnlyRootAccounts";
    public static final String KEY_GROUP_ID = "GroupID";
    public static final String KEY_IS_SELECTION_MODE = "IsSelectionMode";
    public static final String KEY_SELECTED_WALLET = "SelectedWallet";
    public static final String KEY_SELECTED_ACCOUNTS = "SelectedAccounts";
    public static final String KEY_LOCKED_ACCOUNTS = "BaseAccounts";
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
    public static final String KEY_EXISTING_BUDGETS = "ExistingBudgets";
    public static final String KEY_IS_MULTI_SELECT = "IsMultiSelect";
    public static final String KEY_ADD_ACCOUNT_MODE = "AddAccountMode";
    /**
     * Holds the preselected ids from the arguments, which are used to mark rows. After a tap it
     * holds only the tapped id, and that list is what gets returned.
     */
    private ArrayList<String> mSelectedAccounts = new ArrayList<>();
    /**
     * Passed to the adapter once, when the adapter is first created.
     */
    private ArrayList<String> mExistingBudgets = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * The full loaded list. doFilter always searches this list rather than what the adapter
     * currently shows, so clearing the search brings every row back.
     */
    private List<Account> accountList = new ArrayList<>();
    private AccountListAdapter mAdapter;
    private boolean mShowOnlyRootAccounts = false;
    /**
     * When true, onExecute puts a synthetic "all accounts" row first, using id "-200" for group 2
     * and "-100" otherwise.
     */
    private boolean mIncludeAllOption = false;
    /**
     * -1 when no group is given. The value 2 takes the expense branch in onExecute, and every
     * other value takes the income branch.
     */
    private long mGroupId = -1;
    private boolean mIsSelectionMode = false;
    private Wallet mSelectedWallet;
    private boolean isAddAccountMode = false;
    /**
     * Passed to the account filter unchanged, and defaults to All when the arguments do not set
     * it.
     */
    private Fragment_Account.LockedAccountType mIsLockedAccounts = Fragment_Account.LockedAccountType.All;
    private BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;

    public BottomSheet_AccountSelectionList(BottomSheet_GeneralBase.ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Makes sure the adapter exists, then runs the load task with an empty message and both
     * boolean flags false. onPreExecute, onExecute and onPostExecute swap the loading view, the
     * list and the empty view.
     */
    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner
                .create(getActivity(),
                        "",
                        FontHelper.getSystemTextStyleTypeFace(),
                        false,
                        false,
                        getDialogWorkerExecuteFunction())
                .execute();
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_accounts_list;
    }

    /**
     * initComponents must run before initAdapter, because initAdapter attaches the adapter to
     * mRecyclerView, which initComponents looks up.
     */
    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValues();
        initAdapter();
    }

    /**
     * If there are no arguments, every other field keeps its default and the wallet falls back to
     * the active wallet.
     */
    @Override
    public void initBundle() {
        // The base class reads its own arguments first.
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle == null) {
            mSelectedWallet = GlobalParams.getActiveWallet();
            return;
        }

        mShowOnlyRootAccounts = bundle.getBoolean(KEY_ONLY_ROOT_ACCOUNTS, false);
        mGroupId = bundle.getLong(KEY_GROUP_ID, -1);
        mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE, false);
        // getSerializable gives null when the key is absent. A null wallet is replaced by the
        // active wallet further down.
        mSelectedWallet = (Wallet) bundle.getSerializable(KEY_SELECTED_WALLET);

        // Each list or type is replaced only when its key is present, so a missing key keeps the
        // empty default list or All.
        if (bundle.containsKey(KEY_SELECTED_ACCOUNTS))
            mSelectedAccounts = bundle.getStringArrayList(KEY_SELECTED_ACCOUNTS);

        if (bundle.containsKey(KEY_EXISTING_BUDGETS))
            mExistingBudgets = bundle.getStringArrayList(KEY_EXISTING_BUDGETS);

        if (bundle.containsKey(KEY_LOCKED_ACCOUNTS))
            mIsLockedAccounts = (Fragment_Account.LockedAccountType) bundle.getSerializable(KEY_LOCKED_ACCOUNTS);

        if (mSelectedWallet == null)
            mSelectedWallet = GlobalParams.getActiveWallet();

        if (bundle.containsKey(KEY_ADD_ACCOUNT_MODE))
            isAddAccountMode = bundle.getBoolean(KEY_ADD_ACCOUNT_MODE);
    }

    /**
     * Only onViewTapped reacts to adapter events. The other callbacks are left empty.
     */
    @Override
    public void onSelectionModeChanged(boolean isInSelectionMode) {
    }

    @Override
    public void onItemSelectionChanged(int adapterPosition, boolean isItemSelected) {
    }

    @Override
    public void onDataChanged(int datatype, int childposition) {
    }

    @Override
    public void onViewTapped(int viewId, int adapterPosition) {
        // A position with no item is ignored, so nothing is returned and the sheet stays open.
        Account account = mAdapter.getItem(adapterPosition);
        if (account != null) {
            account.setIsSelected(!account.isSelected());
            mAdapter.notifyDataSetChanged();
            // Selection is single here. For example, with "A" preselected, tapping "B" leaves
            // mSelectedAccounts as ["B"], and that list is returned at once.
            mSelectedAccounts.clear();
            mSelectedAccounts.add(account.getAccountId());
            validateAndFinish();
        }
    }

    @Override
    public void onContextMenuTapped(int id, int position) {
    }

    private void initComponents() {
        // The root view takes focus in touch mode so that its key listener receives key events
        // such as Back.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        // Every key event is offered to the adapter's closeQuick. The event counts as consumed
        // only when that call returns true, and with no adapter it is never consumed.
        mView.setOnKeyListener((v, keyCode, event) -> {
            if (mAdapter != null)
                return mAdapter.closeQuick();

            return false;
        });
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.mRecyclerView);

        mRecyclerView
                .setLayoutManager(
                        new LinearLayoutManager(
                                getContext()));
        FontHelper.setViewTextStyleTypeFace(
                mView);
    }

    private void loadComponentsValues() {
        initLoadingView();
        initEmptyView(
                getString(R.string.no_transaction_account), "");
        initManageView();
        editTextSearch.setHint(getString(R.string.setting_search_account));
        txtTitleSetting.setText(getString(R.string.setting_manage_account));
        txtTitleAdd.setText(getString(R.string.setting_add_account));
        vBoxItemsSettingContainer.setOnClickListener(this);
        vBoxAddItemContainer.setOnClickListener(this);
        // The settings row is always hidden in this sheet. The add row is hidden only in
        // add-account mode.
        vBoxItemsSettingContainer.setVisibility(View.GONE);
        if (isAddAccountMode)
            vBoxAddItemContainer.setVisibility(View.GONE);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, after the text has changed.
                doFilter(s.toString());
            }
        });
    }

    private void initAdapter() {
        // The adapter is built once. Later calls do nothing, so the budget list and selection mode
        // come from the arguments read before the first call.
        if (mAdapter == null) {
            mAdapter = new AccountListAdapter(
                    getContext(),
                    this);
            mAdapter.setBudgetsList(mExistingBudgets);
            mAdapter.setSelectionMode(mIsSelectionMode);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public ProgressTaskRunner.ProgressTaskCallback<List<Account>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Account>>() {

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                // Hides the list and starts the loading indicator until onPostExecute runs.
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Account> onExecute(ProgressDialog progressDialog) {
                // A new list is built on each run, so doFilter after a reload searches the fresh
                // data.
                accountList = new ArrayList<>();

                // Both branches query with the same filter arguments and differ only in the
                // optional "all" row. For example, mGroupId 2 gives an "all expense" row in group
                // 2, while -1 or 1 gives an "all income" row in group 1.
                if (mGroupId == 2) {
                    if (mIncludeAllOption) {
                        accountList.add(
                                new Account(-200 + "",
                                        getContext().getString(R.string.all_accounts_expense),
                                        "nicon_26#palette_16",
                                        2,
                                        "",
                                        0,
                                        true,
                                        0,
                                        mSelectedWallet.getWalletId(),
                                        0,
                                        0,
                                        "",
                                        "",
                                        "",
                                        ""));
                    }
                    // The negated root-only flag goes both into the filter and into selectAll, and
                    // the filter is narrowed to the selected wallet and the locked-account type.
                    FilterGroup accountFilterGroup = new FilterGroup();
                    accountFilterGroup.add(
                            FilterHelper.getAccountFilter(
                                    mGroupId,
                                    "",
                                    !mShowOnlyRootAccounts,
                                    mSelectedWallet.getWalletId(),
                                    mIsLockedAccounts));

                    List<Account> accounts = AccountDAO.selectAll(
                            accountFilterGroup.getFilterString(),
                            !mShowOnlyRootAccounts);

                    accountList.addAll(accounts);
                } else {
                    if (mIncludeAllOption) {
                        accountList.add(
                                new Account(-100 + "",
                                        getContext().getString(R.string.all_accounts_income),
                                        "nicon_26#palette_14",
                                        1,
                                        "",
                                        0,
                                        true,
                                        0,
                                        mSelectedWallet.getWalletId(),
                                        0,
                                        0,
                                        "",
                                        "",
                                        "",
                                        ""));
                    }
                    FilterGroup accountFilterGroup = new FilterGroup();
                    accountFilterGroup.add(
                            FilterHelper.getAccountFilter(
                                    mGroupId,
                                    "",
                                    !mShowOnlyRootAccounts,
                                    mSelectedWallet.getWalletId(),
                                    mIsLockedAccounts));
                    List<Account> accounts = AccountDAO.selectAll(
                            accountFilterGroup.getFilterString(),
                            !mShowOnlyRootAccounts);
                    accountList.addAll(accounts);
                }

                // Marks each loaded account whose id appears in the preselected ids, stopping at
                // its first match. For example, loaded ids 1, 2 and 3 with selected ["2"] mark
                // only account 2.
                if (mSelectedAccounts != null) {
                    for (Account account : accountList) {
                        for (String s : mSelectedAccounts) {
                            if (account.getAccountId().equals(s)) {
                                account
                                        .setIsSelected(true);
                                break;
                            }
                        }
                    }
                }
                return accountList;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Account> accounts) {
                // A null or empty result shows the empty view and leaves the adapter's previous
                // rows in place. Otherwise the adapter is cleared and refilled.
                if (accounts != null && accounts.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.clearAll();
                    mAdapter.addRange(accounts);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }
                // The loading view is hidden in both cases.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
    }

    private void doFilter(String filter) {
        List<Account> filteredAccounts = new ArrayList<>();

        // Matching is a case-insensitive substring test, so "ca" matches "Cash". An empty filter
        // matches every account.
        for (Account item : accountList) {
            if (item.getAccountName().toLowerCase().contains(filter.toLowerCase()))
                filteredAccounts.add(item);
        }

        // The sheet expands when anything matches and collapses when nothing does.
        if (filteredAccounts.size() != 0)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mAdapter.clearAll();
        mAdapter.addRange(filteredAccounts);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The list always goes back under KEY_SELECTED_ACCOUNTS, and the sheet closes straight after
     * the listener returns.
     */
    public void validateAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SELECTED_ACCOUNTS, mSelectedAccounts);
        itemSelectListener.onEntitySelect(KEY_SELECTED_ACCOUNTS, bundle);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == vBoxItemsSettingContainer) {
            // The manage setting is hidden in this sheet, so there is nothing to do here
        } else if (v == vBoxAddItemContainer) {
            // Opens the account create screen with request code 2036. This sheet does not reload
            // or select anything itself when that screen returns.
            Intent intent = new Intent(getActivity(), ActivityCU_Account.class);
            startActivityForResult(intent, 2036);
        }
    }
}
