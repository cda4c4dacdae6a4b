/*
 * Shows a bottom sheet in one of two modes chosen by KEY_VIEW_TYPE: picking one value of the
 * BankKey enum, or picking one or more banks of a wallet. initBundle reads the mode and its
 * preselection, and onCreateBottomSheetView builds the list and the adapter. onResume calls
 * refreshData, which fills the adapter for the current mode. Taps reach recyclerViewEventListener,
 * which updates the selection and then either stays open in multi-select or calls
 * validateAndFinish. That method sends the choice to itemSelectListener and dismisses the sheet.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet_BankKeySelection extends BottomSheet_BaseList {

    /**
     * Argument key for the mode. Without it mViewType stays 0, refreshData adds nothing, and the
     * empty view is shown.
     */
    public static final String KEY_VIEW_TYPE = "ViewTypeBankSelection";

    // Selection of a bank profile
    public static final int VIEW_TYPE_BANKS_ENUM = 1;
    public static final String KEY_SELECTED_BANK_PROFILE_ENUM = "SelectedBankProfileEnum";

    // Selection of the wallet's banks and cash boxes
    public static final int VIEW_TYPE_BANKS_CASH = 2;
    public static final String KEY_SELECTED_BANK_CASH = "SelectedBankAndCash";
    public static final String KEY_SELECTED_WALLET_ID = "SelectedWalletId";
    public static final String KEY_IS_MULTI_SELECT = "IsMultiSelect";
    public static final String KEY_IS_UNDEFINED_BANK_EXIST = "isUndefinedBankExist";
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
    public BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;

    /**
     * VIEW_TYPE_BANKS_ENUM or VIEW_TYPE_BANKS_CASH, which chooses both what refreshData loads and
     * which key validateAndFinish writes.
     */
    private int mViewType;
    /**
     * The enum value last tapped, and the value returned in enum mode.
     */
    private BankKeyHelper.BankKey mBankKey;
    private String mSelectedWalletId;
    private boolean mIsMultiSelect;
    private boolean mIsUndefinedBankExist;
    /**
     * The preselected enum value from the arguments, marked in the adapter on each refresh.
     */
    private BankKeyHelper.BankKey selectedItem = null;
    private RecyclerView rcvData;
    private BankKeyRecyclerAdapter mAdapter;
    /**
     * The banks to return in wallet-bank mode. The list starts from the arguments and changes with
     * each tap.
     */
    private ArrayList<Bank> mSelectedBanks = new ArrayList<>();
    private RelativeLayout emptyListViewContainer;

    public BottomSheet_BankKeySelection(BottomSheet_GeneralBase.ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_bank_key_selection;
    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentsValue();
        initAdapter();
    }

    @Override
    public void initBundle() {
        // Arguments are read only for the mode named in KEY_VIEW_TYPE, so keys that belong to the
        // other mode are ignored.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_VIEW_TYPE)) {
                mViewType = bundle.getInt(KEY_VIEW_TYPE);
            }

            if (mViewType == VIEW_TYPE_BANKS_ENUM) {
                if (bundle.containsKey(KEY_SELECTED_BANK_PROFILE_ENUM)) {
                    selectedItem = (BankKeyHelper.BankKey) bundle.getSerializable(KEY_SELECTED_BANK_PROFILE_ENUM);
                }
            } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
                if (bundle.containsKey(KEY_SELECTED_BANK_CASH)) {
                    // This unchecked cast assumes the caller stored an ArrayList of Bank under
                    // this key.
                    mSelectedBanks = (ArrayList<Bank>) bundle.getSerializable(KEY_SELECTED_BANK_CASH);
                }
                if (bundle.containsKey(KEY_SELECTED_WALLET_ID)) {
                    mSelectedWalletId = bundle.getString(KEY_SELECTED_WALLET_ID);
                }
                // getBoolean defaults to false, so single select and no undefined bank apply when
                // the flags are absent.
                mIsMultiSelect = bundle.getBoolean(KEY_IS_MULTI_SELECT);
                mIsUndefinedBankExist = bundle.getBoolean(KEY_IS_UNDEFINED_BANK_EXIST);
            }
        }
    }

    public String getActionBarTitle() {
        return getString(R.string.title_activity_select_bank_key);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up banks added in an activity this sheet opened.
        refreshData();
    }

    private void initComponents() {
        emptyListViewContainer = mView.findViewById(R.id.emptyListViewContainer);
        // The empty-state view is added once here, and refreshData only toggles its visibility.
        emptyListViewContainer.addView(
                EmptyListBackgroundViewHelper.getEmptyListBackgroundView(
                        getContext(),
                        getString(R.string.no_transaction_cash_bank),
                        getString(R.string.no_transaction_press_plus_button_cash_bank),
                        "",
                        null));

        rcvData = mView.findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rcvData.setLayoutManager(linearLayoutManager);
        rcvData.setClickable(true);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void loadComponentsValue() {
        // Replaces a null selection from the arguments so that the tap handler and refreshData can
        // use the list directly.
        if (mSelectedBanks == null)
            mSelectedBanks = new ArrayList<>();
    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new BankKeyRecyclerAdapter(
                    getContext(),
                    recyclerViewEventListener);
            rcvData.setAdapter(mAdapter);
        }
    }

    @Override
    public void refreshData() {
        // Returns early while the adapter does not exist yet.
        if (mAdapter == null)
            return;

        mAdapter.clearAll();

        if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            if (selectedItem != null)
                mAdapter.setSelectedItem(selectedItem);

            // Every BankKey value is listed in declaration order.
            for (BankKeyHelper.BankKey enumValue : BankKeyHelper.BankKey.values()) {
                mAdapter.addItem(enumValue);
            }
        } else if (mViewType == VIEW_TYPE_BANKS_CASH) {

            List<Bank> bankList;
            // The flag decides whether the undefined bank is included in the wallet's bank list.
            if (mIsUndefinedBankExist) {
                bankList = BankDAO.selectAllByWalletIdPlusUndefinedBank(mSelectedWalletId);
            } else {
                bankList = BankDAO.selectAllByWalletId(mSelectedWalletId);
            }

            // Banks already chosen are marked by matching bank id, since the loaded objects are
            // new instances. For example, with selected ids [5] and loaded ids 4, 5 and 6, only
            // bank 5 is marked.
            if (mSelectedBanks != null && mSelectedBanks.size() > 0) {
                for (Bank item : bankList) {
                    for (Bank selectedItem : mSelectedBanks) {
                        if (item.getBankId().equals(selectedItem.getBankId())) {
                            item.setIsSelected(true);
                            break;
                        }
                    }
                }
            }
            // Copied into a List of Object for the adapter's addRange.
            List<Object> selectedBankList = new ArrayList<>(bankList);
            mAdapter.addRange(selectedBankList);
        }

        // Visibility is decided after the items are added, so an empty result shows the empty
        // view.
        if (mAdapter.getItemCount() > 0) {
            rcvData.setVisibility(View.VISIBLE);
            emptyListViewContainer.setVisibility(View.GONE);
        } else {
            rcvData.setVisibility(View.GONE);
            emptyListViewContainer.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }

    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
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
            // The tapped view id is compared with the mode constants: 1 handles picking a row, and
            // 2 starts the bank-connection flow.
            if (viewId == VIEW_TYPE_BANKS_ENUM) {
                Object entity = mAdapter.getItem(adapterPosition);
                // Tapping an enum value marks it and then returns it straight away through
                // validateAndFinish.
                if (entity instanceof BankKeyHelper.BankKey) {
                    mBankKey = (BankKeyHelper.BankKey) entity;
                    mAdapter.setSelectedItem(mBankKey);
                } else if (entity instanceof Bank) {
                    Bank mBank = (Bank) entity;
                    if (mBank.getIsSelected()) {
                        mBank.setIsSelected(false);
                        // Drop every selected entry that refers to this bank
                        for (int index = mSelectedBanks.size() - 1; index >= 0; index--) {
                            if (mSelectedBanks.get(index).getBankId().equals(mBank.getBankId()))
                                mSelectedBanks.remove(index);
                        }
                    } else {
                        // In single select, any earlier choice is dropped, so the list ends up
                        // with exactly the tapped bank.
                        if (!mIsMultiSelect) {
                            mSelectedBanks.clear();
                        }
                        mBank.setIsSelected(true);
                        mSelectedBanks.add(mBank);
                    }

                    // In multi-select the sheet stays open and only redraws. For example, [A] plus
                    // a tap on B becomes [A, B] with no result sent yet. In single select, control
                    // falls through to validateAndFinish.
                    if (mIsMultiSelect) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                } else {
                    // Any other item type is ignored, and nothing is returned.
                    return;
                }
                validateAndFinish();

            } else if (viewId == VIEW_TYPE_BANKS_CASH) {
                // Only registered cloud users can connect to a bank
                if (!GlobalParams.isRegisteredCloudUser()) {
                    // The dialog's Yes button opens the phone-number upgrade screen, while No and
                    // Cancel do nothing.
                    YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(
                            0,
                            getString(R.string.attention),
                            getString(R.string.become_online_to_connect_to_bank),
                            getString(R.string.active_cloud_account),
                            getString(R.string.dialog_cancel_button_title),
                            new YesNoDialog.OnYesNoDialogResultListener() {
                                @Override
                                public void OnYesDialogResult(int requestCode, Object data, boolean isClickedOnCheckBox) {
                                    // Start the phone number upgrade process
                                    Intent intent = new Intent(getContext(), Activity_AppUpgradePhoneNumberProcess.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void OnNoDialogResult(int requestCode, Object data) {

                                }

                                @Override
                                public void OnCancelDialogResult(int requestCode, Object data) {

                                }
                            },
                            null,
                            false);
                    yesNoDialog.show(getChildFragmentManager(), "QuestionDialog");
                } else {
                    // Connect To Bank Activity
                    Intent intent = new Intent(getContext(), Activity_ConnectToBank.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onContextMenuTapped(int actionid, int childposition) {

        }
    };

    private void addEntity() {
        Intent intent = new Intent(getActivity(), ActivityCU_Bank.class);
        // Opens the bank create screen with the wallet id and an ActivityState of 2. onResume's
        // refresh then shows the new bank.
        intent.putExtra(KEY_SELECTED_WALLET_ID, mSelectedWalletId);
        intent.putExtra("ActivityState", 2);
        startActivity(intent);
    }

    private void validateAndFinish() {
        Bundle bundle = new Bundle();
        // The bundle key follows the mode, but the event key passed to the listener is always
        // KEY_SELECTED_BANK_CASH.
        if (mViewType == VIEW_TYPE_BANKS_CASH) {
            bundle.putSerializable(KEY_SELECTED_BANK_CASH, mSelectedBanks);
        } else if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            bundle.putSerializable(KEY_SELECTED_BANK_PROFILE_ENUM, mBankKey);
        }
        itemSelectListener.onEntitySelect(KEY_SELECTED_BANK_CASH, bundle);
        dismiss();
    }
}
