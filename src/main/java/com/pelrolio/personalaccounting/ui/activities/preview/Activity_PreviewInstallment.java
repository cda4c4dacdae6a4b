/*
 * Shows one loan installment passed in the launching intent's extras, and lets the user edit it,
 * share a snapshot of it, record its payment as a transaction, or undo that payment. onCreate
 * first reads the installment, loan and index from the extras, then binds the views and click
 * handlers, then renders the date, amounts and note; initViewsData needs both earlier steps done.
 * Paying opens the transaction editor with the installment id as the general reference id. The
 * delete action, after wallet write checks and a yes/no dialog, finds the transaction by that same
 * reference, removes it and marks the installment unpaid.
 */
package com.pelrolio.personalaccounting.ui.activities.preview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Base;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionInstallment;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;

public class Activity_PreviewInstallment extends Activity_Base implements
        YesNoDialog.OnYesNoDialogResultListener, View.OnClickListener {

    /**
     * Extra keys read in initBundleData; the installment and loan arrive as Serializable extras,
     * and the index as an int.
     */
    public static final String KEY_INSTALLMENT = "Installment";
    public static final String KEY_LOAN = "Loan";
    public static final String KEY_INSTALLMENT_INDEX = "InstallmentIndex";

    public TextView txtNote;
    public TextView txtInstallmentName;
    private TextView txtDate;
    public TextView txtAmountValue;
    public TextView txtDeferredValue;
    public TextView txtDeferredValueSign;
    public TextView txtTotalValue;
    public TextView txtTotalValueSign;
    public TextView txtAmountSign;
    public Installment installment;
    public ImageView imgBtnShare, imgBtnEdit, imgBtnClose;
    public Loan loan;
    public View vButton;
    private TextView txtButtonStatus;
    /**
     * Number shown in the installment label and the payment note; it stays 0 when the extra is
     * absent.
     */
    private int installmentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_installment);
        // Must run before initViewsData, which dereferences installment and loan without null
        // checks.
        initBundleData();
        initComponents();
        initViewsData();
    }

    private void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            installment = (Installment) bundle.getSerializable(KEY_INSTALLMENT);
            loan = (Loan) bundle.getSerializable(KEY_LOAN);
            // The default of 0 applies only when the bundle exists but has no index entry.
            installmentIndex = bundle.getInt(KEY_INSTALLMENT_INDEX, 0);
        }
    }

    private void initComponents() {

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtAmountValue = (TextView) findViewById(R.id.txtAmountValue);
        txtButtonStatus = (TextView) findViewById(R.id.txtButtonStatus);
        txtAmountSign = (TextView) findViewById(R.id.txtAmountCurrencySign);
        txtInstallmentName = (TextView) findViewById(R.id.txt_installment_number);
        txtTotalValue = (TextView) findViewById(R.id.amount_total_value);
        txtTotalValueSign = (TextView) findViewById(R.id.amount_total_value_sign);
        txtDeferredValue = (TextView) findViewById(R.id.amount_deferred_value);
        txtDeferredValueSign = (TextView) findViewById(R.id.amount_deferred_value_sign);
        txtNote = (TextView) findViewById(R.id.txtNote);

        vButton = findViewById(R.id.vButton);
        imgBtnEdit = (ImageView) findViewById(R.id.btnEdit);
        imgBtnShare = (ImageView) findViewById(R.id.btnShare);
        imgBtnClose = (ImageView) findViewById(R.id.btnClose);

        vButton.setOnClickListener(this);
        imgBtnShare.setOnClickListener(this);
        imgBtnEdit.setOnClickListener(this);
        imgBtnClose.setOnClickListener(this);
        // The delete button has no field, because it is only wired here and handled by id in
        // onClick.
        findViewById(R.id.btnDelete).setOnClickListener(this);

        // The text typeface is applied to the whole content tree first, then the four numeric
        // views get the digit typeface.
        ViewGroup gp = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace(gp);
        FontHelper.setViewDigitTypeFace(txtAmountValue);
        FontHelper.setViewDigitTypeFace(txtDeferredValue);
        FontHelper.setViewDigitTypeFace(txtTotalValue);
        FontHelper.setViewDigitTypeFace(txtInstallmentName);
    }

    private void initViewsData() {
        PersianCalendar date = new PersianCalendar();
        // The stored payment date is in epoch milliseconds and is shown as a Persian long date.
        date.setTimeInMillis(installment.getGePaymentDate());
        txtDate.setText(date.getPersianLongDate());

        //set loan data
        int colorGuard = 0;
        // Loan type 0 colours the amounts blue and type 1 red; every amount, deferred and total
        // view and its currency sign gets the same colour.
        if (loan.getLoanType() == 0) {
            colorGuard = R.color.blue;
        } else if (1 == loan.getLoanType()) {
            colorGuard = R.color.red;
        }

        txtAmountSign.setTextColor(getResources().getColor(colorGuard));
        txtTotalValue.setTextColor(getResources().getColor(colorGuard));
        txtTotalValueSign.setTextColor(getResources().getColor(colorGuard));
        txtAmountValue.setTextColor(getResources().getColor(colorGuard));
        txtDeferredValue.setTextColor(getResources().getColor(colorGuard));
        txtDeferredValueSign.setTextColor(getResources().getColor(colorGuard));


        // All three sign views show the active wallet's currency sign, not a sign taken from the
        // loan's own wallet.
        txtAmountSign.setText(GlobalParams.getActiveWalletCurrencySign());
        txtDeferredValueSign.setText(GlobalParams.getActiveWalletCurrencySign());
        txtTotalValueSign.setText(GlobalParams.getActiveWalletCurrencySign());

        // The label is the loan word, the index with a fixed suffix, then the loan name, so index
        // 3 of loan "Car" reads as the loan word, "3", the suffix and "Car".
        txtInstallmentName.setText(getResources().getString(R.string.loan) + " " + installmentIndex + " ام " + loan.getLoanName());

        txtAmountValue.setText(CurrencyFormatter.formatAmount(installment.getInstallmentAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        double penalty = 0;
        // A deferred amount of -1.0 means none is stored. Otherwise the stored value is both shown
        // and used as the penalty. With -1.0, positive deferred days take the computed branch, and
        // zero or negative days show a penalty of 0.
        if (installment.getDeferredAmount() != -1.0) {
            penalty = installment.getDeferredAmount();
            txtDeferredValue.setText(CurrencyFormatter.formatAmount(installment.getDeferredAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        } else {
            if (installment.getDaysDeferredPayment() > 0) {
                if (loan != null) {
                    penalty = 0.0 * installment.getDaysDeferredPayment();
                    txtDeferredValue.setText(CurrencyFormatter.formatAmount(penalty, GlobalParams.getActiveWalletCurrencyFaName()));
                }
            } else {
                txtDeferredValue.setText(CurrencyFormatter.formatAmount(penalty, GlobalParams.getActiveWalletCurrencyFaName()));
            }
        }

        // The total is the penalty plus the installment amount, so a stored deferred amount of
        // 50,000 on a 1,000,000 installment shows 1,050,000.
        txtTotalValue.setText(CurrencyFormatter.formatAmount((penalty + installment.getInstallmentAmount()), GlobalParams.getActiveWalletCurrencyFaName()));
        // An empty note hides the note view entirely instead of showing a blank line.
        if (installment.getNote().length() > 0)
            txtNote.setText(installment.getNote());
        else
            txtNote.setVisibility(View.GONE);

        // A payment status of 0 labels the button with the submit-payment string, and any other
        // status labels it with pay; both cases run submitTransaction.
        if (installment.getPaymentStatus() == 0)
            txtButtonStatus.setText(R.string.submit_payment_transaction);
        else
            txtButtonStatus.setText(R.string.pay);

    }

    private void editEntity() {

        // Opens the installment editor full screen with ActivityState 1 and the installment as the
        // Entity extra.
        Intent intent = new Intent(Activity_PreviewInstallment.this, ActivityCU_TransactionInstallment.class);
        intent.putExtra("IsFullScreenState", true);
        intent.putExtra("Entity", installment);
        intent.putExtra("ActivityState", 1);
        startActivity(intent);
        // Closes this preview once the editor starts, so going back from the editor does not
        // return here.
        finish();
    }

    private void deleteEntity() {

        // Write access is checked twice: first for the loan's wallet, skipped if it is not found,
        // then for the active wallet. Either failure shows the same error dialog and stops before
        // confirmation.
        Wallet wallet = WalletDAO.selectByWalletID(loan.getWalletId());
        if (wallet != null && !wallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "";
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog dlgError = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dlgError.show(getSupportFragmentManager(), "error_message");
            return;
        }

        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "";
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog dlgError = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dlgError.show(getSupportFragmentManager(), "error_message");
            return;
        }

        // Request type 3001 and the installment are passed to the dialog, and a yes answer comes
        // back to OnYesDialogResult here.
        YesNoDialog dlgConfirmDelete = YesNoDialog.getNewInstance(3001,
                getString(R.string.confirm_delete), getString(R.string.delete_question),
                getString(R.string.dialog_yes_button_title), getString(R.string.dialog_no_button_title), this, installment, true);
        dlgConfirmDelete.show(getSupportFragmentManager(), "Delete_Confirm");
    }

    private void shareView() {
        PersianCalendar date = new PersianCalendar();
        date.setTimeInMillis(installment.getGePaymentDate());

        Bitmap bitmap;
        // The shared image is a bitmap of the content box only, so the toolbar buttons are not
        // captured.
        bitmap = AppHelper.getBitmapFromView(findViewById(R.id.vBoxContent));

        // The share text stacks the app lines, the installment word, the payment date and a
        // handle, each on its own line.
        String strSubject = "Ledgerly" + "\n"
                + getString(R.string.nivo_pfm) + "\n";
        strSubject += getString(R.string.installment) + "\n" +
                getString(R.string.in_date) + " " + date.getPersianLongDate() + "\n"
                + "@LedgerlyApp";

        AppHelper.share(this, strSubject, bitmap);
    }

    @Override
    public void OnYesDialogResult(int requestType, Object result, boolean showAgain) {
        // In this case we reset this installment to the unpaid state,
        // and remove the transaction related to its payment
        AccTransaction transaction = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
        // With no linked transaction, only the status reset and update run.
        if (transaction != null)
            AccTransactionDAO.deleteById(transaction.getAccTransactionId());

        // The status goes back to 0, so reopening the preview labels the button for submitting a
        // payment again.
        installment.setPaymentStatus(0);
        InstallmentDAO.update(installment);
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        finish();
    }

    @Override
    public void OnCancelDialogResult(int requestType, Object result) {

    }

    @Override
    public void OnNoDialogResult(int requestType, Object result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelete:
                deleteEntity();
                break;
            case R.id.btnEdit:
                editEntity();
                break;
            case R.id.btnShare:
                // Without the permission, share is requested instead, and
                // onRequestPermissionsResult calls shareView on a grant.
                if (permissionHelper.checkPermission() == PermissionHelper.PermissionStatus.Granted) {
                    shareView();
                } else {
                    permissionHelper.requestPermission();
                }

                break;
            case R.id.btnClose:
                finish();
                break;

            // The whole vButton area, not only its label, starts the payment transaction.
            case R.id.vButton:
                submitTransaction();
                break;
            default:
                break;
        }
    }

    private void submitTransaction() {
        Double amount = 0.0;
        // Mirrors the penalty rule in initViewsData, except that the stored deferred amount counts
        // only when it is above -1.0.
        if (installment.getDeferredAmount() > -1.0) {
            amount = installment.getDeferredAmount();
        } else {
            amount = 0.0 * installment.getDaysDeferredPayment();
        }
        // The installment amount is added last, so the prefilled value equals the total shown on
        // screen, for example 50,000 deferred plus 1,000,000 gives 1,050,000.
        amount += installment.getInstallmentAmount();


        // The transaction is tied to the loan's wallet, which WalletIsLocked keeps the editor from
        // changing.
        Wallet wallet = WalletDAO.selectByWalletID(loan.getWalletId());

        String note = "";
        // The note joins the installment label, the loan note and the installment note. Each part
        // ends with a newline, and an empty note is left out along with its newline.
        note = getResources().getString(R.string.loan) + " " + installmentIndex + " ام " + loan.getLoanName() + "\n" +
                ((loan.getNote().length() > 0) ? loan.getNote() + "\n" : "") +
                ((installment.getNote().length() > 0) ? installment.getNote() + "\n" : "");
        Intent intent = new Intent(this, ActivityCU_Transaction.class);

        // ActivityState 2 opens the editor prefilled with the current time, the amount and the
        // note.
        intent.putExtra("ActivityState", 2);
        intent.putExtra("DefaultRegDate", System.currentTimeMillis());
        intent.putExtra("MoneyValue", amount);
        intent.putExtra("Note", note);
        // This reference id is what OnYesDialogResult later uses to find and delete the payment
        // transaction.
        intent.putExtra("GeneralReferenceId", installment.getInstallmentId());
        intent.putExtra("WalletIsLocked", true);
        intent.putExtra("SelectedWallet", wallet);

        startActivityForResult(intent, 2012);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 0 is handled; any other code is ignored after the base class call.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareView();
                } else {
                    // A denial shows an error snackbar whose retry action asks for the permission
                    // again, and a later grant returns through this same method.
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error,
                            getString(R.string.permission_to_get_storage_denied), getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestPermission();
                                }
                            });
                }
            }
        }
    }
}
