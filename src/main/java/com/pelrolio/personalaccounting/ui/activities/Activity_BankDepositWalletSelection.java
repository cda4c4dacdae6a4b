/*
 * Lets the user pick a wallet for each bank that has a BankProfileId but no WalletId, then saves
 * the choices. refreshData loads those banks into the adapter. The context-menu callback opens a
 * wallet list and writes the chosen wallet id into the in-memory Bank. On confirm, doneActivity
 * checks that every listed bank has a wallet. updateDataAndDone then runs on a ProgressTaskRunner,
 * saving each bank and stamping its wallet onto that bank's transactions that have no wallet. The
 * adapter's Bank objects are the shared state read and changed by all of these steps.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankDepositWalletSelectionRecyclerAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.List;

import unnamed.ProgressTaskRunner;

public class Activity_BankDepositWalletSelection extends Activity_GeneralBase {

    public RecyclerView rcvData;
    public BankDepositWalletSelectionRecyclerAdapter adapter;
    /**
     * events listener for recycler view, triggered by adapter
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListenerntListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onSelectionModeChanged(boolean actionModeOn) {

        }

        @Override
        public void onItemSelectionChanged(int itemCount, boolean forceShowBar) {

        }

        @Override
        public void onContextMenuTapped(int item, int viewId) {
            final Bank bank = adapter.getItem(item);

            // The bank's current wallet id, or empty when none is assigned yet, is passed to
            // showWalletList as its filter argument.
            String filter = "";
            if (bank.getWalletId().length() > 0) {
                filter = bank.getWalletId();
            }

            SelectionListDialogFactory.showWalletList(Activity_BankDepositWalletSelection.this, getSupportFragmentManager(), new SelectionListDialogFragment.OnSimpleDialogResult() {

                @Override
                public void OnSimpleDialogPositiveResult(int requestCode, Object object) {
                    // A null result means no wallet was chosen, and the bank keeps its previous
                    // WalletId.
                    if (object == null) {
                        return;
                    }
                    Wallet wallet = (Wallet) object;
                    // Changes only the in-memory Bank held by the adapter; nothing is written to
                    // the database until confirm reaches updateDataAndDone.
                    bank.setWalletId(wallet.getWalletId());
                    // Redraws the rows so the newly assigned wallet shows at once.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void OnSimpleDialogNegativeResult(int requestCode) {

                }

                @Override
                public void OnSimpleDialogNeutralResult(int requestCode) {

                }
            }, filter, null, true, false);
        }

        @Override
        public void onViewTapped(int tappedViewId, int position) {

        }

        @Override
        public void onDataChanged(int itemsCount, int selectedItemsCount) {

        }
    };

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_select_wallet);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_bank_deposit_wallet_selection;
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public void onActionConfirmClicked() {
        // Confirm validates the assignments before anything is saved.
        doneActivity();
    }

    private void initComponents() {
        rcvData = findViewById(R.id.rcv_data);
        adapter = new BankDepositWalletSelectionRecyclerAdapter(this, recyclerViewEventListenerntListener);
        rcvData.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rcvData.setLayoutManager(llm);
        rcvData.setClickable(true);
        refreshData();

        // Applies the app's typeface to every text view under the activity's content root.
        View viewGroup = getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace((ViewGroup) viewGroup);
    }

    private void refreshData() {
        // Clearing first keeps repeated refreshes from appending duplicate rows.
        adapter.clearAll();

        try {
            FilterGroup filterGroup = new FilterGroup();
            // Selects banks with WalletId equal to "" and BankProfileId not equal to "". For
            // example, a bank with profile id "p1" and no wallet is listed, while one already
            // linked to a wallet is not.
            filterGroup.add("WalletId", "=", "");
            filterGroup.add("BankProfileId", "<>", "");

            List<Bank> list = BankDAO.selectAll(filterGroup.getFilterString());
            adapter.addRange(list);
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("Activity_BankDepositWalletSelection.refreshData", ex);
        }
        adapter.notifyDataSetChanged();
    }

    private void doneActivity() {
        // check if any bank is selected without wallet then show toast
        boolean allSelected = true;
        // The scan stops at the first bank with an empty wallet id. An empty list counts as all
        // selected, so the update runs over zero banks and the activity finishes.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Bank bank = adapter.getItem(i);
            if (bank.getWalletId().length() == 0) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) {
            // update data
            updateDataAndDone();
        } else {
            // The activity stays open, with a shake and a warning snack, until every bank has a
            // wallet.
            AnimateHelper.shake(rcvData);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this),
                    SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_bank_deposit_wallet_selection));
        }
    }

    private void updateDataAndDone() {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
            }

            @Override
            public Boolean onExecute(ProgressDialog dialog) {
                // Runs inside the progress task, one bank at a time, in adapter order.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Bank bank = adapter.getItem(i);
                    Wallet wallet = WalletDAO.selectByWalletID(bank.getWalletId());
                    // An unknown wallet id stops the loop with false. Banks earlier in the list
                    // have already been saved by then.
                    if (wallet == null) {
                        return false;
                    }
                    BankDAO.update(bank);
                    // now update all bank transaction, fill wallet id and wallet name
                    FilterGroup filterGroup = new FilterGroup();
                    // Picks only this bank's transactions whose WalletId is still empty. For bank
                    // "b1" given wallet "w1", each such transaction gets WalletId "w1" and that
                    // wallet's name.
                    filterGroup.add("WalletId", "=", "");
                    filterGroup.add("BankId", "=", bank.getBankId());

                    List<AccTransaction> list = AccTransactionDAO.selectAll(filterGroup.getFilterString());
                    for (int j = 0; j < list.size(); j++) {
                        AccTransaction accTransaction = list.get(j);
                        accTransaction.setWalletId(wallet.getWalletId());
                        accTransaction.setWalletName(wallet.getWalletName());
                        AccTransactionDAO.update(accTransaction);
                    }
                }
                return true;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, Boolean result) {
                // true closes the screen; false keeps it open and shows an error snack.
                if (result) {
                    finish();
                } else {
                    SnackBarHelper.showSnack(UiHelper.getActivityRootView(Activity_BankDepositWalletSelection.this),
                            SnackBarHelper.SnackState.Error, getString(R.string.error_msg_wallet_incorrect));
                }
            }
        };
        ProgressTaskRunner progressTaskRunner = ProgressTaskRunner.create(Activity_BankDepositWalletSelection.this, "",
                FontHelper.getSystemTextStyleTypeFace(), false, true, callback);
        progressTaskRunner.execute();
    }
}
