/*
 * Shows one loan's details and installments, and routes each tapped button to editing, deleting,
 * paying or previewing. The loan id arrives in the fragment arguments under "EntityId". initBundle
 * loads the loan, and each refreshData call reloads the loan and its installments on a
 * ProgressTaskRunner. The loan and its installments share the adapter's data set, with the Loan at
 * index 0 and the installments after it. Every write action first checks the subscription and then
 * the active wallet's write privilege. Returning from the edit screen with request code 2004
 * reloads the loan, the action bar and the list.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.LoanDetailAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Loan;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionInstallment;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountColorHelper;
import unnamed.ProgressTaskRunner;

public class Fragment_Loan_Detail extends Fragment_BaseList {

    private RecyclerView mRecyclerView;
    private LoanDetailAdapter mAdapter;
    /**
     * Set from the database in initBundle and replaced again by every background load and every
     * successful edit result.
     */
    private Loan loan;
    /**
     * Read once from the "EntityId" argument; every later lookup of the loan and its installments
     * uses it.
     */
    private String loanId;

    /**
     * Receives taps from LoanDetailAdapter rows and buttons. The position refers to the adapter's
     * combined data set, so index 0 is the loan row.
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onViewTapped(int viewID, int position) {
            // A failed subscription check stops every tap here, before any dialog or activity
            // opens.
            if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
                return;
            switch (viewID) {
                case LoanDetailAdapter.BTN_DELETE:
                    deleteEntity();
                    break;

                case LoanDetailAdapter.BTN_EDIT:
                    editEntity();
                    break;

                case LoanDetailAdapter.BTN_PAY_ALL:
                    payAll();
                    break;

                case LoanDetailAdapter.BTN_INSTALLMENT_PAY:
                    // The position is passed on unchanged; submitTransaction casts that data-set
                    // entry to Installment.
                    submitTransaction(position);
                    break;

                case LoanDetailAdapter.BTN_NOTE:
                    showNoteDescription();
                    break;
                case LoanDetailAdapter.TYPE_INSTALLMENT:
                    // A tap on the installment row itself only opens a read-only preview of its
                    // linked transaction.
                    showPreviewTransaction(position);
                default:
                    break;
            }
        }

        @Override
        public void onContextMenuTapped(int contextItem, int position) {

        }

        @Override
        public void onSelectionModeChanged(boolean selectionMode) {

        }

        @Override
        public void onItemSelectionChanged(int selectedItemCount, boolean selectionMode) {

        }

        @Override
        public void onDataChanged(int actionType, int position) {

        }
    };

    /**
     * Opens ActivityCU_Loan in state 1 with the current loan as "Entity", expecting a result under
     * request code 2004.
     */
    private void editEntity() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
            return;

        // A shared wallet without write privilege for the cloud user gets an error dialog, and
        // nothing is opened.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title),
                    message).show(getFragmentManager(), "error_message");

            return;
        }

        Intent intent = new Intent(getActivity(), ActivityCU_Loan.class);
        intent.putExtra("IsFullScreenState", true);
        intent.putExtra("Entity", loan);
        intent.putExtra("ActivityState", 1);

        // The 2004 code must match the check in onActivityResult, or the edited loan is never
        // reloaded into the screen.
        startActivityForResult(intent, 2004);
    }

    /**
     * Creates and attaches the adapter only once, so later calls from refreshData keep the same
     * adapter instance.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new LoanDetailAdapter(getActivity(), recyclerViewEventListener);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initComponents() {
        initLoadingView();

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

        // On the first view creation mAdapter is still null, so nothing is attached until
        // initAdapter runs. When the view is rebuilt later, this line reattaches the existing
        // adapter to the new RecyclerView, because initAdapter skips instances that already exist.
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void showNoteDescription() {
        MessageDialog.getNewInstance(0, getString(R.string.hint_note), loan.getNote())
                .show(getFragmentManager(), "changelog");
    }

    /**
     * Only payment statuses 1 and 2 have a transaction to show. The transaction is found by using
     * the installment id as its general reference id, and any other status, or no match, does
     * nothing.
     */
    private void showPreviewTransaction(int position) {
        Installment installment = (Installment) mAdapter.getDataSet().get(position);

        switch (installment.getPaymentStatus()) {
            case 1:
                AccTransaction transactionOverdue = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
                if (transactionOverdue == null)
                    return;

                Intent intent = new Intent(getContext(), Activity_PreviewTransaction.class);
                // The transaction travels under the "PeopleIsLocked" key, which
                // Activity_PreviewTransaction reads.
                intent.putExtra("PeopleIsLocked", transactionOverdue);
                getContext().startActivity(intent);
                break;
            case 2:
                AccTransaction transactionPaid = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
                if (transactionPaid == null)
                    return;

                Intent intentPaid = new Intent(getContext(), Activity_PreviewTransaction.class);
                intentPaid.putExtra("PeopleIsLocked", transactionPaid);
                getContext().startActivity(intentPaid);
                break;
        }
    }

    /**
     * Which screen opens depends on the installment's payment status. Status 2 edits the existing
     * linked transaction, status 0 starts a new one, and any other status does nothing.
     */
    private void submitTransaction(int position) {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title),
                    message).show(getActivity().getSupportFragmentManager(), "error_message");

            return;
        }

        // The cast assumes that the position points past index 0, which holds the Loan.
        Installment installment = (Installment) mAdapter.getDataSet().get(position);

        // Status 2 reuses the transaction linked through the installment id and opens it in
        // ActivityState 1, the same state editEntity uses for editing.
        if (installment.getPaymentStatus() == 2) {
            AccTransaction transaction = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());

            if (transaction != null) {
                Intent intent = new Intent(getContext(), ActivityCU_TransactionInstallment.class);

                intent.putExtra("mIsPayInstallment", true);
                intent.putExtra("installmentId", installment.getInstallmentId());
                intent.putExtra("Entity", transaction);
                intent.putExtra("ActivityState", 1);
                getContext().startActivity(intent);
            }

        } else if (installment.getPaymentStatus() == 0) {
            // Status 0 opens ActivityState 2 with the loan's own wallet preselected, the current
            // time as the date and the installment id as the general reference id. That reference
            // lets showPreviewTransaction and the status-2 branch find this transaction later.
            Wallet selectedEntity = WalletDAO.selectByWalletID(loan.getWalletId());

            // The note is built from the new-installment title, the installment number, a fixed
            // suffix and the loan name.
            String description = getString(R.string.title_activity_cu_new_installment)
                    + " " + installment.getInstallmentNumber() + " " + "ام " + loan.getLoanName();

            Intent intent = new Intent(getContext(), ActivityCU_TransactionInstallment.class);
            intent.putExtra("ActivityState", 2);
            intent.putExtra("mIsPayInstallment", true);
            intent.putExtra("DefaultRegDate", System.currentTimeMillis());
            intent.putExtra("installmentId", installment.getInstallmentId());
            intent.putExtra("SelectedWallet", selectedEntity);
            intent.putExtra("Note", description);
            intent.putExtra("GeneralReferenceId", installment.getInstallmentId());
            getContext().startActivity(intent);
        }

    }

    @Override
    public GeneralActionBar getActionBar() {
        // The action bar can be requested before initBundle has run, so the loan is loaded on
        // demand to pick the colour from its image id.
        if (loan == null)
            initBundle();

        return (new GeneralActionBar(getString(R.string.title_actionbar_loan), null, true
                , AccountColorHelper.getAccountColor(getContext(), loan.getImageId())));
    }

    /**
     * Hides the list while loading, builds the data set on the worker, then fills the adapter and
     * hides the loading view when done.
     */
    public ProgressTaskRunner.ProgressTaskCallback<List<Object>> getDialogWorkerExecuteFunction() {
        return new ProgressTaskRunner.ProgressTaskCallback<List<Object>>() {
            @Override
            public void onPreExecute(ProgressDialog dialog) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingIndicator.start();
            }

            @Override
            public List<Object> onExecute(ProgressDialog dialog) {
                List<Object> data = new ArrayList<>();
                // Installments are taken in the order InstallmentDAO returns them; that order
                // decides which one counts as "first" below.
                List<Installment> installments = InstallmentDAO.selectAllByLoanId(loanId);

                // only the first installment that is not settled can be paid
                for (Installment i : installments) {
                    // Example: for statuses [1, 1, 0, 0] only the third installment is flagged
                    // payable. If every status is 1, none is flagged.
                    if (i.getPaymentStatus() != 1) {
                        i.setPayable(true);
                        break;
                    }

                }

                // The loan is reloaded on each refresh, and adding it before the installments
                // keeps it at index 0 of the data set.
                loan = LoanDAO.selectByLoanID(loanId);
                data.add(loan);
                data.addAll(installments);
                return data;
            }

            @Override
            public void onPostExecute(ProgressDialog dialog, List<Object> data) {
                // Clearing first stops a repeated refresh from appending a second copy of the
                // rows.
                mAdapter.clearAll();

                if (data != null && data.size() > 0) {
                    mAdapter.addRange(data);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else
                    mRecyclerView.setVisibility(View.GONE);

                mLoadingView.setVisibility(View.GONE);
                mLoadingIndicator.stop();

            }
        };
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_recycler_list;
    }

    @Override
    public void initBundle() {
        // If the id matches no loan, the fragment leaves the screen through onBackPressed.
        loanId = getArguments().getString("EntityId");
        loan = LoanDAO.selectByLoanID(loanId);

        if (loan == null)
            onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from editEntity's launch (result code 1) triggers a reload. The
        // action bar is rebuilt because the loan's image id sets its colour.
        if (requestCode == 2004 && resultCode == 1) {
            loan = LoanDAO.selectByLoanID(loanId);

            mFragmentNavigation.setActionBar(getActionBar());

            refreshData();
        }

    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
        // Order matters: initComponents must create mRecyclerView before initAdapter attaches the
        // adapter to it.
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up installment payments made in activities started with
        // startActivity, which return no result.
        refreshData();
    }

    @Override
    public void onRightActionClicked() {

    }

    /**
     * After confirmation, the boolean passed with the yes result is forwarded to
     * LoanDAO.deleteById, and the fragment is popped from the navigation stack.
     */
    public void deleteEntity() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title),
                    message).show(getFragmentManager(), "error_message");

            return;
        }

        YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                getString(R.string.delete_question), getString(R.string.question_delete_transactions), getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object data, boolean canceled) {
                        LoanDAO.deleteById(loan.getLoanId(), canceled, true);

                        // Popping right after the delete keeps this screen from showing a loan
                        // that no longer exists.
                        mFragmentNavigation.popLastFragment();
                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object data) {
                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object data) {
                    }
                }, null, true)
                .show(getFragmentManager(), "Delete_Confirm");
    }

    /**
     * Opens the installment transaction screen in pay-all mode, with the loan's total amount as
     * both the starting and the maximum value.
     */
    public void payAll() {
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_loan)))
            return;

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog.getNewInstance(0, getString(R.string.error_title),
                    message).show(getFragmentManager(), "error_message");

            return;
        }

        if (loan != null) {
            Intent intent = new Intent(getContext(), ActivityCU_TransactionInstallment.class);

            intent.putExtra("LoanId", loan.getLoanId());
            intent.putExtra("isPayAll", true);
            intent.putExtra("MaxMoneyValue", loan.getTotalAmount());
            intent.putExtra("MoneyValue", loan.getTotalAmount());
            getContext().startActivity(intent);
        }

        YesNoDialog.getNewInstance(1016, getString(R.string.confirm_pay),
                getString(R.string.pay_all_question), getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object data, boolean canceled) {

                    }

                    @Override
                    public void OnNoDialogResult(int requestCode, Object data) {

                    }

                    @Override
                    public void OnCancelDialogResult(int requestCode, Object data) {

                    }
                }, loan, true);
    }

    /**
     * Every refresh reuses or creates the adapter, then starts the background load described in
     * getDialogWorkerExecuteFunction.
     */
    @Override
    public void refreshData() {
        initAdapter();
        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(),
                false, false, getDialogWorkerExecuteFunction()).execute();
    }

}
