/*
 * Records the payment of a loan installment as an account transaction, with an optional linked fee
 * transaction and an option to settle every installment of a loan at once. Intent extras choose
 * the mode: an installment id gives single-installment create/edit, and a loan id gives pay-all.
 * The base-class load hooks fill mEntity, feeTransaction and the amounts. doneActivity then writes
 * the transactions, updates each affected Installment's payment status and deferred amount, and
 * returns result code 1 with the saved entity. The fee is a separate expense transaction tagged
 * installment_fee that points to the payment through its master transaction id.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.ProgressTaskRunner;

public class ActivityCU_TransactionInstallment extends ActivityCU_TransactionBase {

    /**
     * Extra keys read in initBundleData; the loan id key alone turns on pay-all mode.
     */
    public static final String KEY_INSTALLMENT_ID = "installmentId";
    public static final String KEY_IS_PAY_INSTALLMENT = "mIsPayInstallment";
    public static final String KEY_LOAN_ID = "LoanId";
    public static final String KEY_IS_PAY_ALL = "isPayAll";
    private String mInstallmentId = "";
    /**
     * Fee transaction linked to mEntity, or null when there is none; checkFeeTransaction and
     * insertFeeTransaction set it, and the save path reads it to fill the installment's deferred
     * amount.
     */
    private AccTransaction feeTransaction;
    /**
     * Set only in loadComponentsOnUpdateState; insertFeeTransaction uses its loan id to name the
     * loan in the fee note.
     */
    private Installment mInstallment = null;
    private boolean mIsPayInstallment = false;
    private Loan mLoan;
    private boolean mIsPayAll;
    private View vBox_FeeAmountContainer;

    public ActivityCU_TransactionInstallment() {
        super();
    }

    @Override
    public void doneActivity() {
        // Pay-all can touch many installments, so it runs inside a ProgressTaskRunner task that
        // finishes the activity on success; the single-installment path runs directly.
        if (mIsPayAll) {
            ProgressTaskRunner.create(this,
                    "", FontHelper.getSystemTextStyleTypeFace(),
                    false, true,
                    doneActivityPayAllTransactionWorker)
                    .execute();
        } else {
            doneActivityNormalTransaction();
        }
    }

    private void doneActivityNormalTransaction() {
        String installmentId;
        // State 2 inserts a new payment for mInstallmentId; any other state edits mEntity and
        // takes the installment id from its general reference id.
        if (mActivityState == 2) {
            installmentId = mInstallmentId;
            String faDate = DateTextFormatter.format(selectedRegDate.getPersianShortDate());
            long geDate = selectedRegDate.getTimeInMillis();
            insertTransactionEntity(installmentId, faDate, geDate, txtNote.getText().toString(), selectedAmount);
            if (selectedFeeAmount > 0 && chkFeeAmount.isChecked()) {
                insertFeeTransaction(mEntity.getAccTransactionId(), faDate, geDate);
            }
        } else {
            installmentId = mEntity.getGeneralReferenceId();
            String faDate = DateTextFormatter.format(selectedRegDate.getPersianShortDate());
            long geDate = selectedRegDate.getTimeInMillis();
            // Paying more on an already partly paid installment adds the new amount to the stored
            // one, so the single transaction holds the running total, e.g. stored -400 plus new
            // -600 gives -1000.
            if (mIsPayInstallment) {
                selectedAmount = selectedAmount + mEntity.getAmount();
            }
            updateTransactionEntity(faDate, geDate, selectedAmount);

            if (feeTransaction != null) {
                // An existing fee is deleted when the fee is zero or unchecked; feeTransaction is
                // cleared only if the delete succeeds, so a failed delete still counts toward the
                // deferred amount below.
                if (selectedFeeAmount == 0 || !chkFeeAmount.isChecked()) {
                    boolean isSuccess = AccTransactionDAO.deleteById(feeTransaction.getAccTransactionId());
                    if (isSuccess)
                        feeTransaction = null;
                } else {
                    feeTransaction.setRegFaDate(faDate);
                    feeTransaction.setRegGeDate(geDate);
                    feeTransaction.setNote(txtNote.getText().toString().trim());
                    feeTransaction.setAmount(selectedFeeAmount);
                    feeTransaction.setBankId(selectedBank != null ? selectedBank.getBankId() : "");
                    feeTransaction.setBankName(selectedBank != null ? selectedBank.getBankName() : "");
                    AccTransactionDAO.update(feeTransaction, true);
                    AnalyticsTrackHelper.trackEvent("Entity",
                            "Edited",
                            "AccTransaction");
                }
            } else {
                if (selectedFeeAmount > 0 && chkFeeAmount.isChecked()) {
                    insertFeeTransaction(mEntity.getAccTransactionId(), faDate, geDate);
                }
            }
        }

        Installment installment = InstallmentDAO.selectById(installmentId);
        if (installment != null) {
            // 1 = fully paid, 2 = partially paid, 0 = otherwise
            installment.setPaymentStatus(
                    Math.abs(selectedAmount) == installment.getInstallmentAmount() ? 1 :
                            Math.abs(selectedAmount) < installment.getInstallmentAmount() ? 2 : 0);
            // The deferred amount mirrors the fee amount left after the fee handling above, or 0
            // when no fee remains.
            if (feeTransaction != null) {
                installment.setDeferredAmount(feeTransaction.getAmount());
            } else {
                installment.setDeferredAmount(0.0D);
            }
            InstallmentDAO.update(installment);
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Entity", mEntity);
        // Result code 1 with the saved entity under the "Entity" extra is what callers get back
        // from both save paths.
        setResult(1, returnIntent);
        this.finish();
    }

    /**
     * Task callback for pay-all; the activity finishes only when onExecute returns true, which
     * doneActivityPayAllTransaction does on every path.
     */
    public ProgressTaskRunner.ProgressTaskCallback doneActivityPayAllTransactionWorker = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
        @Override
        public void onPreExecute(ProgressDialog mProgressDialog) {
        }

        @Override
        public Boolean onExecute(ProgressDialog mProgressDialog) {
            return doneActivityPayAllTransaction();
        }

        @Override
        public void onPostExecute(ProgressDialog mProgressDialog, Boolean result) {
            if (result)
                finish();
        }
    };

    private boolean doneActivityPayAllTransaction() {

        // Only state 2 writes anything; in other states the method still returns true, so the
        // activity closes without saving.
        if (mActivityState == 2) {
            List<Installment> lstInstallments = InstallmentDAO.selectAllByLoanId(mLoan.getLoanId());
            for (Installment installment : lstInstallments) {
                // The note is built from the installment number and the loan name; it is used only
                // when a new transaction is inserted, because updateTransactionEntity takes its
                // note from txtNote.
                String note = installment.getInstallmentNumber() + " ام " + mLoan.getLoanName();
                AccTransaction transaction = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
                double amount = installment.getInstallmentAmount();
                String faDate = DateTextFormatter.format(selectedRegDate.getPersianShortDate());
                long geDate = selectedRegDate.getTimeInMillis();
                // An installment that already has a transaction is overwritten with the full
                // installment amount rather than getting a second one. mEntity is repointed so
                // updateTransactionEntity edits that record. After the loop mEntity is the last
                // installment's transaction, which is what the result carries.
                if (transaction != null) {
                    mEntity = transaction;
                    updateTransactionEntity(faDate, geDate, amount);
                } else {
                    insertTransactionEntity(installment.getInstallmentId(), faDate, geDate, note, amount);
                }
                installment.setPaymentStatus(1);
                InstallmentDAO.update(installment);
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Entity", mEntity);
            setResult(1, returnIntent);
        }
        return true;
    }

    @Override
    public long getAccountGroupId() {
        return selectedAccount.getGroupId();
    }

    @Override
    public String getActionBarTitle() {
        // Creating a payment and adding to a partial payment both use the "new" title; plain
        // editing uses the "edit" title.
        return getString(mActivityState == 2 || mIsPayInstallment ?
                R.string.title_activity_cu_new_installment : R.string.title_activity_cu_edit_installment);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_transaction_installment;

    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey(KEY_INSTALLMENT_ID)) {
                mInstallmentId = bundle.getString(KEY_INSTALLMENT_ID);
                // The pay-installment flag is read only when an installment id is also present.
                if (bundle.containsKey(KEY_IS_PAY_INSTALLMENT))
                    mIsPayInstallment = bundle.getBoolean(KEY_IS_PAY_INSTALLMENT);
            }
            if (bundle.containsKey(KEY_LOAN_ID)) {
                String loanId = bundle.getString(KEY_LOAN_ID);
                if (loanId != null)
                    mLoan = LoanDAO.selectByLoanID(loanId);
                // Pay-all is switched on whenever the key is present, even if its value is null
                // and no loan is loaded.
                mIsPayAll = true;
            }
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        initDate();
        initAmount();
        initBank();
        initFee();
        initNote();
        vBox_FeeAmountContainer = findViewById(R.id.vBox_FeeAmountContainer);
        // Pay-all settles installments at their own amounts with no fee or per-payment note, so
        // those inputs are hidden.
        if (mIsPayAll) {
            vBox_FeeAmountContainer.setVisibility(View.GONE);
            vBox_FeeAmount.setVisibility(View.GONE);
            dividerBank.setVisibility(View.GONE);
            txtNote.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDataBinding() {
    }

    @Override
    public void loadComponentsOnEditState(AccTransaction transaction) {
    }

    @Override
    public void loadComponentsOnInitState() {
        // Fee state is reset before checkFeeTransaction, which restores it from the stored fee
        // transaction if one exists.
        selectedFeeAmount = 0;
        txtAmount.setText("0");
        txtFeeAmount.setText("0");
        if (mInstallmentId != null && mInstallmentId.length() > 0) {
            mEntity = AccTransactionDAO.selectByGeneralReferenceID(mInstallmentId);
        }

        if (selectedWallet == null)
            selectedWallet = GlobalParams.getActiveWallet();
        // mEntity may be a fee transaction found by reference id; checkFeeTransaction swaps it for
        // its master payment and keeps the fee separately.
        checkFeeTransaction(mEntity);
    }

    @Override
    public void loadComponentsOnNewState() {
        if (mIsPayAll) {
            // The default amount is what remains on the loan, e.g. total 12000 with 4000 paid in
            // installments gives 8000.
            selectedAmount = mLoan.getTotalAmount() - mLoan.getTotalAmountPaidInstallments();
        }
        selectedCurrencyType = selectedWallet.getCurrencyType();
        selectedAccount = AccountDAO.selectByPredefinedType(209L);
        // Without this predefined account nothing can be posted, so the user is warned here and
        // validateMore also reports the missing account.
        if (selectedAccount == null) {
            MessageDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.can_not_find_account)).show(getSupportFragmentManager(), "msg");
        }
    }

    @Override
    public void loadComponentsOnUpdateState() {
        Installment installment = InstallmentDAO.selectById(mInstallmentId);
        if (installment != null && !mIsPayAll) {
            // maxAmount is the editable limit. When paying more on an existing payment it is the
            // remaining balance, negated: installment 1000 with -400 stored gives -600. When
            // editing it is the stored amount, and with no payment yet it is the full installment
            // amount. selectedAmount starts at that limit.
            maxAmount = (mEntity != null ? (mIsPayInstallment ? (Math.abs(installment.getInstallmentAmount()) - Math.abs(mEntity.getAmount())) * -1 : mEntity.getAmount()) : installment.getInstallmentAmount()) * 1.0D;
            selectedAmount = maxAmount;
            mInstallment = installment;
        }
        updateBank();
        updateBaseAmount();
    }

    @Override
    public void onEntitySelect(String messageID, Bundle bundle) {
        if (bundle != null && bundle.containsKey("SelectedBankAndCash") && messageID.equals("NormalTransactionType")) {
            ArrayList<Bank> selectedBanks = (ArrayList<Bank>) bundle.getSerializable("SelectedBankAndCash");
            // Only the first selected bank is used; an empty or missing list clears the bank.
            selectedBank = (selectedBanks != null && selectedBanks.size() > 0 ? selectedBanks.get(0) : null);
            updateBank();
        }
    }

    @Override
    public String validateMore() {
        // Messages pile up, each ending in a newline; the string stays empty when every check
        // passes.
        String message = "";
        if (selectedAmount == 0) {
            message += "- " + getString(R.string.error_msg_transaction_amount) + " " + DateTextFormatter.formatAmount(maxAmount.toString()) + getString(R.string.error_msg_transaction_amount_exceed_p2) + "\n";
        } else if (maxAmount != null && Math.abs(selectedAmount) > Math.abs(maxAmount)) {
            // maxAmount is negated for display, so a limit of -600 shows as 600.
            Double amount = maxAmount * (-1);
            Spanned amountSb = CurrencyFormatter.formatCurrency(amount, selectedWallet.getCurrencyType().getFaName());
            message += getString(R.string.error_msg_transaction_amount_exceed) + " " + amountSb + " " + getString(R.string.error_msg_transaction_amount_exceed_p2) + "\n";
        }
        if (selectedAccount == null) {
            message += "- " + getString(R.string.error_msg_select_account) + "\n";
        } else if (!selectedAccount.getWalletId().equals(selectedWallet.getWalletId())) {
            message += "- " + getString(R.string.error_msg_account_wallet_is_different_than_selected_wallet) + "\n";
        }
        return message;
    }

    /**
     * Takes either a payment or its fee transaction and fills mEntity with the payment and
     * feeTransaction with the fee. A transaction whose tag contains installment_fee is treated as
     * the fee, and its master is loaded as the payment. For an expense-group payment, the fee is
     * searched among transactions whose master id is its id, and the last match wins. Any other
     * transaction leaves both null.
     */
    private void checkFeeTransaction(AccTransaction transaction) {
        if (transaction == null) {
            return;
        }
        AccTransaction fee = null;
        if (transaction.getTag() != null && transaction.getTag().contains("installment_fee")) {
            fee = transaction;
            transaction = AccTransactionDAO.selectByTransactionID(transaction.getMasterAccTransactionId());
        } else if (transaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
            FilterGroup filterGroup = new FilterGroup();
            filterGroup.add("MasterAccTransactionId", "=", transaction.getAccTransactionId());
            List<AccTransaction> accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());
            for (AccTransaction accTransaction : accTransactions) {
                if (accTransaction.getTag().contains("installment_fee"))
                    fee = accTransaction;
            }
        } else
            transaction = null;

        this.mEntity = transaction;
        feeTransaction = fee;
        setupFeeView();
    }

    private void insertFeeTransaction(String masterTransactionId, String faDate, long geDate) {
        // The fee goes to the wallet's predefined other-expense account; if that account is
        // missing no fee is written and feeTransaction keeps its previous value.
        Account feeAccount = AccountDAO.selectByPredefinedType(selectedWallet.getWalletId(), Account.KEY_TYPE_EXPENSE_OTHER);
        if (feeAccount == null)
            return;
        Loan loan = LoanDAO.selectByLoanID(mInstallment != null ? mInstallment.getLoanId() : "");
        String note = getString(R.string.deferred_money_fee_note) + " " + (loan != null ? loan.getLoanName() : "");
        // The installment_fee tag and masterTransactionId are what let checkFeeTransaction find
        // this fee again from its payment.
        feeTransaction = AccTransactionDAO.insert(
                new AccTransaction(
                        "", feeAccount.getAccountId(), feeAccount.getAccountName(), feeAccount.getImageId(), feeAccount.getGroupId(),
                        faDate, geDate,
                        note, selectedFeeAmount,
                        "", "", 0, selectedBank != null ? selectedBank.getBankId() : "", "", "", "", selectedBank != null ? selectedBank.getBankName() : "", "", "", "", "", "", "",
                        masterTransactionId, "",
                        "", 0.0, false, "installment_fee",
                        selectedWallet.getWalletId(), selectedWallet.getWalletName(), 0, 0,
                        "", "", ""), true);
    }

    private void insertTransactionEntity(String generalReferenceId, String faDate, long geDate, String note, double amount) {

        // mEntity ends up as the object returned by insert, and its transaction id is passed to
        // updateCouchDocumentIfExist and used as the fee's master id.
        mEntity = AccTransactionDAO.insert(
                mEntity = new AccTransaction(
                        "", selectedAccount.getAccountId(), selectedAccount.getAccountName(), selectedAccount.getImageId(), selectedAccount.getGroupId(),
                        faDate, geDate,
                        note, amount,
                        "", "", 0, selectedBank != null ? selectedBank.getBankId() : "", "", "", "", selectedBank != null ? selectedBank.getBankName() : "", "", "", "", "", "", generalReferenceId,
                        "", "", "", 0.0, false, selectedTransactionTag != null ? selectedTransactionTag : "",
                        selectedWallet.getWalletId(), selectedWallet.getWalletName(), 0, 0,
                        "", "", ""), true);
        updateCouchDocumentIfExist(settingGeneralReferenceId, mEntity.getAccTransactionId());
        AnalyticsTrackHelper.trackEvent("Entity",
                "Created",
                "AccTransaction");
    }

    private void setupFeeView() {
        // The listener is detached while the checkbox is set from stored data, so it reacts only
        // to user changes, and reattached afterwards.
        chkFeeAmount.setOnCheckedChangeListener(null);

        if (mEntity != null) {
            // Amount and wallet come from the stored payment, so an edit starts from saved values
            // rather than defaults.
            selectedAmount = mEntity.getAmount();
            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());
        }

        if (feeTransaction != null) {
            selectedFeeAmount = feeTransaction.getAmount();
            chkFeeAmount.setChecked(true);
        } else {
            selectedFeeAmount = 0;
            chkFeeAmount.setChecked(false);
        }
        chkFeeAmount.setOnCheckedChangeListener(getFeeCheckChangeListener());
        updateFeeAmount();
    }

    /**
     * Overwrites mEntity's account, dates, note, amount, bank and tag from the current inputs and
     * saves it; mEntity must already be set.
     */
    private void updateTransactionEntity(String faDate, long geDate, double amount) {
        mEntity.setAccountId(selectedAccount.getAccountId());
        mEntity.setAccountName(selectedAccount.getAccountName());
        mEntity.setAccountImageId(selectedAccount.getImageId());
        mEntity.setAccountGroupId(selectedAccount.getGroupId());
        mEntity.setRegFaDate(faDate);
        mEntity.setRegGeDate(geDate);
        mEntity.setNote(txtNote.getText().toString().trim());
        mEntity.setAmount(amount);
        mEntity.setBankId(selectedBank != null ? selectedBank.getBankId() : "");
        mEntity.setBankName(selectedBank != null ? selectedBank.getBankName() : "");
        mEntity.setTag(selectedTransactionTag != null ? selectedTransactionTag : "");
        AccTransactionDAO.update(mEntity, true);
        AnalyticsTrackHelper.trackEvent("Entity",
                "Edited",
                "AccTransaction");
    }


}
