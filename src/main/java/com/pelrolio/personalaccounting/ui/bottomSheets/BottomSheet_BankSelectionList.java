/*
 * Shows a bottom sheet for picking either one bank profile key (view type 1) or one or more banks
 * of a wallet (view type 2), with the mode read from the fragment arguments in initBundle.
 * onCreateBottomSheetView wires the views and adapter, and refreshData, which the base class calls
 * on every resume, runs a progress task. That task's onExecute builds the rows and its
 * onPostExecute fills the adapter or shows the empty view. Row taps update mBankKey or
 * mSelectedBanks, and validateAndFinish hands that selection to the listener under keyEntity and
 * dismisses the sheet.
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
import com.pelrolio.personalaccounting.adapter.BankKeyRecyclerAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.ui.activities.Activity_AppUpgradePhoneNumberProcess;
import com.pelrolio.personalaccounting.ui.activities.Activity_ConnectToBank;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_BankSelectionList extends BottomSheet_BaseList implements BaseRecyclerViewAdapter.RecyclerViewEventListener
        , View.OnClickListener {

    /**
     * Argument and result bundle keys; the string stored under KEY_BANK_TRANSACTION_TYPE replaces
     * keyEntity, the key reported to the listener.
     */
    public static final String KEY_BANK_TRANSACTION_TYPE = "BankTransactionType";
    public static final String KEY_CHOOSE_FROM_BANK_TRANSACTION_TYPE = "FromBankTransactionType";
    public static final String KEY_CHOOSE_NORMAL_BANK_TRANSACTION_TYPE = "NormalTransactionType";
    public static final String KEY_CHOOSE_TO_BANK_TRANSACTION_TYPE = "ToBankTransactionType";
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
    public static final String KEY_IS_MULTI_SELECT = "IsMultiSelect";
    public static final String KEY_IS_UNDEFINED_BANK_EXIST = "isUndefinedBankExist";
    public static final String KEY_SELECTED_BANK_CASH = "SelectedBankAndCash";
    public static final String KEY_SELECTED_BANK_PROFILE_ENUM = "SelectedBankProfileEnum";
    public static final String KEY_SELECTED_WALLET_ID = "SelectedWalletId";
    public static final String KEY_VIEW_TYPE = "ViewTypeBankSelection";
    /**
     * Values of KEY_VIEW_TYPE; any other value, including the default 0 when the key is absent,
     * matches neither mode branch, so the loaded list stays empty.
     */
    public static final int VIEW_TYPE_BANKS_CASH = 2;

    public static final int VIEW_TYPE_BANKS_ENUM = 1;


    //region [Variables]
    private BankKeyRecyclerAdapter mAdapter;

    /**
     * Key last tapped in enum mode, returned under KEY_SELECTED_BANK_PROFILE_ENUM.
     */
    private BankKeyHelper.BankKey mBankKey;
    /**
     * True lets bank taps toggle rows and keep the sheet open; false makes one tap replace the
     * selection and finish.
     */
    private boolean mIsMultiSelect;
    /**
     * Chooses which DAO query loads the wallet's banks in cash mode.
     */
    private boolean mIsUndefinedBankExist;
    private RecyclerView mRecyclerView;
    private String mSelectedWalletId;

    private int       mViewType;
    /**
     * First argument of onEntitySelect; stays KEY_SELECTED_BANK_CASH unless cash-mode arguments
     * override it.
     */
    private String    keyEntity    = KEY_SELECTED_BANK_CASH;
    /**
     * Preselected key from the arguments, pushed into the adapter when the enum list is built.
     */
    private BankKeyHelper.BankKey selectedItem = null;
    //endregion

    //region >> Bank
    private ArrayList<Bank> mSelectedBanks = new ArrayList<>();

    private BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;

    /**
     * Banks from the last cash-mode load; doFilter searches only this list, so the adapter can
     * show a subset while this keeps the full set.
     */
    public List<Object> lstResult = new ArrayList<>();

    //endregion

    public BottomSheet_BankSelectionList(ItemSelectListener itemSelectListener) {
        // Receives the final selection from validateAndFinish.
        this.itemSelectListener = itemSelectListener;
    }

    //region [Other Methods]
    private void addEntity() {
        // Opens the bank editor for the current wallet; when the user returns, onResume runs
        // refreshData, so a new bank appears without further code here.
        Intent mIntent = new Intent(getActivity(), ActivityCU_Bank.class);
        mIntent.putExtra(KEY_SELECTED_WALLET_ID, mSelectedWalletId);
        mIntent.putExtra("ActivityState", 2);
        startActivity(mIntent);
    }

    /**
     * Keeps Bank items whose name contains the query, ignoring case; for example "ban" matches
     * "City Bank", and an empty query matches every bank, which restores the full list after the
     * search box is cleared.
     */
    private void doFilter(String query) {
        List<Object> newFilterList = new ArrayList<>();
        for (Object item : lstResult) {
            if (item instanceof Bank) {
                Bank tmpItem = (Bank) item;
                if (tmpItem.getBankName().toLowerCase().contains(query.toLowerCase())) {
                    newFilterList.add(item);
                }
            }
        }

        // The sheet expands when there are matches and collapses when nothing matches.
        if (newFilterList.size() != 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        mAdapter.clearAll();
        mAdapter.addRange(newFilterList);
        mAdapter.notifyDataSetChanged();
    }
    //endregion

    //region  [Init Methods]

    private void initAdapter() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setClickable(true);

        // Builds the adapter only once, so refreshData's repeated calls keep the same adapter and
        // the selection it holds; only the layout manager is replaced.
        if (mAdapter == null) {
            mAdapter = new BankKeyRecyclerAdapter(getContext(), this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initComponents()
    {
        // mView must already exist, and mRecyclerView must be set before initAdapter runs.
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void loadComponentsValues() {
        // These base helpers assign editTextSearch, the title views and the containers used just
        // below, so they must run first.
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_cash_bank), "");
        initManageView();

        editTextSearch.setHint(getString(R.string.setting_search_bank));
        txtTitleSetting.setText(getString(R.string.setting_manage_bank));
        txtTitleAdd.setText(getString(R.string.setting_add_bank));

        vBoxItemsSettingContainer.setOnClickListener(BottomSheet_BankSelectionList.this);
        vBoxAddItemContainer.setOnClickListener(BottomSheet_BankSelectionList.this);

        // Only the add row stays visible; onClick ignores the settings row anyway.
        vBoxItemsSettingContainer.setVisibility(View.GONE);

        // Guards against arguments having stored a null list, so later add and clear calls on it
        // do not fail.
        if (mSelectedBanks == null) {
            mSelectedBanks = new ArrayList<>();
        }

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter against lstResult.
                doFilter(s.toString());
            }
        });
    }
    //endregion

    private void validateAndFinish() {
        Bundle bundle = new Bundle();

        // Cash mode sends the whole bank list and enum mode sends the single key; any other view
        // type sends an empty bundle.
        if (mViewType == VIEW_TYPE_BANKS_CASH) {
            bundle.putSerializable(KEY_SELECTED_BANK_CASH, mSelectedBanks);
        } else if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            bundle.putSerializable(KEY_SELECTED_BANK_PROFILE_ENUM, mBankKey);
        }

        itemSelectListener.onEntitySelect(keyEntity, bundle);

        this.dismiss();
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_banks_list;
    }

    /**
     * Callbacks for the loading task: pre-execute hides the list behind the loading view, execute
     * builds the rows, and post-execute shows either the rows or the empty view.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Object> onExecute(ProgressDialog progressDialog) {

                // The enum list begins with the Integer 2, followed by every BankKey value;
                // tapping that leading row with viewId 1 does nothing, because onViewTapped
                // returns for items that are neither keys nor banks.
                if (mViewType == VIEW_TYPE_BANKS_ENUM) {
                    if (selectedItem != null) {
                        mAdapter.setSelectedItem(selectedItem);
                    }
                    List<Object> keys = new ArrayList<>();
                    keys.add(2);
                    for (BankKeyHelper.BankKey bankKey : BankKeyHelper.BankKey.values()) {
                        keys.add(bankKey);
                    }
                    return keys;
                } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
                    List<Bank> banks;
                    if (mIsUndefinedBankExist)
                        banks = BankDAO.selectAllByWalletIdPlusUndefinedBank(mSelectedWalletId);
                    else
                        banks = BankDAO.selectAllByWalletId(mSelectedWalletId);

                    // Marks loaded banks as selected by matching bank ids rather than references;
                    // for example, a selection holding id "7" marks the loaded bank with id "7".
                    if (mSelectedBanks != null && mSelectedBanks.size() > 0) {
                        for (Bank entity : banks) {
                            for (Bank selectedBank : mSelectedBanks) {
                                if (entity.getBankId().equals(selectedBank.getBankId())) {
                                    entity.setIsSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                    // Clears the previous load so that repeated refreshes do not duplicate rows.
                    if (!lstResult.isEmpty()) {
                        lstResult.clear();
                    }
                    lstResult.addAll(banks);
                }

                // Cash mode returns the freshly filled lstResult; for an unknown view type it
                // returns whatever lstResult already holds.
                return lstResult;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, List<Object> result) {
                // The adapter is emptied first, so an empty result leaves no stale rows; the
                // loading view is hidden in both branches.
                mAdapter.clearAll();

                if (result != null && result.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);

                    mAdapter.addRange(result);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
    }

    @Override
    public void initBundle()
    {
        // With no arguments every field keeps its default, giving view type 0 and an empty list.
        Bundle mBundle = getArguments();

        if (mBundle != null) {
            if (mBundle.containsKey(KEY_VIEW_TYPE)) {
                mViewType = mBundle.getInt(KEY_VIEW_TYPE);
            }

            if (mViewType == VIEW_TYPE_BANKS_ENUM) {
                if (mBundle.containsKey(KEY_SELECTED_BANK_PROFILE_ENUM)) {
                    selectedItem = (BankKeyHelper.BankKey) mBundle.getSerializable(KEY_SELECTED_BANK_PROFILE_ENUM);
                }
            } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
                if (mBundle.containsKey(KEY_SELECTED_BANK_CASH)) {
                    mSelectedBanks = (ArrayList<Bank>) mBundle.getSerializable(KEY_SELECTED_BANK_CASH);
                }

                if (mBundle.containsKey(KEY_SELECTED_WALLET_ID)) {
                    mSelectedWalletId = mBundle.getString(KEY_SELECTED_WALLET_ID);
                }

                if (mBundle.containsKey(KEY_BANK_TRANSACTION_TYPE)) {
                    keyEntity = mBundle.getString(KEY_BANK_TRANSACTION_TYPE);
                }
                // getBoolean yields false when the key is missing, so single select and the plain
                // wallet query are the defaults.
                mIsMultiSelect = mBundle.getBoolean(KEY_IS_MULTI_SELECT);
                mIsUndefinedBankExist = mBundle.getBoolean(KEY_IS_UNDEFINED_BANK_EXIST);
            }
        }
    }

    //region [View Events]
    @Override
    public void onClick(View v) {
        // Only a tap on the add row does anything.
        if (v != vBoxItemsSettingContainer && v == vBoxAddItemContainer) {
            addEntity();
        }
    }

    @Override
    public void onContextMenuTapped(int menuId, int position) {

    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValues();
        initAdapter();
    }

    @Override
    public void onDataChanged(int itemCount, int viewType) {

    }

    @Override
    public void onItemSelectionChanged(int skipCount, boolean hasSelected) {

    }

    @Override
    public void onSelectionModeChanged(boolean enabled) {

    }

    @Override
    public void onViewTapped(int viewId, int position) {
        // viewId 1 is a row selection and viewId 2 is the bank-connection action.
        if (viewId == 1) {
            Object entity = mAdapter.getItem(position);
            if (entity instanceof BankKeyHelper.BankKey) {
                mBankKey = (BankKeyHelper.BankKey) entity;
                mAdapter.setSelectedItem(mBankKey);
            } else if (entity instanceof Bank) {
                Bank _entity = (Bank) entity;
                // Deselects by removing every entry with the same id, walking backwards so that
                // removals do not shift entries still to be checked.
                if (_entity.getIsSelected()) {
                    _entity.setIsSelected(false);
                    // selected banks may be other instances, so match them by id
                    for (int index = mSelectedBanks.size() - 1; index >= 0; index--) {
                        if (mSelectedBanks.get(index).getBankId().equals(_entity.getBankId())) {
                            mSelectedBanks.remove(index);
                        }
                    }
                } else {
                    // In single-select mode a new pick replaces whatever was chosen before.
                    if (!mIsMultiSelect) {
                        mSelectedBanks.clear();
                    }
                    _entity.setIsSelected(true);
                    mSelectedBanks.add(_entity);
                }

                // Multi-select only redraws and stays open; single-select falls through to finish,
                // even after a deselect, which returns the list without that bank.
                if (mIsMultiSelect) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            } else {
                return;
            }
            validateAndFinish();
        } else if (viewId == 2) {
            // Users who are not registered cloud users are offered the upgrade flow instead of the
            // connect screen; only the Yes answer starts it.
            if (!GlobalParams.isRegisteredCloudUser()) {
                YesNoDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.become_online_to_connect_to_bank), getString(R.string.active_cloud_account), getString(R.string.dialog_cancel_button_title),
                        new YesNoDialog.OnYesNoDialogResultListener() {
                            @Override
                            public void OnCancelDialogResult(int requestCode, Object params) {

                            }

                            @Override
                            public void OnNoDialogResult(int requestCode, Object params) {

                            }

                            @Override
                            public void OnYesDialogResult(int requestCode, Object params, boolean checked) {

                                Intent mIntent = new Intent(getContext(), Activity_AppUpgradePhoneNumberProcess.class);
                                startActivity(mIntent);
                            }
                        }, null, false).show(getParentFragmentManager(), "QuestionDialog");

            } else {
                startActivity(new Intent(getContext(), Activity_ConnectToBank.class));
            }
        }
    }
    //endregion

    @Override
    public void refreshData() {
        // Runs on every resume, so the list is rebuilt each time the sheet becomes visible again.
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false,
                getDialogWorkerExecuteFunction()).execute();
    }
}
