/*
 * Lets the user pick either one bank key or one or more wallet banks, and returns the choice to
 * the calling activity. initBundleData reads the caller's extras: KEY_VIEW_TYPE picks the mode,
 * and the other extras seed the current selection. onActivityFirstInit then binds the views,
 * applies the mode's settings and creates the adapter. Each onResume after that reloads the list
 * through refreshData. Taps reach recyclerViewEventListener, which updates the adapter's selection
 * and mSelectedBanks; except for bank taps in multi-select, the screen then ends through
 * validateAndFinish, the same path the confirm action takes.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

public class Activity_BankKeySelection extends Activity_GeneralBase {

    /**
     * These keys name the incoming extras. KEY_SELECTED_BANK_PROFILE_ENUM and
     * KEY_SELECTED_BANK_CASH are also used in the result intent, and KEY_SELECTED_WALLET_ID is
     * passed on to the bank editor.
     */
    public static final String KEY_SELECTED_BANK_PROFILE_ENUM = "SelectedBankProfileEnum";
    public static final String KEY_SELECTED_BANK_CASH = "SelectedBankAndCash";
    public static final String KEY_SELECTED_WALLET_ID = "SelectedWalletId";
    public static final String KEY_VIEW_TYPE = "ViewTypeBankSelection";
    public static final String KEY_IS_MULTI_SELECT = "IsMultiSelect";
    public static final String KEY_IS_UNDEFINED_BANK_EXIST = "isUndefinedBankExist";
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
    /**
     * These are the values of KEY_VIEW_TYPE. onViewTapped compares the tapped item's view type
     * against the same two constants.
     */
    public static final int VIEW_TYPE_BANKS_ENUM = 1;
    public static final int VIEW_TYPE_BANKS_CASH = 2;
    private RelativeLayout emptyListViewContainer;
    private RecyclerView rcvData;
    private BankKeyRecyclerAdapter mAdapter;
    /**
     * Key preselected by the caller in key mode. It only drives the adapter's highlight; mBankKey
     * holds the key that is returned.
     */
    private BankKeyHelper.BankKey selectedItem = null;
    private View btnFab;
    /**
     * Running selection in bank mode, seeded from the caller and returned whole under
     * KEY_SELECTED_BANK_CASH. It starts as an empty list so the tap handler can use it even
     * without that extra.
     */
    private ArrayList<Bank> mSelectedBanks = new ArrayList<>();
    private String mSelectedWalletId;
    private BankKeyHelper.BankKey mBankKey;
    private boolean mIsMultiSelect;
    private int mViewType;
    private boolean mIsUndefinedBankExist;
    private boolean mIsAddMenuVisible;

    private void addEntity() {
        Intent newIntent = new Intent(Activity_BankKeySelection.this, ActivityCU_Bank.class);
        newIntent.putExtra(KEY_SELECTED_WALLET_ID, mSelectedWalletId);
        // opens the bank editor in "add" state
        newIntent.putExtra("ActivityState", 2);
        startActivity(newIntent);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_select_bank_key);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_entity_recycler_list_selection;
    }

    @Override
    public void initBundleData() {
        // Without KEY_VIEW_TYPE, mViewType stays 0 and matches neither mode. Then no flags are
        // read, loadComponentsValue leaves the add button as laid out, and refreshData adds no
        // items.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(KEY_VIEW_TYPE)) {
                mViewType = extras.getInt(KEY_VIEW_TYPE);
            }
            if (mViewType == VIEW_TYPE_BANKS_ENUM) {
                if (extras.containsKey(KEY_SELECTED_BANK_PROFILE_ENUM)) {
                    selectedItem = (BankKeyHelper.BankKey) extras.getSerializable(KEY_SELECTED_BANK_PROFILE_ENUM);
                }
            } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
                if (extras.containsKey(KEY_SELECTED_BANK_CASH))
                    mSelectedBanks = (ArrayList<Bank>) extras.getSerializable(KEY_SELECTED_BANK_CASH);
                if (extras.containsKey(KEY_SELECTED_WALLET_ID))
                    mSelectedWalletId = extras.getString(KEY_SELECTED_WALLET_ID);
                // Missing booleans read as false, so the defaults are single-select, no undefined
                // bank and a hidden add button.
                mIsMultiSelect = extras.getBoolean(KEY_IS_MULTI_SELECT);
                mIsUndefinedBankExist = extras.getBoolean(KEY_IS_UNDEFINED_BANK_EXIST);
                mIsAddMenuVisible = extras.getBoolean(KEY_IS_ADD_MENU_VISIBLE);
            }
        }
    }

    @Override
    public void onActionBackClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Confirm returns whatever is selected so far. This is how multi-select ends, since bank taps
     * in that mode do not finish the screen.
     */
    @Override
    public void onActionConfirmClicked() {
        super.onActionConfirmClicked();
        validateAndFinish();
    }

    @Override
    public void onActivityFirstInit() {
        // Order matters: loadComponentsValue uses the btnFab that initComponents finds, and
        // initAdapter attaches to the rcvData it sets up.
        initComponents();
        loadComponentsValue();
        initAdapter();
    }

    private void initAdapter() {
        // The guard means repeated calls keep the same adapter and listener.
        if (mAdapter == null) {
            mAdapter = new BankKeyRecyclerAdapter(this, recyclerViewEventListener);
            rcvData.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        emptyListViewContainer = (RelativeLayout) findViewById(R.id.layoutEmptyListContainer);
        View emptyListView =
                EmptyListBackgroundViewHelper.getEmptyListBackgroundView(this, getString(R.string.no_transaction_cash_bank),
                        getString(R.string.no_transaction_press_plus_button_cash_bank), "", null);
        emptyListViewContainer.addView(emptyListView);
        btnFab = findViewById(R.id.btnFab);
        rcvData = (RecyclerView) findViewById(R.id.rcvData);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcvData.setLayoutManager(linearLayoutManager);
        rcvData.setClickable(true);
        FontHelper.setViewTextStyleTypeFace((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private void loadComponentsValue() {
        if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            btnFab.setVisibility(View.GONE);
        } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
            btnFab.setVisibility(mIsAddMenuVisible ? View.VISIBLE : View.GONE);
        }

        // The caller's extra may hold null, and later code adds to and clears this list.
        if (mSelectedBanks == null) mSelectedBanks = new ArrayList<>();

        setSelectionActivityActionBar(mIsMultiSelect);
        btnFab.setOnClickListener(v -> {
            addEntity();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    private void refreshData() {
        // Skips the rebuild while initAdapter has not yet created the adapter.
        if (mAdapter == null)
            return;

        // The list is rebuilt from scratch on every call. Any selection shown therefore comes from
        // selectedItem or mSelectedBanks, not from earlier adapter items.
        mAdapter.clearAll();
        if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            if (selectedItem != null)
                mAdapter.setSelectedItem(selectedItem);

            // An int item goes in ahead of the keys. When its tap arrives as VIEW_TYPE_BANKS_ENUM,
            // onViewTapped returns without change, because the item is neither a BankKey nor a
            // Bank.
            mAdapter.addItem(2);
            for (BankKeyHelper.BankKey bk : BankKeyHelper.BankKey.values()) {
                mAdapter.addItem(bk);
            }
        } else if (mViewType == VIEW_TYPE_BANKS_CASH) {
            List<Object> objects = new ArrayList<>();
            // The variant that includes the undefined bank is used only when the caller set
            // KEY_IS_UNDEFINED_BANK_EXIST.
            List<Bank> banks = (mIsUndefinedBankExist) ?
                    BankDAO.selectAllByWalletIdPlusUndefinedBank(mSelectedWalletId) :
                    BankDAO.selectAllByWalletId(mSelectedWalletId);

            // Banks are reloaded from BankDAO, so earlier choices are matched by bank id, not by
            // reference. Example: with ids 5 and 7 loaded and a selection holding id 7, only bank
            // 7 is marked selected, and the inner loop stops at that first match.
            if (mSelectedBanks != null && mSelectedBanks.size() > 0) {
                for (Bank b : banks) {
                    for (Bank selectedBank : mSelectedBanks) {
                        if (b.getBankId().equals(selectedBank.getBankId())) {
                            b.setIsSelected(true);
                            break;
                        }
                    }
                }
            }

            objects.addAll(banks);
            mAdapter.addRange(objects);
        }

        // Shows the empty-list view instead of the list when the adapter ends up with no items.
        if (mAdapter.getItemCount() > 0) {
            rcvData.setVisibility(View.VISIBLE);
            emptyListViewContainer.setVisibility(View.GONE);
        } else {
            rcvData.setVisibility(View.GONE);
            emptyListViewContainer.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only onViewTapped reacts; the other callbacks are left empty.
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onContextMenuTapped(int id, int adapterPosition) {

        }

        @Override
        public void onDataChanged(int itemCount, int adapterPosition) {

        }

        @Override
        public void onItemSelectionChanged(int adapterPosition, boolean isSelected) {

        }

        @Override
        public void onSelectionModeChanged(boolean isSelectionModeEnable) {

        }

        @Override
        public void onViewTapped(int viewType, int adapterPosition) {
            if (viewType == VIEW_TYPE_BANKS_ENUM) {
                // A tapped key replaces any earlier key and then finishes the screen.
                Object item = mAdapter.getItem(adapterPosition);
                if (item instanceof BankKeyHelper.BankKey) {
                    mBankKey = (BankKeyHelper.BankKey) item;
                    mAdapter.setSelectedItem(mBankKey);
                } else if (item instanceof Bank) {
                    Bank clickedBank = (Bank) item;
                    // Tapping a selected bank deselects it.
                    if (clickedBank.getIsSelected()) {
                        clickedBank.setIsSelected(false);
                        // drop the deselected bank from the selection by its id
                        for (int index = mSelectedBanks.size() - 1; index >= 0; index--) {
                            if (mSelectedBanks.get(index).getBankId().equals(clickedBank.getBankId()))
                                mSelectedBanks.remove(index);
                        }
                    } else {
                        // Single-select keeps at most one bank. Example: with bank 5 chosen,
                        // tapping bank 7 clears the list, so the result holds only 7.
                        if (!mIsMultiSelect) {
                            mSelectedBanks.clear();
                        }
                        clickedBank.setIsSelected(true);
                        mSelectedBanks.add(clickedBank);
                    }
                    // Multi-select redraws the ticks and stays open. Single-select falls through
                    // to finish, even after a deselection, which returns an empty list.
                    if (mIsMultiSelect) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                } else
                    return;

                validateAndFinish();
            } else if (viewType == VIEW_TYPE_BANKS_CASH) {
                // Without a registered cloud account, the user is offered the phone-number upgrade
                // screen instead of the bank connection screen. Cancel and No do nothing.
                if (!GlobalParams.isRegisteredCloudUser()) {
                    YesNoDialog confirmationDialog = YesNoDialog.getNewInstance(
                            0,
                            getString(R.string.attention),
                            getString(R.string.become_online_to_connect_to_bank),
                            getString(R.string.active_cloud_account),
                            getString(R.string.dialog_cancel_button_title),
                            new YesNoDialog.OnYesNoDialogResultListener() {
                                @Override
                                public void OnCancelDialogResult(int requestCode, Object data) {

                                }

                                @Override
                                public void OnNoDialogResult(int requestCode, Object data) {

                                }

                                @Override
                                public void OnYesDialogResult(int requestCode, Object data, boolean isChecked) {
                                    Intent activationCodeIntent = new Intent(Activity_BankKeySelection.this, Activity_AppUpgradePhoneNumberProcess.class);
                                    startActivity(activationCodeIntent);
                                }
                            },
                            null,
                            false);
                    confirmationDialog.show(getSupportFragmentManager(), "QuestionDialog");
                } else {
                    Intent intent = new Intent(Activity_BankKeySelection.this, Activity_ConnectToBank.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Only the current mode's extra is filled, and in key mode that value is mBankKey, which only
     * a key tap sets. RESULT_FIRST_USER marks a made choice, distinct from the RESULT_CANCELED
     * that the back action sends.
     */
    private void validateAndFinish() {
        Intent data = new Intent();
        if (mViewType == VIEW_TYPE_BANKS_CASH) {
            data.putExtra(KEY_SELECTED_BANK_CASH, mSelectedBanks);
        } else if (mViewType == VIEW_TYPE_BANKS_ENUM) {
            data.putExtra(KEY_SELECTED_BANK_PROFILE_ENUM, mBankKey);
        }
        setResult(RESULT_FIRST_USER, data);
        finish();
    }

}
