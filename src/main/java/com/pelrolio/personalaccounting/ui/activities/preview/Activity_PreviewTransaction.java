/*
 * Shows a read-only preview of one accounting transaction passed in the intent. From that screen
 * the user can close it, edit it, delete it, share it as an image, or pay a linked installment.
 * onActivityFirstInit runs initBundleData, then initComponents, then initTransactionViewsData.
 * initBundleData loads the transaction, sets one type flag for installment, saving, debt or
 * cheque, and loads any linked installment. Those fields decide button visibility, which editor
 * activity opens, and which delete path runs. Deletion goes through a YesNoDialog with code 3001,
 * and OnYesDialogResult then deletes the linked cheque, debt, transfer or installment records.
 */
package com.pelrolio.personalaccounting.ui.activities.preview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDebtDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeCuTransactionActivity;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralBase;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionDebt;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionInstallment;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionSaving;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_GeneralBase;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Transaction;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;
import unnamed.TokenChip;

/**
 * Handles all five buttons in one onClick by comparing the clicked view with the stored button
 * fields. It receives the delete confirmation through the YesNoDialog callbacks.
 */
public class Activity_PreviewTransaction extends Activity_GeneralBase implements YesNoDialog.OnYesNoDialogResultListener, View.OnClickListener {
    /**
     * Intent extra key under which the caller puts the serialized AccTransaction. initBundleData
     * reads it, and the preview is filled only when the value is an AccTransaction.
     */
    public static final String KEY_ENTITY = "PeopleIsLocked";
    private View btnPay;
    private View btnClose;
    private View btnEdit;
    private View btnDelete;
    private View btnShare;
    private IconImageView imgAccountIcon;
    private IconImageView imgWalletIcon;
    private TextView txtNote;
    private TokenChipsCompletionView txtContacts;
    private TokenChipsCompletionView txtProjects;
    private TextView txtCurrencySign;
    private TextView txtAccountName;
    private TextView txtAmount;
    private View vBox_Wallet;
    private View vBox_Account;
    private View vBox_Reminder;
    private View vBox_Amount;
    private TextView txtWallet;
    private TextView txtDate;
    private TextView txtReminder;
    private TextView txtTerminalName;
    private View vBox_TerminalName;

    /**
     * The previewed transaction. It stays null when the extras are missing or the extra is not an
     * AccTransaction.
     */
    private AccTransaction accTransaction;
    /**
     * Installment linked to the previewed transaction. When it is non-null, pay, edit and delete
     * follow the installment paths instead of the plain transaction paths.
     */
    private Installment installment;

    private IconImageView imgBankIcon;
    private TextView txtBank;
    private View vBox_Bank;
    private TextView txtTime;

