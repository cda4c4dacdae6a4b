/*
 * Shows a bottom sheet listing wallets, lets the user filter them by name, and reports a tapped
 * wallet to the ItemSelectListener passed to the constructor. onCreateBottomSheetView wires the
 * views and creates the adapter. refreshData then runs a ProgressTaskRunner whose callback loads
 * every wallet into walletList and switches between the loading, empty and list views. The search
 * box filters that same walletList in doFilter. The add row checks the subscription and opens
 * wallet creation with request code 2002; onActivityResult makes the returned wallet active and
 * closes the sheet.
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
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.WalletListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_WalletSettings;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_WalletsList extends BottomSheet_BaseList implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {


    /**
     * Argument key whose string value is copied into keyEntity by initBundle and later used as the
     * selection key passed to the listener.
     */
    public final static String KEY_WALLET_TRANSACTION_TYPE = "BankTransactionType";
    public final static String KEY_CHOOSE_FROM_WALLET_TRANSACTION_TYPE = "FromWalletTransactionType";
    public final static String KEY_CHOOSE_TO_WALLET_TRANSACTION_TYPE = "ToWalletTransactionType";
    public final static String KEY_CHOOSE_NORMAL_WALLET_TRANSACTION_TYPE = "NormalTransactionType";
    /**
     * Bundle key under which a tapped wallet is handed to the listener; it is also the fallback
     * selection key when no transaction type was given.
     */
    public static String KEY_VALUE_WALLET_CHANGED = "walletChanged";
    /**
     * Argument key for a wallet that initBundle reads and the adapter is told to mark as selected.
     */
    public static String KEY_VALUE_SELECTED_WALLET = "selectedWallet";
    private RecyclerView mRecyclerView;

    private WalletListAdapter mAdapter;
    /**
     * Full, unfiltered wallet list that doFilter searches. It stays empty until the background
     * load replaces it, so a search typed before then matches nothing.
     */
    private List<Wallet> walletList = new ArrayList<>();
    private View rcAndBtnContainer;

    /**
     * Stays empty when no transaction type was passed in. Once non-empty, the manage-wallets row
     * is hidden; onViewTapped can also set it, after which it stays non-empty.
     */
    private String keyEntity = "";
    private Wallet  selectedWallet;
    private BottomSheet_GeneralBase.ItemSelectListener itemSelectListener;
    public BottomSheet_WalletsList(BottomSheet_GeneralBase.ItemSelectListener itemSelectListener) {
        this.itemSelectListener=itemSelectListener;
    }

    /**
     * Keeps wallets whose name contains the word, ignoring case, so "ca" matches both "Cash" and
     * "Credit Card", and an empty word matches every wallet. The sheet collapses when nothing
     * matches and expands otherwise. mAdapter must already exist, because the list is rebuilt
     * through it.
     */
    private void doFilter(String word) {
        ArrayList<Wallet> result = new ArrayList<>();
        for (Wallet wallet : walletList) {
            if (wallet.getWalletName().toLowerCase().contains(word.toLowerCase())) {
                result.add(wallet);
            }
        }


        if (result.size() == 0) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        mAdapter.clearAll();
        mAdapter.addRange(result);
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Must run before initAdapter, which attaches the adapter to the mRecyclerView found here.
     */
    private void initComponents() {
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        rcAndBtnContainer = mView.findViewById(R.id.rcAndBtnContainer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setClickable(true);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void loadComponentsValue() {
        // The base-class loading, empty and manage views are set up first, because the fields used
        // below (editTextSearch, the title texts and the containers) belong to them.
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_wallet), "");

        initManageView();
        editTextSearch.setHint(getString(R.string.setting_search_wallet));
        txtTitleSetting.setText(getString(R.string.setting_manage_wallet));
        txtTitleAdd.setText(getString(R.string.setting_add_wallet));

        vBoxItemsSettingContainer.setOnClickListener(this);
        vBoxAddItemContainer.setOnClickListener(this);

        // Opening the sheet with a transaction type hides the route to wallet settings and leaves
        // only selection and adding.
        if (!keyEntity.isEmpty()) {
            vBoxItemsSettingContainer.setVisibility(View.GONE);
        }
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit refilters the full list using the whole current text, not just the
                // changed characters.
                doFilter(editable.toString());
            }
        });
    }

    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_wallets_list;
    }

    @Override
    public void onCreateBottomSheetView() {
        // Order matters: views are looked up, then filled and given listeners, and only then is
        // the adapter attached to the found RecyclerView.
        initComponents();
        loadComponentsValue();
        initAdapter();
    }


    @Override
    public void refreshData() {
        // initAdapter creates the adapter only once, so calling refreshData again reuses it; the
        // task callback then refills it.
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false,
                getDialogWorkerExecuteFunction())
                .execute();
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_WALLET_TRANSACTION_TYPE))
                keyEntity = bundle.getString(KEY_WALLET_TRANSACTION_TYPE);

            if (bundle.containsKey(KEY_VALUE_SELECTED_WALLET))
                selectedWallet = (Wallet) bundle.getSerializable(KEY_VALUE_SELECTED_WALLET);
        }
    }


    /**
     * A null wallet is ignored. Otherwise the wallet becomes the global active wallet, the sheet
     * closes, and the active-wallet status bar notification is rebuilt.
     */
    private void changeActiveWallet(Wallet entity) {
        if (entity != null) {
            GlobalParams.setActiveWallet(entity);
            dismiss();
            AppHelper.createActiveWalletStatusBarNotification(getContext(), false);
        }
    }

    /**
     * Stops if isSubscriptionValid fails. On a trial subscription a dialog appears first: Yes
     * opens wallet creation and No opens the payment page in a web view. Any other status opens
     * wallet creation directly. Request code 2002 and ActivityState 2 are the values
     * onActivityResult checks.
     */
    private void addNewWallet() {
        if (!isSubscriptionValid("", getString(R.string.title_activity_cu_new_wallet)))
            return;

        if (subscription.getStatus().equals("TRIAL_ACTIVE")) {
            YesNoDialog dlg = YesNoDialog.getNewInstance(0, getString(R.string.title_activity_cu_new_wallet),
                    getString(R.string.subscription_trial_wallet_message), getString(R.string.continue_next), getString(R.string.learn_more),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int requestCode, Object extra, boolean isChecked) {
                            Intent intent = new Intent(getContext(), ActivityCU_Wallet.class);
                            intent.putExtra("ActivityState", 2);
                            startActivityForResult(intent, 2002);
                        }

                        @Override
                        public void OnNoDialogResult(int requestCode, Object extra) {
                            Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
                            intent.putExtra("URL", getPaymentUrl());
                            intent.putExtra("webViewTitle", getString(R.string.subscription));
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void OnCancelDialogResult(int requestCode, Object extra) {

                        }
                    }, null, true);
            dlg.show(getChildFragmentManager(), "trial_msg");
        } else {
            Intent intent = new Intent(getContext(), ActivityCU_Wallet.class);
            intent.putExtra("ActivityState", 2);
            startActivityForResult(intent, 2002);
        }
    }

    private String getPaymentUrl() {
        String url = LinkHelper.getPaymentUrl();
        // The session id is joined with "&", so it is added as one more query parameter named
        // x-token after whatever the base payment URL already carries.
        url += "&" + "x-token=" + GlobalParams.getCloudSessionId();
        return url;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 2002:
                if (resultCode == 1) {
                    if (data != null && data.getExtras().containsKey("Entity")) {
                        Wallet entity = (Wallet) data.getExtras().getSerializable("Entity");
                        if (entity != null) {
                            changeActiveWallet(entity);
                        }
                    } else if (data != null && data.getExtras().containsKey("ActivityState")
                            && data.getExtras().getInt("ActivityState") == 2) {
                        Wallet entity = (Wallet) data.getExtras().getSerializable("Entity");
                        if (entity != null) {
                            changeActiveWallet(entity);
                        }
                    }
                } else if (resultCode == 0) {
                    if (data != null && data.getExtras().containsKey("Entity")) {
                        Wallet entity = (Wallet) data.getExtras().getSerializable("Entity");
                    }
                }
                break;
        }

    }


    /**
     * The adapter is created once. Later calls do nothing, so a selectedWallet changed after the
     * first call never reaches the adapter.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new WalletListAdapter(getContext(), this);
            mAdapter.setSelectedWallet(selectedWallet);
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * onPreExecute hides the list and starts the loading indicator. onExecute loads every wallet.
     * onPostExecute shows either the filled list or the empty view, then stops the indicator in
     * both cases.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Wallet>> getDialogWorkerExecuteFunction() {

        return new ProgressTaskRunner.ProgressTaskCallback<List<Wallet>>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
                rcAndBtnContainer.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Wallet> onExecute(ProgressDialog dialog) {
                // The result is also stored in the field so doFilter searches the freshly loaded
                // wallets rather than the list from an earlier load.
                walletList = WalletDAO.selectAll();
                return walletList;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<Wallet> walletList) {

                // A null or empty result shows the empty-list message instead of the list and the
                // buttons.
                if (walletList != null && walletList.size() > 0) {
                    rcAndBtnContainer.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyListViewContainer.setVisibility(View.GONE);
                    mAdapter.clearAll();
                    mAdapter.addRange(walletList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    rcAndBtnContainer.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    emptyListViewContainer.setVisibility(View.VISIBLE);
                }

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();
            }
        };
    }

    @Override
    public void onClick(View view) {
        // The add row may open wallet creation while the sheet stays open, whereas the settings
        // row always closes the sheet after starting the settings screen.
        if (view == vBoxAddItemContainer) {
            addNewWallet();
        } else if (view == vBoxItemsSettingContainer) {
            startActivity(new Intent(getContext(), Activity_WalletSettings.class));
            dismiss();
        }
    }

    @Override
    public void onContextMenuTapped(int itemId, int position) {

    }

    @Override
    public void onViewTapped(int viewType, int position) {
        Object object = mAdapter.getItem(position);
        if (viewType == WalletListAdapter.KEY_CLICKED_WALLET_ITEM) {
            Bundle bundle=new Bundle();
            bundle.putSerializable(KEY_VALUE_WALLET_CHANGED,(Wallet) object);
            // With no transaction type the key falls back to KEY_VALUE_WALLET_CHANGED, so the
            // listener always gets a non-empty key.
            if (keyEntity.isEmpty())
                keyEntity=KEY_VALUE_WALLET_CHANGED;
            itemSelectListener.onEntitySelect(keyEntity,bundle);
            dialog.dismiss();
        }

    }

    @Override
    public void onItemSelectionChanged(int count, boolean isSelectionRemoved) {

    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionModeEnabled) {

    }

    @Override
    public void onDataChanged(int count, int viewType) {

    }
}
