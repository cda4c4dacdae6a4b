/*
 * Shows one stored cheque (amount, arrival date, contact, note, reminder and a status badge) and
 * offers to mark it passed or rejected, delete it, edit it, share a screenshot, or record a
 * transaction for it. onActivityFirstInit binds the views before filling them, and it needs the
 * cheque that initBundleData read from the intent. Each status change is saved through ChequeDAO
 * at once, then updateChequeStatusView redraws the badge and buttons. Marking the cheque passed
 * opens the transaction screen, and when that screen returns result 1 the cheque moves to status 4
 * and the preview closes. Changes that write to the cheque are refused when selectedWallet, loaded
 * in initChequeViewsData, denies the cloud user write privilege.
 */
package com.pelrolio.personalaccounting.ui.activities.preview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeCuActivity;
import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeCuTransactionActivity;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralBase;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.common.PermissionHelper;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;

public class Activity_PreviewCheque extends Activity_GeneralBase
                                    implements YesNoDialog.OnYesNoDialogResultListener, View.OnClickListener {

    /**
     * Intent extra key that carries the Serializable Cheque to preview.
     */
    public static final String KEY_ENTITY = "cheque";

    public TextView txtAmountValue;
    /**
     * The cheque being shown. Its status is changed in place and saved with ChequeDAO.update.
     */
    public Cheque cheque;
    public TextView txtArrivalDate;
    public TextView txtContact;
    public TextView txtNote;
    public TextView txtTimeView;
    public TextView txtReminder;
    public TextView btnChequePassed;
    public TextView btnChequeRejected;
    public TextView btnSubmitChequeTransaction;
    public ImageView btnRemove;
    public ImageView btnEdit;
    public ImageView btnShare;
    public ImageView btnClose;
    public View vButLine;
    public View vDivider;
    public View vBox_Reminder;
    public TextView txtStatus;
    public ImageView imgStatus;
    public ImageView imgContact;
    /**
     * Wallet of the cheque, looked up by its id. It is null when no wallet matches, and then
     * canWriteWallet and deleteEntity allow every change.
     */
    public Wallet selectedWallet;

    @Override
    public void OnCancelDialogResult(int requestCode, Object data) {

    }

    @Override
    public void OnNoDialogResult(int requestCode, Object data) {

    }

    @Override
    public void OnYesDialogResult(int requestCode, Object data, boolean isChecked) {
        // Yes only arrives from the delete confirmation opened in deleteEntity. The linked
        // transaction is deleted first, and only when the cheque has a non-empty id for one; the
        // cheque itself is deleted afterwards.
        if(cheque.getAccTransactionId() != null
                && !cheque.getAccTransactionId().equals("")){
            AccTransactionDAO.deleteById(cheque.getAccTransactionId());
        }
        ChequeDAO.deleteById(cheque.getChequeId());
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        finish();
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_preview_cheque;
    }

    @Override
    public void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            cheque = (Cheque) bundle.getSerializable(KEY_ENTITY);
        }
    }

    @Override
    public void onActivityFirstInit() {
        // The views must be bound before initChequeViewsData writes into them.
        initComponents();
        initChequeViewsData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2012 is the request code submitTransaction uses for the transaction screen. Only result
        // 1 moves the cheque to status 4. Any other result leaves it at status 2, so the submit
        // button stays visible for another try.
        if(requestCode == 2012
                && resultCode == 1)
        {
            cheque.setChequeStatus(4L);
            ChequeDAO.update(cheque);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChequePassed:
                chequeBecomeAccepted();
                break;
            case R.id.btnChequeRejected:
                chequeBecomeRejected();
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnDelete:
                deleteEntity();
                break;
            case R.id.btnEdit:
                editEntity();
                break;
            case R.id.btnShare:
                // Sharing writes a bitmap, so it first needs the helper's permission. If the
                // permission is still missing, the request result is handled in
                // onRequestPermissionsResult.
                if (permissionHelper.checkPermission() == PermissionHelper.PermissionStatus.Granted)
                    shareView();
                else
                    permissionHelper.requestPermission();
                break;
            case R.id.btnSubmitChequeTransaction:
                submitTransaction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 0 resumes the share when the first result is granted. A denial or an
            // empty result shows a snack whose retry action asks again.
            case 0:
                if(grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED){
                    shareView();
                } else {
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error,
                            getString(R.string.permission_to_get_storage_denied),
                            getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestPermission();
                                }
                            });
                }
                break;
        }
    }

    private void initComponents(){
        txtArrivalDate = (TextView) findViewById(R.id.txtDate);
        txtAmountValue = (TextView) findViewById(R.id.txtAmountValue);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtStatus = (TextView) findViewById(R.id.status_txt);
        txtNote = (TextView) findViewById(R.id.txtNote);
        txtTimeView = (TextView) findViewById(R.id.txtTime);
        txtReminder = (TextView) findViewById(R.id.txtReminder);
        btnChequePassed = (TextView) findViewById(R.id.btnChequePassed);
        btnChequeRejected = (TextView) findViewById(R.id.btnChequeRejected);
        btnSubmitChequeTransaction = (TextView) findViewById(R.id.btnSubmitChequeTransaction);
        vButLine = findViewById(R.id.sepDashed);
        vDivider = findViewById(R.id.but_divider);
        vBox_Reminder = findViewById(R.id.vBox_Reminder);
        imgStatus = (ImageView) findViewById(R.id.status_image);
        btnEdit = (ImageView) findViewById(R.id.btnEdit);
        btnRemove = (ImageView) findViewById(R.id.btnDelete);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        imgContact = (ImageView) findViewById(R.id.imgContact);

        btnChequePassed.setOnClickListener(this);
        btnChequeRejected.setOnClickListener(this);
        btnSubmitChequeTransaction.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnRemove.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        FontHelper.setViewTextStyleTypeFace(findViewById(R.id.vBox_Data));
        FontHelper.setViewDigitTypeFace(txtAmountValue);
        FontHelper.setViewDigitTypeFace(txtArrivalDate);
    }

    /**
     * The dashed line is hidden along with an empty note but is shown again when a reminder
     * exists. getNote() must be non-null, because it is compared with equals("").
     */
    private void initChequeViewsData(){
        PersianCalendar arrivalDate = new PersianCalendar();
        // The arrival date is stored as a Persian date string and parsed here, then shown as a
        // friendly date and time.
        arrivalDate.parsePersianDate(cheque.getReceivableFaDate());
        selectedWallet = WalletDAO.selectByWalletID(cheque.getWalletId());
        FontHelper.setUserFriendlyDateTime(txtArrivalDate, txtTimeView, arrivalDate);
        txtAmountValue.setText(CurrencyFormatter.format(cheque.getAmount()));
        if(cheque.getNote().equals("")){
            txtNote.setVisibility(View.GONE);
            vButLine.setVisibility(View.GONE);
        } else {
            txtNote.setText(cheque.getNote());
        }
        // The contact icon is tinted with a palette color derived from the payer name, so the same
        // name always gets the same color. With no name, both the text and the icon keep their
        // layout defaults.
        if(cheque.getPeopleName() != null && !cheque.getPeopleName().equals("")){
            txtContact.setText(cheque.getPeopleName());
            if(cheque.getPeopleName() != null){
                imgContact.setColorFilter(GraphicHelper
                        .getPaletteColorFilter(this, cheque.getPeopleName()));
            }
        }
        updateChequeStatusView();
        // A reminder time of zero or less means none is set, and the whole reminder box is hidden.
        if(cheque.getReminderGeDate() > 0){
            PersianCalendar reminderDate = new PersianCalendar();
            reminderDate.setTimeInMillis(cheque.getReminderGeDate());
            txtReminder.setText(reminderDate.getPersianLongDateAndTime());
            vButLine.setVisibility(View.VISIBLE);
        } else {
            vBox_Reminder.setVisibility(View.GONE);
        }
    }

    /**
     * Captures vBoxContent as a bitmap and shares it with text that names the cheque and its
     * registration date in long Persian form.
     */
    private void shareView() {
        PersianCalendar regDate = new PersianCalendar();
        regDate.setTimeInMillis(cheque.getRegGeDate());
        Bitmap bitmap = AppHelper.getBitmapFromView(findViewById(R.id.vBoxContent));
        String msgDetails = "Nivo\n"+getString(R.string.nivo_pfm)+"\n";
        AppHelper.share(
                this,
                msgDetails+getString(R.string.cheque)
                        +"\n"+getString(R.string.in_date)+" "+ regDate.getPersianLongDate()
                        +"\n@NivoApp",
                bitmap
        );
    }
    /**
     * The cheque goes to the editor in state 1, and this preview finishes so the stale copy is not
     * shown after editing.
     */
    private void editEntity() {
        Intent intent = new Intent(this, ChequeCuActivity.class);
        intent.putExtra("IsFullScreenState", true);
        intent.putExtra("Entity", cheque);
        intent.putExtra("ActivityState", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Performs the same write-privilege test as canWriteWallet inline. Without write access only
     * an error dialog appears. Otherwise a yes/no dialog with request code 3001 and the cheque as
     * data routes the answer to OnYesDialogResult.
     */
    private void deleteEntity() {
        DialogFragment dialog;
        FragmentManager fragmentManager;
        String tag = "";

        if(selectedWallet != null && !selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())){
            String errorMsg = "";
            errorMsg += "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMsg);
            fragmentManager = getSupportFragmentManager();
            tag = "error_message";
        } else {
            String title = getString(R.string.confirm_delete);
            String message = getString(R.string.delete_question);
            String title_ok = getString(R.string.dialog_yes_button_title);
            String title_cancel = getString(R.string.dialog_no_button_title);
            int requestCode = 3001;
            dialog = YesNoDialog.getNewInstance(requestCode, title, message, title_ok, title_cancel, this, cheque, true);
            fragmentManager = getSupportFragmentManager();
            tag = "Delete_Confirm";
        }
        dialog.show(fragmentManager, tag);
    }

    /**
     * Returns false after showing an error dialog when the cheque's wallet exists but the cloud
     * user lacks write privilege, and true otherwise. It also returns true when the wallet is
     * null.
     */
    private boolean canWriteWallet() {
        if(selectedWallet != null && !selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())){
            String errorMsg = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMsg)
                    .show(getSupportFragmentManager(), "error_message");
            return false;
        }
        return true;
    }

    /**
     * The order is: check access, save status 2, redraw, then open the transaction screen. If the
     * user leaves that screen without result 1, the cheque stays passed and the submit button
     * stays visible.
     */
    private void chequeBecomeAccepted() {
        if(!canWriteWallet()) return;
        cheque.setChequeStatus(2L);
        ChequeDAO.update(cheque);
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        updateChequeStatusView();
        submitTransaction();
    }

    /**
     * Rejection opens no transaction. Status 3 keeps the passed button visible, so a rejected
     * cheque can later be marked passed.
     */
    private void chequeBecomeRejected() {
        if(!canWriteWallet()) return;
        cheque.setChequeStatus(3L);
        ChequeDAO.update(cheque);
        AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        updateChequeStatusView();
    }

    private void submitTransaction(){
        Double amount = cheque.getAmount();
        String msg;
        // The wallet is read again by id. If it is missing, only a toast appears and no
        // transaction screen opens.
        Wallet abstractWallet = WalletDAO.selectByWalletID(cheque.getWalletId());
        if(abstractWallet == null){
            ToastHelper.showMessage(this, "", getString(R.string.error_msg_choose_wallet));
        } else {
            // Builds the transaction note from the cheque number, payer and note. With number
            // 1234, payer "Ali" and note "rent" it reads "<note label> 1234 <from> Ali rent ";
            // without a payer name it takes <someone>. getPeopleName() and getNote() must be non-null.
            msg = getResources().getString(R.string.cheque_transaction_note)
                    + " "+ cheque.getChequeNo() + " "+getString(R.string.from)+" "
                    + (cheque.getPeopleName().length() > 0 ? cheque.getPeopleName() : getString(R.string.someone)) + " "
                    + (cheque.getNote().length() > 0 ? cheque.getNote() + " " : "");
            // The bank extra is added only when the cheque's bank id resolves to a stored bank.
            Bank bank = BankDAO.selectByBankID(cheque.getBankId());
            Intent intent = new Intent(this, ChequeCuTransactionActivity.class);
            // The transaction screen is given the cheque amount, the built note, the current time
            // and the cheque id as reference. The wallet is locked to the cheque's own wallet. Its
            // result comes back to onActivityResult under 2012.
            intent.putExtra("ActivityState", 2);
            intent.putExtra("DefaultRegDate", System.currentTimeMillis());
            intent.putExtra("MoneyValue", amount);
            intent.putExtra("Note", msg);
            intent.putExtra("GeneralReferenceId", cheque.getChequeId());
            intent.putExtra("WalletIsLocked", true);
            intent.putExtra("SelectedWallet", abstractWallet);
            intent.putExtra("ContactId", cheque.getPeopleIds());
            if(bank != null) {
                intent.putExtra("Bank", bank);
            }
            startActivityForResult(intent, 2012);
        }
    }

    // Status codes: 1 waiting, 2 passed, 3 rejected, 4 passed with its transaction submitted
    private void updateChequeStatusView(){
        // The status is cast to int, so any value other than 1 to 4 matches no case and leaves the
        // views unchanged. Only status 2 shows the submit button, and only statuses 1 and 3 show
        // the passed button.
        switch ((int)cheque.getChequeStatus()){
            case 1:
                txtStatus.setText(getString(R.string.cheque_ongoing));
                txtStatus.setTextColor(this.getResources().getColor(R.color.orange));
                imgStatus.setImageResource(R.drawable.ic_reminder_filled);
                imgStatus.setColorFilter(getResources().getColor(R.color.orange));
                btnSubmitChequeTransaction.setVisibility(View.GONE);
                btnChequeRejected.setVisibility(View.VISIBLE);
                btnChequePassed.setVisibility(View.VISIBLE);
                break;
            case 2:
                txtStatus.setText(getString(R.string.cheque_passed));
                txtStatus.setTextColor(this.getResources().getColor(R.color.green));
                imgStatus.setImageResource(R.drawable.ic_status_done);
                imgStatus.setColorFilter(getResources().getColor(R.color.green));
                btnSubmitChequeTransaction.setVisibility(View.VISIBLE);
                btnChequeRejected.setVisibility(View.GONE);
                btnChequePassed.setVisibility(View.GONE);
                break;
            case 3:
                txtStatus.setText(getString(R.string.cheque_rejected_status));
                txtStatus.setTextColor(this.getResources().getColor(R.color.red));
                imgStatus.setImageResource(R.drawable.ic_alert);
                imgStatus.setColorFilter(getResources().getColor(R.color.red));
                btnSubmitChequeTransaction.setVisibility(View.GONE);
                btnChequeRejected.setVisibility(View.GONE);
                btnChequePassed.setVisibility(View.VISIBLE);
                break;
            case 4:
                txtStatus.setText(getString(R.string.cheque_passed));
                txtStatus.setTextColor(this.getResources().getColor(R.color.green));
                imgStatus.setImageResource(R.drawable.ic_status_done);
                imgStatus.setColorFilter(getResources().getColor(R.color.green));;
                btnSubmitChequeTransaction.setVisibility(View.GONE);
                btnChequeRejected.setVisibility(View.GONE);
                btnChequePassed.setVisibility(View.GONE);
        }
    }
}
