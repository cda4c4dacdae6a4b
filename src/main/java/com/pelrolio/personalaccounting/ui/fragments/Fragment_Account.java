/*
 * Shows an account list for one group (income or expense), either as a browser with a button that
 * re-adds built-in default categories or as a picker that marks accounts as selected. The fragment
 * arguments are read by initBundle into mode flags, a group id, a wallet and preselected ids.
 * refreshData runs a ProgressTaskRunner task that loads the matching accounts, remembers the
 * loaded list for that group and hands the rows to the adapter. The refresh-categories dialog
 * starts a second task that compares the built-in defaults for the wallet's type against that
 * remembered list, inserts the missing ones and then calls refreshData again.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.AccountListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.FilterHelper;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class Fragment_Account extends Fragment_BaseList {
    /**
     * Argument keys read by initBundle; each flag defaults to false and the group id to -1 when
     * its key is absent.
     */
    public static final String KEY_GROUP_ID = "GroupID";
    public static final String KEY_SELECTED_ACCOUNTS = "SelectedAccounts";
    public static final String KEY_IS_SELECTION_MODE = "IsSelectionMode";
    public static final String KEY_ONLY_ROOT_ACCOUNTS = "OnlyRootAccounts";
    public static final String KEY_INCLUDE_ALL_ACCOUNTS = "IncludeAllAccounts";
    public static final String KEY_IS_FILTERABLE_MODE = "IsFilterable";
    public static final String KEY_IS_DISABLE_MENU_ICON = "DisableMenuIcon";
    /**
     * The key text differs from the constant name; its value is a serialized LockedAccountType
     * that is passed into the account filter.
     */
    public static final String KEY_LOCKED_ACCOUNTS = "BaseAccounts";
    public static final String KEY_SELECTED_WALLET = "SelectedWallet";
    private AccountListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private IOnEntityItemSelectListener<Account> mOnEntityItemSelectListener;
    /**
     * These mode fields are overwritten from the arguments in initBundle and then read by
     * initAdapter, the load task and refreshCategories.
     */
    private boolean mShowOnlyRootAccounts = false;
    private boolean mIncludeAllOption = false;
    /**
     * Compared with 2 in the dialog and in refreshCategories, and with Account.KEY_EXPENSE_GROUPID
     * in the load task; any other value, including the -1 default, takes the income path.
     */
    private long mGroupId = -1;
    private boolean mIsSelectionMode = false;
    private boolean mIsFilteringMode = false;
    private boolean mDisableMenuIcon = false;
    private LockedAccountType mIsLockedAccounts = LockedAccountType.All;
    private Wallet mSelectedWallet;
    private ArrayList<String> mSelectedAccounts;

    private FloatingActionButton btnRefreshCategories;
    /**
     * Hold the database rows from the latest load of each group, without the synthetic "all" row.
     * refreshCategories reads them to see which defaults already exist, so each one stays empty
     * until a load for that group has run.
     */
    private List<Account> categoriesListIncome = new ArrayList<>();
    private List<Account> categoriesListExpense = new ArrayList<>();

    /**
     * Only taps are handled; the other adapter events are left empty.
     */
    private BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int ItemId, int ItemPos) {
            // getItem may return null for a position it cannot resolve, and then the tap is
            // ignored.
            Account item = mAdapter.getItem(ItemPos);
            if (item != null) {
                // In selection mode the tap flips the row's flag and redraws the whole list. This
                // happens before the listener is called, so the listener sees the new state.
                if (mIsSelectionMode) {
                    item.setIsSelected(!item.isSelected());
                    mAdapter.notifyDataSetChanged();
                }
                // The listener is told about every tap, in either mode.
                if (mOnEntityItemSelectListener != null)
                    mOnEntityItemSelectListener.onEntitySelect(item);
            }
        }

        @Override
        public void onDataChanged(int count, int mode) {

        }

        @Override
        public void onContextMenuTapped(int ItemViewId, int ItemPos) {


        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int count, boolean isChecked) {

        }
    };


    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_list_narrow_margin;
    }


    @Override
    public void onCreateFragmentView() {
        // Components first, because initAdapter calls setAdapter on mRecyclerView, which is found
        // in initComponents.
        initComponents();
        initAdapter();

    }

    /**
     * Builds the adapter only once; refreshData calls this again and then reuses the existing
     * instance. The filter and selection flags are copied when the adapter is created, so later
     * changes to the fields do not reach it.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new AccountListAdapter(getContext(), recyclerViewEventListener);
            mAdapter.setFilterableList(mIsFilteringMode);
            mAdapter.setSelectionMode(mIsSelectionMode);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_account), getString(R.string.no_transaction_press_plus_button_account));
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        // Any key event on the root view is passed to closeQuick, and the event is consumed only
        // when that call returns true.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mAdapter != null)
                    return mAdapter.closeQuick();
                return false;
            }
        });
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.lstEntityItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FontHelper.setViewTextStyleTypeFace(mView);
        btnRefreshCategories = mView.findViewById(R.id.btn_refresh_categories);
        // The fragment manager and activity are fetched at click time, not when the listener is
        // set.
        btnRefreshCategories.setOnClickListener(view -> refreshCategoriesDialog(getFragmentManager(), getActivity()));

        // A picker has no refresh button, so refreshCategories can only be started from the
        // browsing mode.
        if(mIsSelectionMode)
            btnRefreshCategories.setVisibility(View.GONE);
    }

    /**
     * Runs the default-category merge as a progress task and reloads the list when it succeeds.
     * The same compare-and-insert step is repeated for each of the four wallet types; only the
     * factory that builds the defaults changes.
     */
    private void refreshCategories() {

        ProgressTaskRunner.ProgressTaskCallback<Boolean> migrateWalletAccountsInBackground = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {

                // Adds the built-in default categories that this list lacks. A default counts as
                // present when a loaded entry has the same name and the same group id. The loaded
                // entries come from the last refreshData run, so if the list was never loaded,
                // every default is inserted. The defaults are built for mSelectedWallet, the
                // same wallet the loaded list was filtered by.
                List<Account> accountListTemp = new ArrayList<>();
                // Falls back to the active wallet when no wallet was set. That happens when
                // initBundle found no arguments.
                Wallet wallet = mSelectedWallet != null ? mSelectedWallet : GlobalParams.getActiveWallet();
                String walletType = wallet.getWalletType();
                List<Account> accountListFromDb;
                // The wallet type string is matched against the enum names. A type that matches
                // none of them inserts nothing and returns false.
                if (walletType.equals(Wallet.Type.personal.toString())) {
                    // Group 2 checks the expense defaults against the loaded expense rows. Every
                    // other group id uses group 1 and the income rows.
                    if (mGroupId == 2) {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultPersonalWalletAccounts(wallet.getWalletId(), 2);
                        for (int i = 0; i < categoriesListExpense.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListExpense.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName())
                                        && categoriesListExpense.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    // Collects the default object itself, not the loaded one, so
                                    // removeAll below can take out exactly the defaults that
                                    // matched. For example, defaults A, B, C and loaded rows A, X
                                    // leave B and C to insert.
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    } else {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultPersonalWalletAccounts(wallet.getWalletId(), 1);
                        for (int i = 0; i < categoriesListIncome.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListIncome.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName())
                                        && categoriesListIncome.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    }

                    // Whatever is left in the defaults list has no loaded entry with the same name
                    // and group id.
                    accountListFromDb.removeAll(accountListTemp);
                    // Inserts only the remaining defaults; an empty list still reaches this call.
                    AccountDAO.insert(accountListFromDb, true);
                    return true;
                } else if (walletType.equals(Wallet.Type.home.toString())) {
                    if (mGroupId == 2) {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultHomeManagementWalletAccounts(wallet.getWalletId(), 2);
                        for (int i = 0; i < categoriesListExpense.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListExpense.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListExpense.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    } else {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultHomeManagementWalletAccounts(wallet.getWalletId(), 1);
                        for (int i = 0; i < categoriesListIncome.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListIncome.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListIncome.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    }

                    accountListFromDb.removeAll(accountListTemp);
                    AccountDAO.insert(accountListFromDb, true);
                    return true;
                } else if (walletType.equals(Wallet.Type.building.toString())) {
                    if (mGroupId == 2) {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultBuildingManagementWalletAccounts(wallet.getWalletId(), 2);
                        for (int i = 0; i < categoriesListExpense.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListExpense.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListExpense.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    } else {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultBuildingManagementWalletAccounts(wallet.getWalletId(), 1);
                        for (int i = 0; i < categoriesListIncome.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListIncome.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListIncome.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    }

                    accountListFromDb.removeAll(accountListTemp);
                    AccountDAO.insert(accountListFromDb, true);
                    return true;
                } else if (walletType.equals(Wallet.Type.business.toString())) {
                    if (mGroupId == 2) {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultBusinessWalletAccounts(wallet.getWalletId(), 2);
                        for (int i = 0; i < categoriesListExpense.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListExpense.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListExpense.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    } else {
                        accountListFromDb = ApplicationInitializeHelper.returnDefaultBusinessWalletAccounts(wallet.getWalletId(), 1);
                        for (int i = 0; i < categoriesListIncome.size(); i++) {
                            for (int j = 0; j < accountListFromDb.size(); j++) {
                                if (categoriesListIncome.get(i).getAccountName().equals(
                                        accountListFromDb.get(j).getAccountName()) &&
                                        categoriesListIncome.get(i).getGroupId() == accountListFromDb.get(j).getGroupId()) {
                                    accountListTemp.add(accountListFromDb.get(j));
                                }
                            }
                        }
                    }

                    accountListFromDb.removeAll(accountListTemp);
                    AccountDAO.insert(accountListFromDb, true);
                    return true;
                }
                // Reached only for an unrecognised wallet type; onPostExecute then skips the
                // reload.
                return false;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean aBoolean) {
                // The reload refreshes both the adapter and the remembered category lists, so a
                // second merge compares against the rows just inserted.
                if (aBoolean)
                    refreshData();
            }
        };

        ProgressTaskRunner.create(getContext(), "", FontHelper.getSystemTextStyleTypeFace(), false, true
                , migrateWalletAccountsInBackground).execute();

    }


    /**
     * Asks for confirmation before refreshCategories. The dialog title and the description both
     * name the current group, expense when mGroupId is 2 and income otherwise.
     */
    public void refreshCategoriesDialog(FragmentManager frm, Activity activity) {

        String categoryName = getString(mGroupId == 2 ? R.string.account_expense_title : R.string.account_income_title);
        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.dialog_refresh_categories, null);
        FontHelper.setViewTextStyleTypeFace(v);


        // The title is a fixed prefix followed by the group name computed above.
        final CustomViewDialog dialog = CustomViewDialog.getNewInstance(0, "دسته‌بندی‌های پیش‌فرض " + categoryName,
                "",
                "", null, v, true

        );
        View btnSubmit = v.findViewById(R.id.btnSubmit);
        TextView tvDescriptionRefreshCategories = v.findViewById(R.id.txtStep1Title);

        dialog.show(frm, "refresh_categories");
        String strDescription = getString(R.string.description_refresh_categories);
        // Every occurrence of the literal token accountType in the resource text is replaced by
        // the group name.
        strDescription = strDescription.replace("accountType", categoryName);
        tvDescriptionRefreshCategories.setText(strDescription);
        // The merge is started first and the dialog is dismissed right after; the merge runs in
        // its own progress task.
        btnSubmit.setOnClickListener(view -> {
            refreshCategories();
            dialog.dismiss();
        });
    }

    @Override
    public void onRightActionClicked() {
    }

    @Override
    public void initBundle() {
        // Without arguments every field keeps its default and mSelectedWallet stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowOnlyRootAccounts = bundle.getBoolean(KEY_ONLY_ROOT_ACCOUNTS, false);
            mIncludeAllOption = bundle.getBoolean(KEY_INCLUDE_ALL_ACCOUNTS, false);
            // A missing group id leaves -1, which the rest of the class treats as income.
            mGroupId = bundle.getLong(KEY_GROUP_ID, -1);
            mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE, false);
            mIsFilteringMode = bundle.getBoolean(KEY_IS_FILTERABLE_MODE, false);
            mDisableMenuIcon = bundle.getBoolean(KEY_IS_DISABLE_MENU_ICON, false);
            mSelectedAccounts = bundle.getStringArrayList(KEY_SELECTED_ACCOUNTS);
            mSelectedWallet = (Wallet) bundle.getSerializable(KEY_SELECTED_WALLET);
            // The locked-account mode keeps its All default unless the key is present.
            if (bundle.containsKey(KEY_LOCKED_ACCOUNTS))
                mIsLockedAccounts = (LockedAccountType) bundle.getSerializable(KEY_LOCKED_ACCOUNTS);
            // The active wallet is used when the arguments carry no wallet, so the load task has a
            // wallet id to filter by.
            if (mSelectedWallet == null)
                mSelectedWallet = GlobalParams.getActiveWallet();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuits: super.onBackPressed runs only when there is no adapter or closeQuick
        // returns false.
        return (mAdapter != null && mAdapter.closeQuick()) || super.onBackPressed();
    }

    @Override
    public void refreshData() {
        // Makes sure the adapter exists before onPostExecute writes rows into it.
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "",
                FontHelper.getSystemTextStyleTypeFace(), false, false,
                getDialogWorkerExecuteFunction()).execute();

    }

    /**
     * Builds the load task. onPreExecute shows the loading view, onExecute builds the rows, and
     * onPostExecute fills or clears the adapter and hides the loading view.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Account>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Account>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Account> onExecute(ProgressDialog progressDialog) {
                List<Account> list = new ArrayList<>();
                // The group and the include-all flag are read once into locals; the filter calls
                // below still read the fields directly.
                long groupId = mGroupId;
                boolean includeAll = mIncludeAllOption;
                List<Account> listFromDb;
                // Both branches build the same filter from mGroupId, the root-only flag, the
                // wallet and the lock mode. They differ only in the synthetic "all" row and in
                // which remembered list is replaced.
                if (groupId == Account.KEY_EXPENSE_GROUPID) {
                    if (includeAll) {
                        // An optional first row with id -200 that stands for every expense
                        // account; it is added ahead of the database rows and is never stored in
                        // categoriesListExpense.
                        Account all_account = new Account("-200", getContext().getString(R.string.all_accounts_expense), "nicon_26" +
                                "#palette_16", 2, "", 0, true, 0, mSelectedWallet.getWalletId(), 0, 0, "", "", "", "");
                        list.add(all_account);
                    }
                    FilterGroup filterGroup = new FilterGroup();
                    filterGroup.add(FilterHelper.getAccountFilter(mGroupId, "", !mShowOnlyRootAccounts, mSelectedWallet.getWalletId(), mIsLockedAccounts));
                    // The negated root-only flag is passed both to the filter and to selectAll, so
                    // both sides agree on whether child accounts are included.
                    listFromDb = AccountDAO.selectAll(filterGroup.getFilterString(), !mShowOnlyRootAccounts);
                    list.addAll(listFromDb);
                    // Replaces the remembered expense list with the rows just loaded, so
                    // refreshCategories compares against the latest data.
                    categoriesListExpense = listFromDb;

                } else {
                    if (includeAll) {
                        Account all_account = new Account("-100", getContext().getString(R.string.all_accounts_income), "nicon_26" +
                                "#palette_14", 1, "", 0, true, 0, mSelectedWallet.getWalletId(), 0, 0, "", "", "", "");
                        list.add(all_account);
                    }
                    FilterGroup filterGroup = new FilterGroup();
                    filterGroup.add(FilterHelper.getAccountFilter(mGroupId, "", !mShowOnlyRootAccounts, mSelectedWallet.getWalletId(), mIsLockedAccounts));
                    listFromDb = AccountDAO.selectAll(filterGroup.getFilterString(), !mShowOnlyRootAccounts);
                    list.addAll(listFromDb);
                    // Any non-expense group id replaces the income list, including -1.
                    categoriesListIncome = listFromDb;
                }
                // Marks preselected rows by id, the synthetic "all" row included. An id that
                // matches no row is ignored, and the inner loop stops at the first match for each
                // account.
                if (mSelectedAccounts != null) {
                    for (Account account : list) {
                        for (String item : mSelectedAccounts) {
                            if (account.getAccountId().equals(item)) {
                                account.setIsSelected(true);
                                break;
                            }
                        }
                    }
                }
                return list;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Account> list) {
                // The adapter is replaced when rows came back. An empty result clears the adapter
                // and shows the empty view.
                if (list != null && list.size() > 0) {
                    // The empty view is hidden before the new rows are added, and the old rows are
                    // cleared first so nothing is shown twice.
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.clearAll();
                    mAdapter.addRange(list);
                } else {
                    // notifyDataSetChanged is called explicitly here, so the cleared list is
                    // redrawn even though nothing is added.
                    mAdapter.clearAll();
                    mAdapter.notifyDataSetChanged();
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }
                // Runs on both paths, so the loading view started in onPreExecute is always
                // stopped.
                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

            }
        };
    }

    public IOnEntityItemSelectListener<Account> getOnEntityItemSelectListener() {
        return mOnEntityItemSelectListener;
    }

    /**
     * Receives every tap from onViewTapped; with no listener set, taps only toggle selection.
     */
    public void setOnEntityItemSelectListener(IOnEntityItemSelectListener<Account> onEntityItemSelectListener) {
        mOnEntityItemSelectListener = onEntityItemSelectListener;
    }

    /**
     * Does nothing unless filtering mode was requested in the arguments, and it relies on mAdapter
     * already being created by onCreateFragmentView or refreshData.
     */
    public void setFilterValue(String query) {
        if (mIsFilteringMode)
            mAdapter.getFilter().filter(query);

    }

    /**
     * Read from KEY_LOCKED_ACCOUNTS and passed unchanged to FilterHelper.getAccountFilter; All is
     * the default when the key is absent.
     */
    public enum LockedAccountType {
        All, JustOther, None
    }
}