    /**
     * Set once in initBundleData. editEntity checks them in the order saving, debt, installment,
     * cheque to choose the editor activity.
     */
    private boolean mIsInstallmentTransaction;
    private boolean mIsSavingTransaction;
    private boolean mIsDebtTransaction;
    private boolean mIsChequeTransaction;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_preview_transaction;
    }

    @Override
    public void initBundleData() {
        // With no extras at all, nothing is loaded and accTransaction stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getSerializable(KEY_ENTITY) instanceof AccTransaction) {

                accTransaction = (AccTransaction) extras.getSerializable(KEY_ENTITY);

                if (accTransaction != null) {
                    String generalReferenceId = accTransaction.getGeneralReferenceId();
                    String transTag = accTransaction.getTag();

                    // These checks form an else-if chain, so their order decides the flag. A
                    // reference id containing both "Installment" and "Saving" sets only the
                    // installment flag. A reference the debt DAO accepts never reaches the cheque
                    // test.
                    if (generalReferenceId != null) {
                        if (generalReferenceId.contains("Installment")) {
                            mIsInstallmentTransaction = true;
                            installment = InstallmentDAO.selectById(generalReferenceId);
                        } else if (generalReferenceId.contains("Saving")) {
                            mIsSavingTransaction = true;
                        } else if (AccTransactionDebtDAO.isDebtTransaction(accTransaction)) {
                            mIsDebtTransaction = true;
                        } else if (generalReferenceId.contains("Cheque")) {
                            mIsChequeTransaction = true;
                        }
                    }

                    // An installment fee transaction carries no installment link of its own, so
                    // the installment is read through its master transaction's reference id. This
                    // check runs even if the chain above already set a flag.
                    if (transTag != null && transTag.contains("installment_fee")) {
                        mIsInstallmentTransaction = true;
                        AccTransaction masterTran = AccTransactionDAO.selectByTransactionID(accTransaction.getMasterAccTransactionId());
                        if (masterTran != null && masterTran.getGeneralReferenceId() != null) {
                            installment = InstallmentDAO.selectById(masterTran.getGeneralReferenceId());
                        }
                    }
                } else {
                    // finish() only schedules the close and does not return. onActivityFirstInit
                    // still goes on to run initComponents and initTransactionViewsData.
                    finish();
                }
            }
        }
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void onActivityFirstInit() {
        // Order matters here. initComponents reads the installment loaded here to set the pay and
        // share buttons, and initTransactionViewsData writes into the views that initComponents
        // binds.
        initBundleData();
        initComponents();
        initTransactionViewsData();
    }

    private void initComponents() {

        // As in initBundleData, finish() does not stop this method, so the view binding below
        // still runs.
        if (accTransaction == null && installment == null) {
            finish();
        }

        btnPay = findViewById(R.id.btnPay);
        btnClose = findViewById(R.id.btnClose);
        btnEdit = findViewById(R.id.btnEdit);
        btnDelete = findViewById(R.id.btnDelete);
        btnShare = findViewById(R.id.btnShare);
        vBox_Wallet = findViewById(R.id.vBox_Wallet);
        vBox_Bank = findViewById(R.id.vBox_Bank);
        vBox_Account = findViewById(R.id.vBox_Account);
        vBox_Amount = findViewById(R.id.vBox_Amount);
        vBox_Reminder = findViewById(R.id.vBox_Reminder);

        imgAccountIcon = findViewById(R.id.imgAccountIcon);
        imgBankIcon = findViewById(R.id.imgBankIcon);
        imgWalletIcon = findViewById(R.id.imgWalletIcon);
        txtCurrencySign = findViewById(R.id.txtCurrencySign);
        txtNote = findViewById(R.id.txtNote);
        txtContacts = findViewById(R.id.txtContacts);
        txtProjects = findViewById(R.id.txtProjects);
        txtAccountName = findViewById(R.id.txtAccountName);
        txtAmount = findViewById(R.id.txtAmount);
        txtWallet = findViewById(R.id.txtWallet);
        txtDate = findViewById(R.id.txtDate);
        txtReminder = findViewById(R.id.txtReminder);
        txtTime = findViewById(R.id.txtTime);
        txtBank = findViewById(R.id.txtBank);

        vBox_TerminalName = findViewById(R.id.vBox_TerminalName);
        txtTerminalName = findViewById(R.id.txtTerminalName);

        btnPay.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // When an installment is linked, sharing and the reminder row are hidden and the status
        // check below decides the pay button. Without an installment, the pay button is always
        // hidden.
        if (installment != null) {
            btnShare.setVisibility(View.GONE);
            vBox_Reminder.setVisibility(View.GONE);

            // Payment status 2: deferred installment that can still be paid
            if (installment.getPaymentStatus() == 2) {
                btnPay.setVisibility(View.VISIBLE);
            } else {
                btnPay.setVisibility(View.GONE);
            }
        } else {
            btnPay.setVisibility(View.GONE);
        }

        // The content-wide text style is applied first and the per-view calls come after it. The
        // date, currency sign and amount therefore end with the faces set last.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace(contentView);
        FontHelper.setViewTextBoldStyleTypeFace(txtDate);
        FontHelper.setViewDigitBoldStyleTypeFace(txtCurrencySign);
        FontHelper.setViewDigitTypeFace(txtAmount);
        // The token views must be configured here, before initTransactionViewsData adds chips to
        // them.
        initialTokenTextViews();
    }

    private void initTransactionViewsData() {

        // Does nothing when only an installment is present, so the layout defaults stay in place.
        if (accTransaction != null) {
            Wallet wallet = WalletDAO.selectByWalletID(accTransaction.getWalletId());

            txtWallet.setText(wallet.getWalletName());
            imgWalletIcon.setImageById(wallet.getImageId());
            txtAccountName.setText(accTransaction.getAccountName());
            imgAccountIcon.setImageById(accTransaction.getAccountImageId());
            txtAmount.setText(CurrencyFormatter.format(accTransaction.getAmount()));

            // An empty bank id hides the bank row. A non-empty id with no matching bank leaves the
            // row visible with its layout defaults.
            if (!accTransaction.getBankId().equals("")) {
                Bank bank = BankDAO.selectByBankID(accTransaction.getBankId());
                if (bank != null) {
                    txtBank.setText(bank.getBankName());
                    imgBankIcon.setImageById(bank.getImageId());
                }
            } else {
                vBox_Bank.setVisibility(View.GONE);
            }

            // Records whether any optional detail (projects, contacts, note, reminder) received
            // content. If none did, the dashed separator is hidden at the end.
            boolean isLayoutVisible = false;

            // For transactions linked to an installment, the project, terminal and contact rows
            // are left as the layout defines them.
            if (installment == null) {
                if (!accTransaction.getProjectId().equals("")) {
                    seTxtProjectsItems(accTransaction.getProjectId());
                    isLayoutVisible = true;
                } else {
                    txtProjects.setVisibility(View.GONE);
                }

                // The literal text "null" is treated the same as an empty terminal name.
                if (!TextUtils.isEmpty(accTransaction.getTerminalName()) && !accTransaction.getTerminalName().equals("null")) {
                    vBox_TerminalName.setVisibility(View.VISIBLE);
                    txtTerminalName.setText(accTransaction.getTerminalName());
                } else {
                    vBox_TerminalName.setVisibility(View.GONE);
                }

                String peopleIds = accTransaction.getPeopleIds();
                String peopleName = accTransaction.getPeopleName();
                txtContacts.setText("");
                if (peopleIds == null)
                    peopleIds = "";

                // If peopleIds is blank but a people name exists, the ids are rebuilt by the
                // upgrade helper. Otherwise the contacts view is hidden here first, and
                // setTxtContactItems shows it again when peopleIds is non-empty. For example,
                // "c1;c2" is hidden, then shown with up to two chips.
                if (peopleIds.trim().length() == 0 && peopleName.trim().length() > 0) {
                    peopleIds = ApplicationUpgradeHelper.upgradeTransactionPeopleIds(accTransaction);
                    isLayoutVisible = true;
                } else {
                    txtContacts.setVisibility(View.GONE);
                }
                setTxtContactItems(peopleIds);
                if (peopleIds.length() > 0) {
                    isLayoutVisible = true;
                }
            }

            // The date comes from the stored Persian date value. The time comes from the Gregorian
            // milliseconds, converted through PersianCalendar.
            txtDate.setText(DateTextFormatter.format(String.valueOf(accTransaction.getRegFaDate())));
            PersianCalendar pc = new PersianCalendar();
            pc.setTimeInMillis(accTransaction.getRegGeDate());
            txtTime.setText(pc.getShortTime());

            if (accTransaction.getNote().length() > 0) {
                txtNote.setText(accTransaction.getNote());
                isLayoutVisible = true;
            } else {
                txtNote.setVisibility(View.GONE);
            }

            // A reminder timestamp of 0 or less means no reminder, and the row is hidden.
            if (accTransaction.getReminderGeDate() > 0) {
                PersianCalendar reminderDate = new PersianCalendar();
                reminderDate.setTimeInMillis(accTransaction.getReminderGeDate());
                txtReminder.setText(reminderDate.getPersianLongDateAndTime());
                isLayoutVisible = true;
            } else {
                vBox_Reminder.setVisibility(View.GONE);
            }

            if (!isLayoutVisible) {
                findViewById(R.id.sepDashed).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both token views share one contact adapter and are set up for display only: not focusable,
     * not editable, and finally read-only. Chip clicks still reach
     * tokenTextViewItemChangeListener.
     */
    private void initialTokenTextViews() {
        ContactAutoCompleteListAdapter autoCompleteAdapter = new ContactAutoCompleteListAdapter(this);
        txtContacts.setAdapter(autoCompleteAdapter);
        txtContacts.allowDuplicates(false);
        txtContacts.allowCollapse(false);
        txtContacts.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        txtContacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        txtContacts.setSingleLine(false);
        txtContacts.setMaxLines(3);
        txtContacts.setThreshold(2);
        // The later setReadOnly(true) call is the one that takes effect.
        txtContacts.setReadOnly(false);
        txtContacts.setFocusable(false);
        txtContacts.setEditable(false);
        txtContacts.setReadOnly(true);
        txtContacts.setTokenTextViewItemChangeListener(tokenTextViewItemChangeListener);

        new ContactAutoCompleteListAdapter(this);
        txtProjects.setAdapter(autoCompleteAdapter);
        txtProjects.allowDuplicates(false);
        txtProjects.allowCollapse(false);
        txtProjects.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        txtProjects.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        txtProjects.setSingleLine(false);
        txtProjects.setMaxLines(3);
        txtProjects.setThreshold(2);
        txtProjects.setReadOnly(false);
        txtProjects.setFocusable(false);
        txtProjects.setEditable(false);
        txtProjects.setReadOnly(true);
        txtProjects.setTokenTextViewItemChangeListener(tokenTextViewItemChangeListener);
    }

    /**
     * Fills project chips from a semicolon-separated id list. For "p1; ;p2" the split gives three
     * parts: the blank middle part is skipped, and p1 and p2 are looked up. Ids with no matching
     * project add no chip. The view is only ever shown here, never hidden.
     */
    private void seTxtProjectsItems(String projectIds) {
        txtProjects.clearTokens(true);
        if (projectIds == null) projectIds = "";
        int txtProjects_count = projectIds.length();

        if (txtProjects_count > 0) {
            txtProjects.setVisibility(View.VISIBLE);
        }

        String[] txtProjects_arr = projectIds.split(";");
        for (int i = 0; i < txtProjects_arr.length; i++) {
            String projectId = txtProjects_arr[i].trim();
            if (!projectId.trim().equals("")) {
                Project project = ProjectDAO.selectByProjectID(projectId);
                if (project != null) {
                    txtProjects.addToken(new TokenChip(project.getProjectName(), "", R.drawable.ic_tag_empty, project));
                }
            }
        }
    }

    /**
     * Same parsing as the project list, but peopleIds must be non-null because split is called on
     * it directly. Each chip carries the contact's display name, image URI and the Contact object.
     */
    private void setTxtContactItems(String peopleIds) {
        txtContacts.clearTokens(true);
        String[] txtContacts_arr = peopleIds.split(";");
        int txtContacts_count = peopleIds.length();

        if (txtContacts_count > 0) {
            txtContacts.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < txtContacts_arr.length; i++) {
            String peopleId = txtContacts_arr[i].trim();
            if (!peopleId.equals("")) {
                Contact people = ContactDAO.selectByContactID(peopleId);
                if (people != null) {
                    txtContacts.addToken(new TokenChip(people.getDisplayName(), people.getImageUri(), R.drawable.ic_menu_contact, people));
                }
            }
        }
    }

    /**
     * A contact chip click builds a LIKE filter "%id%" on PeopleIds and the contact id as
     * EntityId. It then pushes a Fragment_Transaction through the navigation of the fragment
     * tagged "CurrentViewFragment". Nothing happens when that fragment is absent or is not a
     * Fragment_GeneralBase.
     */
    public TokenCompleteTextView.TokenTextViewItemChangeListener<TokenChip> tokenTextViewItemChangeListener = new TokenCompleteTextView.TokenTextViewItemChangeListener<TokenChip>() {
        @Override
        public void OnItemClickListener(TokenChip token) {
            if (token != null) {
                Object period = token.getObject();
                if (period instanceof Contact) {
                    FilterGroup filterGroup = new FilterGroup();
                    Contact people = (Contact) period;
                    filterGroup.add("PeopleIds", "like", "%" + people.getContactId() + "%");

                    Bundle extras = new Bundle();
                    extras.putSerializable("EntityId", people.getContactId());
                    extras.putSerializable("FilterList", filterGroup);

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("CurrentViewFragment");
                    if (fragment instanceof Fragment_GeneralBase) {
                        ((Fragment_GeneralBase) fragment).mFragmentNavigation.pushFragment(new Fragment_Transaction(), extras);
                    }

                } else if (period instanceof Project) {
                    FilterGroup filterGroup = new FilterGroup();
                    Project project = (Project) period;
                    filterGroup.add("ProjectId", "like", "%" + project.getProjectId() + "%");

                    Bundle extras = new Bundle();
                    extras.putSerializable("EntityId", project.getProjectId());
                    extras.putSerializable("FilterList", filterGroup);
                }
            }
        }
    };

    /**
     * Deletes a transfer as a group. It first finds the root transaction: for a fee it is the
     * master, for an expense it is the transaction itself, for an income it is the master. It then
     * deletes the root and its children that point to it through MasterAccTransactionId. When no
     * root is found, only the given transaction is deleted.
     */
    private void checkAndDeleteTransferTrans(AccTransaction trans) {

        AccTransaction tranFee = null;
        AccTransaction transTransfer = null;

        String transTag = trans.getTag();

        if (transTag != null && transTag.contains("transfer_fee")) {
            transTransfer = AccTransactionDAO.selectByTransactionID(trans.getMasterAccTransactionId());
        } else if (trans.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
            transTransfer = trans;
        } else if (trans.getAccountGroupId() == Account.KEY_INCOME_GROUPID) {
            transTransfer = AccTransactionDAO.selectByTransactionID(trans.getMasterAccTransactionId());
        }

        if (transTransfer != null) {
            FilterGroup fg = new FilterGroup();
            fg.add("MasterAccTransactionId", "=", transTransfer.getAccTransactionId());

            AccTransaction incomeTran = null;
            // A child tagged "transfer_fee" is taken as the fee and any other child as the income
            // side. If several children fall into one kind, only the last one seen is kept and
            // deleted.
            for (AccTransaction tran :
                    AccTransactionDAO.selectAll(fg.getFilterString())) {
                if (tran.getTag().contains("transfer_fee")) {
                    tranFee = tran;
                } else {
                    incomeTran = tran;
                }
            }

            // The root is deleted first, then the income child, then the fee child, each only if
            // it was found.
            AccTransactionDAO.deleteById(transTransfer.getAccTransactionId(), true);

            if (incomeTran != null) {
                AccTransactionDAO.deleteById(incomeTran.getAccTransactionId(), true);
            }

            if (tranFee != null) {
                AccTransactionDAO.deleteById(tranFee.getAccTransactionId(), true);
            }
        } else {
            AccTransactionDAO.deleteById(trans.getAccTransactionId(), true);
        }
    }

    /**
     * Rolls back an installment payment. It finds the transaction referencing the installment and
     * that transaction's "installment_fee" child. It then deletes the activity's previewed
     * transaction and the fee, and resets the installment. With a null entity, only the previewed
     * transaction is deleted.
     */
    private void checkAndDeleteInstallmentTransactions(Installment entity) {

        AccTransaction installmentAmountTrans = null;
        AccTransaction installmentFeeTrans = null;

        if (entity != null) {
            installmentAmountTrans = AccTransactionDAO.selectByGeneralReferenceID(entity.getInstallmentId());
            if (installmentAmountTrans != null) {

                FilterGroup fg = new FilterGroup();
                fg.add("MasterAccTransactionId", "=", installmentAmountTrans.getAccTransactionId());

                for (AccTransaction tran : AccTransactionDAO.selectAll(fg.getFilterString())) {
                    if (tran.getTag().contains("installment_fee")) {
                        installmentFeeTrans = tran;
                    }
                }
            }
        }

        // The transaction deleted here is the activity's own accTransaction, not
        // installmentAmountTrans found above.
        if (accTransaction != null) {
            AccTransactionDAO.deleteById(this.accTransaction.getAccTransactionId());
        }

        if (installmentFeeTrans != null) {
            AccTransactionDAO.deleteById(installmentFeeTrans.getAccTransactionId());
        }

        // Payment status and deferred amount are both set to 0 and saved through
        // InstallmentDAO.update.
        if (entity != null) {
            entity.setPaymentStatus(0);
            entity.setDeferredAmount(0.0);
            InstallmentDAO.update(entity);
        }
    }

    /**
     * Used for both paying (true) and editing (false) an installment. The subscription check
     * applies only when paying, while the active wallet's write privilege is always required.
     */
    private void submitTransaction(boolean mIsPayInstallment) {

        if (mIsPayInstallment && !isSubscriptionValid("", getString(R.string.nav_li_tools_loan))) {
            return;
        }

        if(!GlobalParams.getActiveWallet().
                hasWritePrivilege(GlobalParams.getCloudUserId())){

            String errorMessage =
                    "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) +"\n";

            DialogFragment messageDialog = MessageDialog.getNewInstance(0
                    , getString(R.string.error_title), errorMessage);
            messageDialog.show(getSupportFragmentManager(),"error_message");
            return;
        }

        // The installment editor opens only if some transaction references the installment.
        // Otherwise nothing opens and the preview stays.
        if (installment != null) {

            AccTransaction trans = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
            if (trans != null) {
                Intent intent = new Intent(Activity_PreviewTransaction.this, ActivityCU_TransactionInstallment.class);
                intent.putExtra("installmentId", installment.getInstallmentId());

                // ActivityState 1 is passed the same way editEntity passes it for every editor it
                // opens.
                intent.putExtra("mIsPayInstallment", mIsPayInstallment);
                intent.putExtra("ActivityState", 1);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {

        if (v == btnClose) {
            finish();
        } else if (v == btnEdit) {

            // Without wallet permission, edit and delete only call isSubscriptionValid with this
            // wallet's name and ignore the result. Nothing else happens.
            if(GlobalParams.getUserHasPermissionInWallet()){
                editEntity();
            }else{
                // Replaces the placeholder "walletName" inside the resource string with the active
                // wallet's name.
                String sectionName= getString(R.string.this_wallet)
                        .replace("walletName", GlobalParams.getActiveWallet().getWalletName());
                isSubscriptionValid("",sectionName);
            }

        } else if (v == btnDelete) {
            if(GlobalParams.getUserHasPermissionInWallet()) {
                deleteEntity();
            }else{
                String sectionName = getString(R.string.this_wallet)
                        .replace("walletName", GlobalParams.getActiveWallet().getWalletName());
                isSubscriptionValid("", sectionName);
            }
        } else if (v == btnShare) {
            shareView();
        } else if (v == btnPay) {
            submitTransaction(true);
        }
    }

    /**
     * Checks the write privilege on the entity's own wallet: the transaction's wallet, or the
     * installment's wallet when there is no transaction. If the wallet lookup returns null, the
     * privilege check is skipped and confirmation is asked directly.
     */
    private void deleteEntity() {

        Wallet wallet = WalletDAO.selectByWalletID(accTransaction != null ? accTransaction.getWalletId()
                : installment.getWalletId());

        DialogFragment dialogFragment;
        String tag;

        if (wallet != null && !wallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage =
                    "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            dialogFragment = MessageDialog.getNewInstance(0
                    , getString(R.string.error_title), errorMessage);
            tag = "error_message";
        }else{
            // Check for Installment
            if (installment != null) {
                // Code 3001 links this dialog to OnYesDialogResult. The object passed here comes
                // back to that callback as obj.
                dialogFragment = YesNoDialog.getNewInstance(3001
                        , getString(R.string.confirm_delete), getString(R.string.delete_question)
                        , getString(R.string.dialog_yes_button_title), getString(R.string.dialog_no_button_title)
                        , this, installment, true);
            } else {
                dialogFragment = YesNoDialog.getNewInstance(3001
                        , getString(R.string.confirm_delete), getString(R.string.delete_question)
                        , getString(R.string.dialog_yes_button_title), getString(R.string.dialog_no_button_title)
                        , this, accTransaction, true);
            }
            tag = "Delete_Confirm";
        }

        dialogFragment.show(getSupportFragmentManager(), tag);
    }


    /**
     * An installment is edited through submitTransaction(false). Otherwise the editor is chosen
     * from the type flags, and only the plain transaction editor skips the subscription check.
     */
    private void editEntity() {

        if(!GlobalParams.getActiveWallet().
                hasWritePrivilege(GlobalParams.getCloudUserId())){

            String errorMessage =
                    "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) +"\n";

            DialogFragment messageDialog = MessageDialog.getNewInstance(0
                    , getString(R.string.error_title), errorMessage);
            messageDialog.show(getSupportFragmentManager(),"error_message");
            return;
        }


        Intent intent;
        boolean hasProVersion = false;
        if (installment != null) {
            // submitTransaction checks the active wallet's write privilege again, so this path
            // runs that check twice.
            submitTransaction(false);
        } else {
            if (mIsSavingTransaction) {
                intent = new Intent(Activity_PreviewTransaction.this, ActivityCU_TransactionSaving.class);
                hasProVersion = true;
            } else if (mIsDebtTransaction) {
                intent = new Intent(Activity_PreviewTransaction.this, ActivityCU_TransactionDebt.class);
                hasProVersion = true;
            } else if (mIsInstallmentTransaction) {
                intent = new Intent(Activity_PreviewTransaction.this, ActivityCU_TransactionInstallment.class);
                hasProVersion = true;
            } else if (mIsChequeTransaction) {
                intent = new Intent(Activity_PreviewTransaction.this, ChequeCuTransactionActivity.class);
                hasProVersion = true;
            } else {
                intent = new Intent(Activity_PreviewTransaction.this, ActivityCU_Transaction.class);
            }

            if (hasProVersion && !isSubscriptionValid("", getString(R.string.this_part))) {
                return;
            }

            // Every editor receives the full transaction as "Entity", and the preview closes once
            // the editor starts.
            intent.putExtra("IsFullScreenState", true);
            intent.putExtra("Entity", accTransaction);
            intent.putExtra("ActivityState", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requires write privilege on the active wallet even though sharing changes no data. It also
     * needs the permission reported by permissionHelper: when that permission is missing, it
     * requests it and returns, and onRequestPermissionsResult calls shareView again once it is
     * granted.
     */
    private void shareView() {

        if(!GlobalParams.getActiveWallet().
                hasWritePrivilege(GlobalParams.getCloudUserId())){

            String errorMessage =
                    "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) +"\n";

            DialogFragment messageDialog = MessageDialog.getNewInstance(0
                    , getString(R.string.error_title), errorMessage);
            messageDialog.show(getSupportFragmentManager(),"error_message");
            return;
        }

        View vMainLayout = findViewById(R.id.vBoxContent);
        if (permissionHelper.getPermissionStatus() == PermissionHelper.PermissionStatus.Granted) {
            PersianCalendar calendar = new PersianCalendar();
            calendar.setTimeInMillis(accTransaction.getRegGeDate());

            // The share image is a bitmap of the vBoxContent layout as it appears on screen.
            Bitmap bitmap = AppHelper.getBitmapFromView(vMainLayout);
            // The caption holds fixed header lines, the transaction label, and the registration
            // date as a long Persian date, followed by a fixed closing line.
            String text = "Ledgerly" + "\n" +
                    getString(R.string.nivo_pfm) + "\n";

            text += getString(R.string.transaction) + "\n";
            text += (getString(R.string.in_date)) + " " + calendar.getPersianLongDate() + "\n" + "@LedgerlyOfficial";
            AppHelper.share(this, text, bitmap);
        } else {
            permissionHelper.requestPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 is handled. Granted access retries the share, and a denial shows a
        // snackbar whose retry action requests the permission again.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareView();
                } else {
                    SnackBarHelper.showSnack(this, SnackBarHelper.SnackState.Error
                            , getString(R.string.permission_to_get_storage_denied)
                            , getString(R.string.retry)
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestPermission();
                                }
                            });
                }
                break;
            }
        }
    }

    /**
     * When an installment is linked, obj is that installment and the whole rollback runs.
     * Otherwise obj is the AccTransaction. For that transaction, the cheque is unlinked, paid debt
     * amounts are rolled back, and then the transaction is deleted according to its tag.
     */
    @Override
    public void OnYesDialogResult(int dialogCode, Object obj, boolean isDeleteOperation) {
        if (dialogCode == 3001) {
            if (installment != null) {
                checkAndDeleteInstallmentTransactions((Installment) obj);
            } else {
                AccTransaction trans = (AccTransaction) obj;

                if (trans.getTag().equals("cheque_transaction") &&
                        !trans.getGeneralReferenceId().equals("")) {
                    // UnMatch this cheque
                    Cheque cheque = ChequeDAO.selectByChequeID(trans.getGeneralReferenceId());
                    // The cheque is unlinked only while it still points back to this exact
                    // transaction.
                    if (cheque != null && cheque.getAccTransactionId().equals(trans.getAccTransactionId())) {
                        cheque.setAccTransactionId("");
                        ChequeDAO.update(cheque, true);
                    }
                }


                if (!trans.getMasterAccTransactionId().equals("")) {
                    AccTransaction masterTran = AccTransactionDAO.selectByTransactionID(trans.getMasterAccTransactionId());

                    // When no transaction has the master id, the id is read as a list of id:amount
                    // pairs. For "'a1':50;'a2':20" the quotes are stripped, giving a1 with 50 and
                    // a2 with 20. If a1 has 80 paid, it drops to 30. A result below 0 becomes 0,
                    // and a pair without ':' is skipped.
                    if (masterTran == null) { // Its main transaction payed with debt
                        String[] masterArr = trans.getMasterAccTransactionId().split(";");

                        for (int i = 0; i < masterArr.length; i++) {
                            String[] masterId_Amount = masterArr[i].split(":");
                            if (masterId_Amount.length >= 2) {
                                Double removedAmnt = NumberParser.parseDouble(masterId_Amount[1]);
                                String masterTransId = masterId_Amount[0].replace("'", "");

                                masterTran = AccTransactionDAO.selectByTransactionID(masterTransId);
                                if (masterTran != null) {
                                    Double newAmount = masterTran.getPayedDebtAmount() - removedAmnt;
                                    if (newAmount < 0) {
                                        newAmount = 0D;
                                    }

                                    masterTran.setPayedDebtAmount(newAmount);
                                    // If debt still remains after the rollback, the master is
                                    // marked as not finished so it can be paid again.
                                    if(masterTran.getDebtRemainingAmount() > 0){
                                        masterTran.setDebtIsFinished(false);
                                    }
                                    AccTransactionDAO.update(masterTran);
                                }
                            }
                        }
                    }
                }

                String transTag = trans.getTag();
                if (transTag != null) {
                    // This path returns right after the installment rollback and skips setResult
                    // and finish below, so the preview stays open. A null tag deletes nothing.
                    if (transTag.contains("installment_fee")) {
                        Installment installment = InstallmentDAO.selectById(trans.getGeneralReferenceId());
                        checkAndDeleteInstallmentTransactions(installment);
                        return;
                    } else if (transTag.contains("transfer_fee")
                            || transTag.contains("transfer_internal")
                            || transTag.contains("transfer_between_wallets")) {
                        checkAndDeleteTransferTrans(trans);
                    } else {
                        AccTransactionDAO.deleteById(trans.getAccTransactionId());
                    }
                }
            }
            // The caller gets RESULT_CANCELED with an empty intent even after a deletion.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    /**
     * Declining the delete dialog changes no data and leaves the preview open.
     */
    @Override
    public void OnNoDialogResult(int dialogCode, Object obj) {

    }

    /**
     * Cancelling the dialog also leaves the data and the screen unchanged.
     */
    @Override
    public void OnCancelDialogResult(int dialogCode, Object obj) {

    }

    /**
     * Only delegates to the base class. The views are not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
