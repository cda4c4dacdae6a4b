/*
 * Drives the screen that creates or edits one income, expense or transfer record. A tab row and
 * matching radio buttons pick the type, and a ViewFlipper swaps between the single-transaction
 * form and the transfer form. Bottom sheets report wallet, bank, account, contact and project
 * picks back through onEntitySelect, while the loadComponents hooks fill fields from the bundle, a
 * cheque, an SMS or bank import, or the stored legs of a transfer. On accept, validateMore and
 * doneActivity route on the same tab test: a normal record is written as one AccTransaction, and a
 * transfer writes an expense leg, an income leg and an optional fee record linked through their
 * master ids. State 2 of mActivityState is the insert path throughout; other states update stored
 * rows.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.material.tabs.TabLayout;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.KeyHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.model.TerminalInfoModel;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;
import com.pelrolio.personalaccounting.application.restService.BankAPI;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_BankSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FirstTimeTutorial;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.vendors.tejarat.DAO.TejaratAppDAO;
import com.pelrolio.personalaccounting.vendors.tejarat.model.ArchiveModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import persian.calendar.PersianCalendar;

import io.reactivex.schedulers.Schedulers;
import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import unnamed.CurrencyFormatter;
import unnamed.NumberParser;

/**
 * Adds the transfer-only state (from/to wallets and banks, the three edited legs) on top of the
 * single-transaction fields inherited from ActivityCU_TransactionBase, such as selectedWallet,
 * selectedAccount, selectedAmount, selectedFeeAmount and mEntity.
 */
public class ActivityCU_Transaction extends ActivityCU_TransactionBase {

    //region - Members
    private ViewFlipper viewFlipper;
    /**
     * vBoxTransaction and vBoxTransfer are the two flipper children swapped by the tab and radio
     * listeners; the wallet dividers are shown or hidden together with the wallet rows by
     * hideLimitedWallet.
     */
    private View vBoxTransfer, vBoxTransaction, vBox_FromWallet, vBox_ToWallet,
            vBox_FromBank, btnRemoveFromBank, vBox_ToBank,
            btnRemoveToBank, vHeader, vTabBorder, dividerFromWallet, dividerToWallet, vBox_TransferAmount;
    private IconImageView imgFromBankIcon, imgToBankIcon, imgFromWalletIcon, imgToWalletIcon;
    private EditText txtTransferNote, txtTransferAmount;
    private TextView txtFromWalletName, txtToWalletName, txtTransferCurrencySign, txtTransferAmountTitle,
            txtFromBankName, txtToBankName;
    /**
     * Wallets of the two transfer sides; the from side defaults to the active wallet, and both
     * mirror selectedWallet when no stored transfer is being edited.
     */
    private Wallet selectedFromWallet, selectedToWallet;
    /**
     * Subscription results for the two transfer wallets, written by updateFromWallet and
     * updateToWallet and checked before a transfer is saved; only the to flag has an initializer,
     * so the from flag is false until updateFromWallet runs with a wallet.
     */
    private boolean selectedFromWalletUserAccess, selectedToWalletUserAccess = true;
    /**
     * Optional bank of each transfer side; each is cleared whenever its side's wallet changes,
     * because the bank picker is opened for one wallet id.
     */
    private Bank selectedFromBank, selectedToBank;
    private double selectedTransferAmount;
    /**
     * Stored legs of the transfer being edited, found by checkTransferTransaction; they stay null
     * for new records and non-transfer edits, and hideLimitedWallet copies selectedWallet into
     * both sides only while the income and expense legs are null.
     */
    private AccTransaction editExpenseTransaction, editIncomeTransaction, editFeeTransaction;
    //endregion

    //region - Event Handler and Listener
    public CompoundButton.OnCheckedChangeListener getExcludeReportCheckChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getTransactionTypeCheckChangeListener() {
        // Runs on every radio change, including for the radio being unchecked, and reads which
        // radio is now checked instead of isChecked, so one switch gives two calls that end in the
        // same state.
        return (buttonView, isChecked) -> {

            if (rdbTransfer.isChecked()) {

                // The transfer child follows the transaction child in the flipper, so showNext
                // moves to transfer and showPrevious comes back; the current-view checks keep
                // repeated calls from cycling past the target view.
                if (viewFlipper.getCurrentView() == vBoxTransaction) {
                    viewFlipper.showNext();
                }
            } else {

                if (rdbIncome.isChecked()) {

                    if (viewFlipper.getCurrentView() == vBoxTransfer) {
                        viewFlipper.showPrevious();
                    }

                    // Income and expense accounts are in different groups, so the old account is
                    // dropped and updateAccount redraws the empty field under the hint for the new
                    // type.
                    selectedAccount = null;
                    txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.income));
                    updateAccount();

                } else if (rdbExpense.isChecked()) {

                    if (viewFlipper.getCurrentView() == vBoxTransfer) {
                        viewFlipper.showPrevious();
                    }

                    selectedAccount = null;
                    txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.expense));
                    updateAccount();
                }
            }
        };
    }
    //endregion

    //region - Methods
    @Override
    public long getAccountGroupId() {
        long result = 0;

        // Transfer falls into the else branch too, so only the expense radio yields 2; income and
        // transfer both yield 1.
        if (rdbExpense.isChecked()) {
            result = 2;
        } else {
            result = 1;
        }

        return result;
    }

    @Override
    public String getActionBarTitle() {
        // State 2 is the path on which doneActivity inserts new rows, so it gets the
        // new-transaction title; any other state shows the edit title.
        return getString(mActivityState == 2 ? R.string.title_activity_cu_new_transaction : R.string.title_activity_cu_edit_transaction);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_transaction;
    }

    /**
     * Tabs carry their view-state key as an Integer tag, and a tab without a tag is ignored.
     * Selecting a tab recolours the screen with changeThem and checks the matching radio, which in
     * turn fires the radio listener with the same result.
     */
    private void initTab() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getTag() != null) {

                    if ((int) tab.getTag() == KEY_VIEW_STATE_TRANSFER) {

                        // Transfer recolours and checks its radio only when the flipper is still
                        // on the transaction child, so selecting transfer while already on the
                        // transfer form changes nothing.
                        if (viewFlipper.getCurrentView() == vBoxTransaction) {
                            viewFlipper.showNext();

                            changeThem(KEY_VIEW_STATE_TRANSFER);
                            rdbTransfer.setChecked(true);
                        }
                    } else if ((int) (tab.getTag()) == KEY_VIEW_STATE_INCOME) {

                        if (viewFlipper.getCurrentView() == vBoxTransfer) {
                            viewFlipper.showPrevious();
                        }

                        changeThem(KEY_VIEW_STATE_INCOME);
                        rdbIncome.setChecked(true);

                        // Clearing the account in both the tab and radio listeners means any
                        // switch between income and expense starts with no account chosen.
                        selectedAccount = null;
                        txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.income));
                        updateAccount();

                    } else if ((int) tab.getTag() == KEY_VIEW_STATE_EXPENSE) {

                        if (viewFlipper.getCurrentView() == vBoxTransfer) {
                            viewFlipper.showPrevious();
                        }

                        changeThem(KEY_VIEW_STATE_EXPENSE);
                        rdbExpense.setChecked(true);

                        selectedAccount = null;
                        txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.expense));
                        updateAccount();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The tutorial points at the type, amount, account and bank rows and the accept button, and is
     * shown only while the first-step onboarding flag is unset.
     */
    private void initFirstTransactionGuide() {
        if (!GlobalParams.getFirstStepOnboarding()) {
            FirstTimeTutorial.firstTransactionGuide(this,
                    vBoxTransactionType, getString(R.string.onBoarding_transaction_type_description),
                    vBox_Amount, getString(R.string.hint_onboarding_amount),
                    vBox_Account, getString(R.string.hint_onboarding_account),
                    vBox_Bank, getString(R.string.hint_onboarding_bank),
                    btnFabAccept, getString(R.string.hint_onboarding_done));
        }
    }

    @Override
    public void initBundleData() {
        // The base class reads its extras first, so the amount and note assigned below replace
        // anything it loaded.
        super.initBundleData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A launch from a notification is only logged as a button click; it fills no field.
            if (bundle.getBoolean("OpenFromNotification")) {
                dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.addTransactionNotification), System.currentTimeMillis());
            }
            // A Tejarat operation exported from Activity_VendorImport fills the amount and note.
            if (bundle.containsKey(KeyHelper.KEY_VENDOR_RECORD_ID)) {
                try {
                    ArchiveModel archive = TejaratAppDAO.getTransactionByIdAndAction(bundle.getInt(KeyHelper.KEY_VENDOR_RECORD_ID), bundle.getInt(KeyHelper.KEY_VENDOR_ACTION));
                    selectedWallet = GlobalParams.getActiveWallet(); // the amount shows in its currency before updateWallet runs
                    // The archive amount is a string; it is parsed and divided by 10 only when the
                    // active wallet's currency type id is 2, so an archive amount of "50000"
                    // becomes 5000.0 there and stays 50000.0 for any other type.
                    selectedAmount = NumberParser.parseDouble(archive.getAmount()) / (selectedWallet.getCurrencyTypeId() == 2 ? 10.0 : 1);
                    // The note becomes the archive record's toString text.
                    note = archive.toString();
                } catch (Exception e) {
                    // Any failure is only tracked; values assigned before the failing step stay
                    // set and the screen opens with whatever was filled.
                    AnalyticsTrackHelper.trackException("ActivityCU_Transaction.initBundleData", e);
                }
            }
        }
    }

    @Override
    public void initComponents() {
        // initTab only attaches a listener to tabLayout, so it runs after initTabLayout; the
        // remaining init calls bind the base form's sections.
        super.initComponents();

        initTabLayout();
        initTab();
        initDate();
        initTransactionType();
        initAmount();
        initWallet();
        initAccount();
        initBank();
        initNote();
        initContact();
        initProject();
        initFee();
        initMoreDetails();
        initReminder();
        initAttachImage();
        initTerminal();

        viewFlipper = findViewById(R.id.viewFlipper);
        // Both flip directions use the same fade pair, so entering and leaving the transfer form
        // look alike.
        viewFlipper.setInAnimation(this, R.anim.fade_in_dialog);
        viewFlipper.setOutAnimation(this, R.anim.fade_out_dialog);

        vBoxTransfer = findViewById(R.id.vBoxTransfer);
        vBoxTransaction = findViewById(R.id.vBoxTransaction);

        vBox_FromWallet = findViewById(R.id.vBox_FromWallet);
        imgFromWalletIcon = findViewById(R.id.imgFromWalletIcon);
        txtFromWalletName = findViewById(R.id.txtFromWalletName);
        dividerFromWallet = findViewById(R.id.dividerFromWallet);
        // The row views send taps to this activity's onClick, which dispatches on view identity.
        vBox_FromWallet.setOnClickListener(this);
        vBox_ToWallet = findViewById(R.id.vBox_ToWallet);
        imgToWalletIcon = findViewById(R.id.imgToWalletIcon);
        txtToWalletName = findViewById(R.id.txtToWalletName);
        dividerToWallet = findViewById(R.id.dividerToWallet);
        vBox_ToWallet.setOnClickListener(this);

        vBox_FromBank = findViewById(R.id.vBox_FromBank);
        imgFromBankIcon = findViewById(R.id.imgFromBankIcon);
        btnRemoveFromBank = findViewById(R.id.btnRemoveFromBank);
        txtFromBankName = findViewById(R.id.txtFromBankName);
        vBox_FromBank.setOnClickListener(this);
        btnRemoveFromBank.setOnClickListener(this);

        vBox_ToBank = findViewById(R.id.vBox_ToBank);
        imgToBankIcon = findViewById(R.id.imgToBankIcon);
        btnRemoveToBank = findViewById(R.id.btnRemoveToBank);
        txtToBankName = findViewById(R.id.txtToBankName);
        vBox_ToBank.setOnClickListener(this);
        btnRemoveToBank.setOnClickListener(this);

        vHeader = findViewById(R.id.vHeader);
        vTabBorder = findViewById(R.id.vTabBorder);
        txtTransferNote = findViewById(R.id.txtTransferNote);

        switchIncludeInReports = findViewById(R.id.switchIncludeInReports);
        vBox_IncludeInReports = findViewById(R.id.vBox_IncludeInReports);
        dividerExclude = findViewById(R.id.dividerExclude);
        switchIncludeInReports.setOnCheckedChangeListener(getExcludeReportCheckChangeListener());

        // The guide points at views bound by the base init calls above, so it must run after them.
        initFirstTransactionGuide();

        // The terminal field is hidden when creating, and when editing a record whose terminal id
        // is empty or the literal text "null"; mEntity is read only in the edit branches.
        if (mActivityState == 2) {
            editTextTerminal.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(mEntity.getTerminalId()) || mEntity.getTerminalId().equals("null")) {
            editTextTerminal.setVisibility(View.GONE);
        } else {
            editTextTerminal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initDataBinding() {
    }

    /**
     * Only binds the field; its visibility is decided at the end of initComponents and again in
     * loadComponentsOnEditState.
     */
    public void initTerminal() {
        editTextTerminal = findViewById(R.id.editTextTerminal);
    }

    @Override
    public void loadComponentsOnEditState(AccTransaction entity) {

        // A bank already chosen is kept; the SMS lookup fills only an empty choice.
        if (selectedBank == null) {
            // checks SMS message and shows Bank if any
            selectedBank = getSelectedBankFromSMS();
        }

        // The stored record must have a non-null general reference id. Imported SMS or bank
        // records can only be income or expense: the transfer radio is hidden and tab 0 removed,
        // leaving two tabs, so setTransactionType later skips its own removal and shifts tab
        // indexes by one.
        if (entity.getGeneralReferenceId().equals("sms_transaction") || entity.getGeneralReferenceId().equals("bank_transaction")) {
            rdbTransfer.setVisibility(View.GONE);
            tabLayout.removeTabAt(0);

            if (entity.getGeneralReferenceId().equals("bank_transaction")) {
                if (selectedBank != null) {
                    // A bank-imported record is moved to the wallet that owns its bank, when a
                    // bank was found.
                    selectedWallet = WalletDAO.selectByWalletID(selectedBank.getWalletId());
                }

                // The terminal row is shown only when the imported record carries a terminal id.
                selectedTerminalId = entity.getTerminalId();
                if (TextUtils.isEmpty(selectedTerminalId)) {
                    editTextTerminal.setVisibility(View.GONE);
                } else {
                    editTextTerminal.setVisibility(View.VISIBLE);
                }
            }
        }

        // The tag must be non-null, since contains is called on it; a tag holding exclude_report
        // turns the report switch off.
        selectedTransactionTag = entity.getTag();

        if (selectedTransactionTag.contains("exclude_report")) {
            switchIncludeInReports.setChecked(false);
        }

        // Contacts are rebuilt from the stored people ids string.
        setSelectedContact(entity.getPeopleIds());

        // Runs last so a transfer record can switch the screen to the transfer form after the
        // single-transaction fields are set.
        checkTransferTransaction(entity);
    }

    @Override
    public void loadComponentsOnInitState() {
        // The from side defaults to the active wallet only when nothing set it earlier;
        // changeFeeAmount then applies that wallet's default fee and zeroes the amount text.
        FontHelper.setViewDigitBoldStyleTypeFace(txtFeeAmount);

        if (selectedFromWallet == null) {
            selectedFromWallet = GlobalParams.getActiveWallet();
        }

        updateFromWallet();
        changeFeeAmount(selectedFromWallet);
    }

    @Override
    public void loadComponentsOnNewState() {
    }

    @Override
    public void loadComponentsOnUpdateState() {
        // setTransactionType selects a tab and checks a radio, and both listeners clear
        // selectedAccount, so the account is saved before and restored after it.
        Account tempAccount = selectedAccount;

        setTransactionType();

        selectedAccount = tempAccount;

        // These calls redraw fields from state already loaded; checkChequeMode runs after
        // updateBank but calls updateBank again itself when a cheque is present.
        updateWallet();
        updateAccount();
        updateBank();
        updateReminder();
        updateAttachImage();
        updateExcludeReport();
        hideLimitedWallet();
        checkBudgetModeDateValidation();
        checkChequeMode();
        updateTerminalName(mEntity);

        if (mActivityState == 2) {
            // On create the amount input is opened half a second later, posted through a Handler
            // bound to the current thread's looper.
            new Handler().postDelayed(this::selectAmount, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the branches below only match the transfer
        // views.
        super.onClick(v);

        if (v == vBox_FromWallet) {
            selectFromWallet();
        } else if (v == vBox_ToWallet) {
            selectToWallet();
        } else if (v == vBox_FromBank) {
            selectFromBank();

        } else if (v == btnRemoveFromBank) {
            // The remove buttons clear just the bank of their side; the wallet stays selected.
            selectedFromBank = null;
            updateFromBank();
        } else if (v == vBox_ToBank) {
            selectToBank();

        } else if (v == btnRemoveToBank) {
            selectedToBank = null;
            updateToBank();
        }
    }

    /**
     * Bottom sheets report picks here. Bundle keys are tested before clientTag, so order matters:
     * the bank key is matched per tag, and the wallet branches, which test only the tag, are
     * reached only when no key branch matched. Only the account pick and the normal wallet change
     * fall through to updateAccount at the end; every other branch returns, and a null bundle
     * reaches the final return.
     */
    @Override
    public void onEntitySelect(String clientTag, Bundle bundle) {

        if (bundle != null && bundle.containsKey("SelectedAccounts")) {
            ArrayList<String> newSelectedItems = bundle.getStringArrayList("SelectedAccounts");
            // A missing or empty list clears the account; otherwise only the first id is loaded.
            if (newSelectedItems != null && newSelectedItems.size() > 0)
                selectedAccount = AccountDAO.selectByAccountID(newSelectedItems.get(0));
            else
                selectedAccount = null;

        } else if (bundle != null && bundle.containsKey("SelectedBankAndCash") && clientTag.equals("NormalTransactionType")) {
            // Only the first bank in the list is kept, and an empty list clears the choice; the
            // account is left as it was.
            ArrayList<Bank> selectedBanks = (ArrayList<Bank>) bundle.getSerializable("SelectedBankAndCash");
            if (selectedBanks != null && selectedBanks.size() > 0)
                selectedBank = selectedBanks.get(0);
            else
                selectedBank = null;
            updateBank();
            return; // Nothing is changed in Account!

        } else if (bundle != null && bundle.containsKey("SelectedContacts")) {
            // An empty or missing list still calls setSelectedContact, with an empty list, so the
            // field is cleared.
            ArrayList<Contact> selectedContacts = (ArrayList<Contact>) bundle.getSerializable("SelectedContacts");
            if (selectedContacts != null && selectedContacts.size() > 0)
                setSelectedContact(selectedContacts);
            else
                setSelectedContact(new ArrayList<>());
            return; // Nothing is changed in Account!

        } else if (bundle != null && bundle.containsKey("SelectedProjects")) {
            ArrayList selectedProjects = (ArrayList) bundle.getSerializable("SelectedProjects");
            if (selectedProjects != null && selectedProjects.size() > 0)
                setSelectedProject(selectedProjects);
            else
                setSelectedProject(new ArrayList<>());
            return;

        } else if (bundle != null && bundle.containsKey("SelectedBankAndCash") && clientTag.equals("FromBankTransactionType")) {
            ArrayList<Bank> selectedBanks = (ArrayList<Bank>) bundle.getSerializable("SelectedBankAndCash");
            if (selectedBanks != null && selectedBanks.size() > 0)
                selectedFromBank = selectedBanks.get(0);
            else
                selectedFromBank = null;
            updateFromBank();
            return; // Nothing is changed in Account!

        } else if (bundle != null && bundle.containsKey("SelectedBankAndCash") && clientTag.equals("ToBankTransactionType")) {
            ArrayList<Bank> selectedBanks = (ArrayList<Bank>) bundle.getSerializable("SelectedBankAndCash");
            if (selectedBanks != null && selectedBanks.size() > 0)
                selectedToBank = selectedBanks.get(0);
            else
                selectedToBank = null;
            updateToBank();
            return; // Nothing is changed in Account!
        } else if (bundle != null && clientTag.equals("NormalTransactionType")) {
            // A new normal wallet clears the bank, projects, contacts and account, and the account
            // field is redrawn by the updateAccount call after the chain.
            selectedWallet = (Wallet) bundle.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);
            updateWallet();
            selectedBank = null;
            updateBank();
            txtProjects.setText("");
            txtProjects.clearTokens(true);
            txtContacts.setText("");
            txtContacts.clearTokens(true);
            selectedAccount = null;
        } else if (bundle != null && clientTag.equals("FromWalletTransactionType")) {
            // A new from wallet resets the fee to that wallet's currency default, zeroes the
            // amount and clears the from bank, since the bank picker was opened for the previous
            // wallet id.
            selectedFromWallet = (Wallet) bundle.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);
            updateFromWallet();
            changeFeeAmount(selectedFromWallet);
            selectedAmount = 0;
            selectedFromBank = null;
            updateFromBank();

            return;

        } else if (bundle != null && clientTag.equals("ToWalletTransactionType")) {
            // The to side only loses its bank; the amount and fee depend on the from wallet alone.
            selectedToWallet = (Wallet) bundle.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);
            updateToWallet();
            selectedToBank = null;
            updateToBank();
            return;
        } else {
            return;
        }


        updateAccount();
    }

    private void hideLimitedWallet() {
        if (selectedWallet == null)
            return;

        // With no stored transfer legs, both transfer sides start on the normal form's wallet so
        // switching tabs carries it across; only the views are drawn here, not the access flags or
        // the fee currency sign.
        if (editIncomeTransaction == null && editExpenseTransaction == null) {
            selectedFromWallet = selectedWallet;
            selectedToWallet = selectedWallet;
            imgFromWalletIcon.setImageById(selectedWallet.getImageId());
            txtFromWalletName.setText(selectedWallet.getWalletName());
            imgToWalletIcon.setImageById(selectedWallet.getImageId());
            txtToWalletName.setText(selectedWallet.getWalletName());
        }


        // With exactly one wallet there is nothing to choose, so the three wallet rows and their
        // dividers are hidden together; otherwise all are shown.
        int visibility = WalletDAO.getCountItems() == 1 ? View.GONE : View.VISIBLE;
        vBox_Wallet.setVisibility(visibility);
        vBox_FromWallet.setVisibility(visibility);
        vBox_ToWallet.setVisibility(visibility);
        dividerWallet.setVisibility(visibility);
        dividerFromWallet.setVisibility(visibility);
        dividerToWallet.setVisibility(visibility);
    }

    /**
     * Compares the absolute amount with the name-based cap from getLimit, multiplied by 10 for
     * currency type id 1; a cap of 0 means no cap. Example: a cap of 10,000,000 under type id 1
     * becomes 100,000,000, so an amount of −120,000,000 fails and 90,000,000 passes.
     */
    private boolean isCorrectLimit() {
        double selectedTransactionAmount = selectedAmount;

        if (selectedTransactionAmount < 0) {
            selectedTransactionAmount *= -1;
        }

        double limit = getLimit();

        if (selectedWallet.getCurrencyType().getCurrencyTypeId() == 1)
            limit = getLimit() * 10;

        if (limit == 0)
            return true;


        return selectedTransactionAmount <= limit;
    }

    /**
     * Caps are keyed on the account's exact name text, so a null account, a renamed account or any
     * name not listed gets 0 and is never limited.
     */
    private double getLimit() {

        if (selectedAccount == null)
            return 0;

        switch (selectedAccount.getAccountName()) {
            case "پوشاک":
                return 20000000;
            case "غذا و نوشیدنی":
                return 20000000;
            case "حمل و نقل":
                return 10000000;
            case "پرداخت قبوض":
                return 20000000;
            case "آموزش":
                return 100000000;
            case "رستوران":
                 return 50000000;
            case "مسافرت":
                return 300000000;
            case "شارژ تلفن همراه":
                return 10000000;
        }

        return 0;
    }

    // default transfer fee for each currency type
    private void changeFeeAmount(Wallet wallet) {
        // Currency type ids 1, 2 and 3 get fixed defaults; a null wallet or any other id keeps the
        // previous selectedFeeAmount. In every case the amount text is reset to "0" and the fee
        // text is rewritten from selectedFeeAmount.
        if (wallet != null) {
            switch ((int) wallet.getCurrencyType().getCurrencyTypeId()) {
                case 1:
                    selectedFeeAmount = 6000;
                    break;
                case 2:
                    selectedFeeAmount = 600;
                    break;
                case 3:
                    selectedFeeAmount = 0.6;
                    break;
            }
        }

        selectedTransferAmount = 0;
        txtAmount.setText("0");
        txtFeeAmount.setText(String.valueOf(selectedFeeAmount));
    }

    /**
     * Opens the wallet sheet with the current from wallet marked; the "FromWalletTransactionType"
     * string is the tag onEntitySelect matches when the reply comes back.
     */
    private void selectFromWallet() {

        Bundle bundle = new Bundle();
        bundle.putString("BankTransactionType", "FromWalletTransactionType");
        bundle.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedFromWallet);

        BottomSheet_WalletsList bottomSheet_walletsList = new BottomSheet_WalletsList(ActivityCU_Transaction.this);
        bottomSheet_walletsList.setArguments(bundle);
        bottomSheet_walletsList.show(getSupportFragmentManager(), "wallet");
    }

    /**
     * Mirrors selectFromWallet for the to side; the reply is routed by the
     * "ToWalletTransactionType" tag.
     */
    private void selectToWallet() {

        Bundle bundle = new Bundle();
        bundle.putString("BankTransactionType", "ToWalletTransactionType");
        bundle.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedToWallet);

        BottomSheet_WalletsList bottomSheet_walletsList = new BottomSheet_WalletsList(ActivityCU_Transaction.this);
        bottomSheet_walletsList.setArguments(bundle);
        bottomSheet_walletsList.show(getSupportFragmentManager(), "wallet");
    }

    /**
     * The picker is opened for one wallet id, so a from wallet is required; without one an error
     * dialog is shown and nothing opens.
     */
    private void selectFromBank() {

        if (selectedFromWallet == null) {
            MessageDialog messageDialog = MessageDialog.getNewInstance(
                    0,
                    getString(R.string.error_title),
                    getString(R.string.error_msg_choose_from_wallet));
            messageDialog.show(getSupportFragmentManager(), "error_message");
            return;
        }

        Bundle bundle = new Bundle();
        // The current bank is passed as a one-item list so the sheet can mark it; with no bank the
        // key is left out.
        if (selectedFromBank != null) {
            ArrayList<Bank> selectedItems = new ArrayList<Bank>();
            selectedItems.add(selectedFromBank);
            bundle.putSerializable("SelectedBankAndCash", selectedItems);
        }
        bundle.putInt("ViewTypeBankSelection", 2);
        bundle.putString("SelectedWalletId", selectedFromWallet.getWalletId());
        bundle.putBoolean("isAddMenuVisible", true);
        bundle.putString("BankTransactionType", "FromBankTransactionType");
        BottomSheet_BankSelectionList bottomSheet_bankSelectionList = new BottomSheet_BankSelectionList(ActivityCU_Transaction.this);
        bottomSheet_bankSelectionList.setArguments(bundle);
        bottomSheet_bankSelectionList.show(getSupportFragmentManager(), "bank");
    }

    /**
     * Mirrors selectFromBank for the to side, with the reply tagged "ToBankTransactionType" so
     * onEntitySelect stores it in selectedToBank.
     */
    private void selectToBank() {

        if (selectedToWallet == null) {
            MessageDialog messageDialog = MessageDialog.getNewInstance(
                    0,
                    getString(R.string.error_title),
                    getString(R.string.error_msg_choose_from_wallet));
            messageDialog.show(getSupportFragmentManager(), "error_message");
            return;
        }

        Bundle bundle = new Bundle();
        if (selectedToBank != null) {
            ArrayList<Bank> selectedItems = new ArrayList<Bank>();
            selectedItems.add(selectedToBank);
            bundle.putSerializable("SelectedBankAndCash", selectedItems);
        }
        bundle.putInt("ViewTypeBankSelection", 2);
        bundle.putString("SelectedWalletId", selectedToWallet.getWalletId());
        bundle.putBoolean("isAddMenuVisible", true);
        bundle.putString("BankTransactionType", "ToBankTransactionType");
        BottomSheet_BankSelectionList bottomSheet_bankSelectionList = new BottomSheet_BankSelectionList(ActivityCU_Transaction.this);
        bottomSheet_bankSelectionList.setArguments(bundle);
        bottomSheet_bankSelectionList.show(getSupportFragmentManager(), "bank");
    }

    private void setTransactionType() {

        // Tabs are removed only when all three exist and the record is not being created. An
        // income or expense edit drops tab 0 (transfer); a transfer edit drops tab 2 and then tab
        // 1, in that order so index 1 is still valid, leaving transfer alone.
        if (tabLayout.getTabCount() == 3 && mActivityState != 2) {
            if (selectedViewTransTypeState == KEY_VIEW_STATE_INCOME ||
                    selectedViewTransTypeState == KEY_VIEW_STATE_EXPENSE) {
                rdbTransfer.setVisibility(View.GONE);
                tabLayout.removeTabAt(0);
            } else {
                rdbExpense.setVisibility(View.GONE);
                rdbIncome.setVisibility(View.GONE);
                tabLayout.removeTabAt(2);
                tabLayout.removeTabAt(1);
            }
        }
        // With two tabs left, income and expense shift down by one: income selects tab 1−1=0 and
        // expense tab 2−1=1. With three tabs or one tab the shift is 0.
        int onTabSkip = tabLayout.getTabCount() == 2 ? 1 : 0;

        if (selectedViewTransTypeState == KEY_VIEW_STATE_INCOME) {
            tabLayout.selectTab(tabLayout.getTabAt(1 - onTabSkip));
            rdbIncome.setChecked(true);

            txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.income));
        } else if (selectedViewTransTypeState == KEY_VIEW_STATE_EXPENSE) {
            tabLayout.selectTab(tabLayout.getTabAt(2 - onTabSkip));
            rdbExpense.setChecked(true);

            txtAccountName.setHint(getString(R.string.hint_account) + " " + getString(R.string.expense));
        } else if (selectedViewTransTypeState == KEY_VIEW_STATE_TRANSFER) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
            rdbTransfer.setChecked(true);
        }

        // Recolours for the stored state whichever branch ran, so selectedViewTransTypeState must
        // hold one of the three keys.
        changeThem(selectedViewTransTypeState);
    }

    /**
     * Loads the legs of a stored transfer so the transfer form edits them together; tag and
     * reference id are read from mEntity, ids from the passed transaction.
     */
    private void checkTransferTransaction(AccTransaction transaction) {
        AccTransaction expense = null, income = null, fee = null;
        String tag = mEntity.getTag();
        String gRefId = mEntity.getGeneralReferenceId();

        // installment transactions are not handled as transfers
        if (gRefId != null && gRefId.contains("Installment"))
            return;

        // A record is part of a transfer when its tag has one of the three transfer markers. The
        // expense leg is the anchor: a fee or income leg reaches it through its master id, and an
        // expense-group record is it. Every record whose master id is the expense leg's id is then
        // the fee (tagged transfer_fee) or the income leg; when several non-fee records match, the
        // last one listed wins.
        if (tag != null && (tag.contains("transfer_between_wallets") || tag.contains("transfer_internal") || tag.contains("transfer_fee"))) {

            if (tag.contains("transfer_fee")) {
                expense = AccTransactionDAO.selectByTransactionID(transaction.getMasterAccTransactionId());

            } else {

                if (transaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID) {
                    expense = transaction;

                } else if (transaction.getAccountGroupId() == Account.KEY_INCOME_GROUPID) {
                    expense = AccTransactionDAO.selectByTransactionID(transaction.getMasterAccTransactionId());
                }
            }

            if (expense != null) {
                FilterGroup filterGroup = new FilterGroup();
                filterGroup.add("MasterAccTransactionId", "=", expense.getAccTransactionId());

                List<AccTransaction> list = AccTransactionDAO.selectAll(filterGroup.getFilterString());
                // The expense leg's own master id points at the income leg, so the expense leg
                // itself never appears in this list.
                for (AccTransaction item :
                        list) {
                    if (item.getTag().contains("transfer_fee")) {
                        fee = item;
                    } else {
                        income = item;
                    }
                }

            }

            // The transfer form is set up even when no expense leg was found, with any of the
            // three edited fields possibly null.
            editExpenseTransaction = expense;
            editIncomeTransaction = income;
            editFeeTransaction = fee;
            setupTransferView();
        }
    }

    /**
     * Forces the transfer state and tab, then copies amount, wallets, banks and fee from the
     * stored legs into the form.
     */
    private void setupTransferView() {

        selectedViewTransTypeState = KEY_VIEW_STATE_TRANSFER;
        setTransactionType();

        if (editExpenseTransaction != null) {
            selectedAmount = editExpenseTransaction.getAmount();
            selectedFromWallet = WalletDAO.selectByWalletID(editExpenseTransaction.getWalletId());
            selectedFromBank = BankDAO.selectByBankID(editExpenseTransaction.getBankId());
            // changeFeeAmount overwrites selectedFeeAmount with the wallet default and zeroes the
            // amount text, so it runs before the stored fee is applied below and before
            // updateTransferAmount rewrites the amount.
            changeFeeAmount(selectedFromWallet);
        }

        if (editIncomeTransaction != null) {
            selectedToWallet = WalletDAO.selectByWalletID(editIncomeTransaction.getWalletId());
            selectedToBank = BankDAO.selectByBankID(editIncomeTransaction.getBankId());
        }

        // Without a stored fee leg the fee is zeroed and the fee box unchecked, so saving the edit
        // creates no fee unless the user turns it back on.
        if (editFeeTransaction != null) {
            selectedFeeAmount = editFeeTransaction.getAmount();
            updateFeeAmount();
        } else {
            selectedFeeAmount = 0;
            chkFeeAmount.setChecked(false);
        }

        updateAmount();
        updateTransferAmount();
        updateFromWallet();
        updateFromBank();
        updateToWallet();
        updateToBank();
    }

    /**
     * A zero amount clears the field instead of showing 0; any other value goes through the
     * currency formatter.
     */
    private void updateTransferAmount() {
        if (selectedAmount == 0) {
            txtAmount.setText("");
        } else {
            txtAmount.setText(CurrencyFormatter.format(selectedAmount));
        }
    }

    /**
     * Also sets the fee currency sign from the from wallet, where the fee record is written, and
     * refreshes the subscription flag checked when saving.
     */
    private void updateFromWallet() {
        if (selectedFromWallet != null) {
            imgFromWalletIcon.setImageById(selectedFromWallet.getImageId());
            txtFromWalletName.setText(selectedFromWallet.getWalletName());
            txtFeeCurrencySign.setText(selectedFromWallet.getCurrencyType().getCurrencySign());
            selectedFromWalletUserAccess = SubscriptionHelper.doesUserHaveSubscriptionForChanging(selectedFromWallet.getWalletId());
        } else {
            imgFromWalletIcon.setImageResource(R.drawable.ic_wallet);
            txtFromWalletName.setText("");
        }
    }

    private void updateToWallet() {
        if (selectedToWallet != null) {
            imgToWalletIcon.setImageById(selectedToWallet.getImageId());
            txtToWalletName.setText(selectedToWallet.getWalletName());
            // The fee sign always follows the from wallet, so it is only rewritten when a from
            // wallet exists.
            if (selectedFromWallet != null)
                txtFeeCurrencySign.setText(selectedFromWallet.getCurrencyType().getCurrencySign());
            selectedToWalletUserAccess = SubscriptionHelper.doesUserHaveSubscriptionForChanging(selectedToWallet.getWalletId());
        } else {
            imgToWalletIcon.setImageResource(R.drawable.ic_wallet);
            txtToWalletName.setText("");
        }
    }

    /**
     * The remove button is visible only while a bank is set; an empty bank shows the default bank
     * icon.
     */
    private void updateFromBank() {
        if (selectedFromBank != null) {
            txtFromBankName.setText(selectedFromBank.getBankName());
            imgFromBankIcon.setImageById(selectedFromBank.getImageId());
            btnRemoveFromBank.setVisibility(View.VISIBLE);
        } else {
            txtFromBankName.setText("");
            imgFromBankIcon.setImageResource(R.drawable.ic_bank_icon);
            btnRemoveFromBank.setVisibility(View.GONE);
        }
    }

    private void updateToBank() {
        if (selectedToBank != null) {
            txtToBankName.setText(selectedToBank.getBankName());
            imgToBankIcon.setImageById(selectedToBank.getImageId());
            btnRemoveToBank.setVisibility(View.VISIBLE);
        } else {
            txtToBankName.setText("");
            imgToBankIcon.setImageResource(R.drawable.ic_bank_icon);
            btnRemoveToBank.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a view-state key to a colour and a tab-border drawable; the key must be one of the
     * three, because the zero defaults are not valid resource ids and getColor would throw on
     * them.
     */
    private void changeThem(int viewState) {
        int color = 0, gradient = 0;
        if (viewState == KEY_VIEW_STATE_INCOME) {
            color = R.color.income_color;
            gradient = R.drawable.tab_layout_green_background;
        } else if (viewState == KEY_VIEW_STATE_EXPENSE) {
            color = R.color.expense_color;
            gradient = R.drawable.tab_layout_red_background;
        } else if (viewState == KEY_VIEW_STATE_TRANSFER) {
            color = R.color.transfer_color;
            gradient = R.drawable.tab_layout_blue_background;
        }

        toolBarCustomView.setBackgroundColor(getResources().getColor(color));
        btnFabAccept.setBackgroundTintList(getResources().getColorStateList(color));
        btnMoreDetails.setTextColor(getResources().getColor(color));
        vHeader.setBackgroundColor(getResources().getColor(color));

        Window window = getWindow();
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));

        // Unselected tab text is white and the selected tab text takes the state colour.
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), getResources().getColor(color));
        vTabBorder.setBackground(ContextCompat.getDrawable(this, gradient));
    }

    @Override
    public void doneActivity() {

        // && binds tighter than ||, so this reads (three tabs and tab 0 selected) or (one tab
        // left). Three tabs means nothing was removed and tab 0 is transfer; one tab means only
        // transfer was kept; two tabs always means income or expense. validateMore uses the same
        // test, so validation and saving follow the same path.
        if (tabLayout.getTabCount() == 3 && tabLayout.getSelectedTabPosition() == 0 || tabLayout.getTabCount() == 1) {
            doneActivityTransferTransaction();
        } else {
            doneActivityNormalTransaction();
        }
    }

    private void doneActivityNormalTransaction() {

        // A wallet without change access stops the save and shows the subscription prompt with
        // that wallet's name.
        if (!selectedWalletUserAccess) {
            isSubscriptionValid("", getString(R.string.this_wallet).replace("walletName", selectedWallet.getWalletName()));
            return;
        }

        // The typed terminal name is read only while the field is visible; otherwise the stored
        // selectedTerminalName is written.
        if(editTextTerminal.getVisibility() == View.VISIBLE) {
            selectedTerminalName = editTextTerminal.getText().toString().trim();
        }


        // Both date forms come from the same calendar: the formatted Persian short date and the
        // epoch millis.
        String regFaDate = DateTextFormatter.formatDate(selectedRegDate.getPersianShortDate());
        long regGeDate = selectedRegDate.getTimeInMillis();

        if (mActivityState == 2) {
            String generalId = settingGeneralReferenceId;

            // An empty general reference id falls back to the cheque's id, tying the new record to
            // the cheque it came from.
            if (generalId.equals("") && refChequeEntity != null)
                generalId = refChequeEntity.getChequeId();

            mEntity = new AccTransaction("",
                    selectedAccount.getAccountId(),
                    selectedAccount.getAccountName(),
                    selectedAccount.getImageId(),
                    selectedAccount.getGroupId(),
                    regFaDate,
                    regGeDate,
                    txtNote.getText().toString().trim(),
                    selectedAmount,
                    selectedImageId,
                    selectedReminderDate != null ? selectedReminderDate.getPersianShortDate() : "",
                    selectedReminderDate != null ? selectedReminderDate.getTimeInMillis() : 0,
                    selectedBank != null ? selectedBank.getBankId() : "",
                    getSelectedProjectsIds(),
                    "",
                    "",
                    selectedBank != null ? selectedBank.getBankName() : "",
                    getSelectedProjectsNames(),
                    getSelectedPeopleNames(),
                    getSelectedPeopleIds(),
                    "",
                    "",
                    generalId,
                    masterTransactionId,
                    selectedTerminalId,
                    selectedTerminalName,
                    0,
                    false,
                    selectedTransactionTag != null ? selectedTransactionTag : "",
                    selectedWallet.getWalletId(),
                    selectedWallet.getWalletName(),
                    0,
                    0,
                    "",
                    "",
                    "");

            // insert returns the stored entity, whose id is written into the cheque and passed on,
            // so these calls must follow the insert; transactionsCounts then sees the new row in
            // its count.
            mEntity = AccTransactionDAO.insert(mEntity, true);
            updateChequeIfExist(mEntity);
            updateCouchDocumentIfExist(generalId, mEntity.getAccTransactionId());
            AnalyticsTrackHelper.trackEvent("Entity", "Created", "AccTransaction");
            transactionsCounts();
        } else {
            // Editing first starts the terminal-name request in the background, then rewrites and
            // saves the stored record in place.
            updateTerminalNameServer();
            updateEntity(mEntity,
                    selectedAccount,
                    regFaDate,
                    regGeDate,
                    txtNote.getText().toString().trim(),
                    selectedAmount,
                    selectedImageId,
                    selectedReminderDate,
                    selectedBank != null ? selectedBank.getBankId() : "",
                    selectedBank != null ? selectedBank.getBankName() : "",
                    getSelectedProjectsIds(),
                    getSelectedProjectsNames(),
                    getSelectedPeopleNames(),
                    getSelectedPeopleIds(),
                    masterTransactionId,
                    selectedTransactionTag,
                    selectedWallet,
                    selectedTerminalName);

            if (masterTransactionId != null && masterTransactionId.length() > 0) {
                mEntity.setMasterAccTransactionId(masterTransactionId);
            }
            AnalyticsTrackHelper.trackEvent("Entity", "Edited", "AccTransaction");
        }

        // Each chosen contact with a non-empty id is marked used and gets the selected wallet id
        // added once, without duplicates; contacts with an empty id are skipped.
        List<Contact> contacts = getListSelectedPeople();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            if (contact.getContactId().length() > 0) {
                contact.setUsedInTransaction(true);
                if (!contact.getWalletIds().contains(selectedWallet.getWalletId()))
                    contact.getWalletIds().add(selectedWallet.getWalletId());
                ContactDAO.update(contact, false);
            }
        }

        // A reminder is scheduled only when the saved record has a reminder time above 0.
        if (mEntity.getReminderGeDate() > 0)
            ReminderHelper.createTransactionReminder(ActivityCU_Transaction.this, mEntity);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Entity", mEntity);
        // The caller receives result code 1 with the saved entity under "Entity".
        setResult(1, returnIntent);
        finish();
    }

    private void updateTerminalNameServer() {
        // Skips sending when the terminal id is empty or the literal text "null". The request uses
        // the active wallet's id, not the selected wallet's. BankAPI puts the values into the URL
        // as given, so the typed name (spaces, Persian letters) is encoded here.
        if (TextUtils.isEmpty(selectedTerminalId) || selectedTerminalId.equals("null"))
            return;

        // The request runs on an io thread and its outcome is only logged; saving the record
        // neither waits for it nor depends on it.
        Completable.fromAction(() -> BankAPI.setTerminalName(GlobalParams.getCloudSessionId(),
                Objects.requireNonNull(GlobalParams.getActiveWallet()).getWalletId(), selectedTerminalId, Uri.encode(selectedTerminalName)))
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Log.d("transactionCu", "onComplete: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("transactionCu", "onError: ");
                    }
                });
    }

    private void doneActivityTransferTransaction() {
        // The two wallets' access flags are checked in turn, from side first; either one failing
        // stops the save with a prompt naming that wallet.
        if (!selectedFromWalletUserAccess) {
            isSubscriptionValid("", getString(R.string.this_wallet).replace("walletName", selectedFromWallet.getWalletName()));
            return;
        } else if (!selectedToWalletUserAccess) {
            isSubscriptionValid("", getString(R.string.this_wallet).replace("walletName", selectedToWallet.getWalletName()));
            return;
        }

        // Wallets in different currencies need a rate: the dialog opens at 1.0, and only a
        // positive entry submits, while cancelling leaves the screen open with nothing saved.
        // Same-currency transfers submit at rate 1.
        if (selectedFromWallet.getCurrencyTypeId() != selectedToWallet.getCurrencyTypeId()) {
            NumberSelectionDialog numberSelectionDialog = NumberSelectionDialog.getNewInstance(0, getString(R.string.exchage_rate) + " " + selectedFromWallet.getCurrencyType().getCurrencySign() + " " + getString(R.string.to_title) + " " + selectedToWallet.getCurrencyType().getCurrencySign(), new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                @Override
                public void OnNumberSelected(int requestID, double amount) {

                    if (amount > 0)
                        submitTransferTransactions(amount);
                }

                @Override
                public void OnCancelDialog(int requestID) {

                }
            }, 1.0, true, false, false);
            numberSelectionDialog.show(getSupportFragmentManager(), "exchange_dialog");

        } else {
            submitTransferTransactions(1);
        }
    }

    /**
     * The rate multiplies only the income leg. Example: amount 100 at rate 3 gives an expense leg
     * of −100 in the from wallet and an income leg of 300 in the to wallet.
     */
    private void submitTransferTransactions(double exchange) {

        String generatedTag = "transfer_between_wallets";
        // On create, a transfer inside one wallet is tagged transfer_internal and one between two
        // wallets transfer_between_wallets; both legs get the same tag.
        if (mActivityState == 2) {
            if (selectedFromWallet.getWalletId().equals(selectedToWallet.getWalletId())) {
                generatedTag = "transfer_internal";
            } else {
                generatedTag = "transfer_between_wallets";
            }

            String regFaDate = DateTextFormatter.formatDate(selectedRegDate.getPersianShortDate());
            long regGeDate = selectedRegDate.getTimeInMillis();

            // Each wallet needs its predefined transfer account; if either is missing the method
            // returns before any insert, so nothing is written and the screen stays open.
            Account fromWalletOutTransferAccount = AccountDAO.selectByPredefinedType(selectedFromWallet.getWalletId(), Account.KEY_TYPE_EXPENSE_TRANSFER);

            if (fromWalletOutTransferAccount == null)
                return;

            if (switchIncludeInReports.isChecked()) {
                if (selectedTransactionTag == null
                        || selectedTransactionTag.length() <= 0) {
                    selectedTransactionTag = "exclude_report";
                } else if (selectedTransactionTag.length() > 0) {
                    if (!selectedTransactionTag.contains("exclude_report")) {
                        selectedTransactionTag += ";exclude_report";
                    }
                }
            } else {
                if (selectedTransactionTag.length() > 0) {
                    if (selectedTransactionTag.contains(";exclude_report"))
                        selectedTransactionTag = selectedTransactionTag.replace(";exclude_report", "");
                    else if (selectedTransactionTag.contains("exclude_report"))
                        selectedTransactionTag = selectedTransactionTag.replace("exclude_report", "");
                }
            }

            // An empty transfer note becomes a default text naming the to wallet; the expense
            // amount is stored negative.
            AccTransaction fromWalletExpenseTransaction =
                    new AccTransaction(
                            "",
                            fromWalletOutTransferAccount.getAccountId(),
                            fromWalletOutTransferAccount.getAccountName(),
                            fromWalletOutTransferAccount.getImageId(),
                            fromWalletOutTransferAccount.getGroupId(),
                            regFaDate,
                            regGeDate,
                            txtTransferNote.getText().toString().trim().equals("") ? getString(R.string.transfer_money_from_note) + " " + selectedToWallet.getWalletName() : txtTransferNote.getText().toString().trim(),
                            -1 * selectedAmount,
                            "",
                            "",
                            0,
                            selectedFromBank != null ? selectedFromBank.getBankId() : "",
                            "",
                            "",
                            "",
                            selectedFromBank != null ? selectedFromBank.getBankName() : "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0,
                            false,
                            generatedTag,
                            selectedFromWallet.getWalletId(),
                            selectedFromWallet.getWalletName(),
                            0,
                            0,
                            "",
                            "",
                            "");

            Account toWalletInTransferAccount = AccountDAO.selectByPredefinedType(selectedToWallet.getWalletId(), Account.KEY_TYPE_INCOME_TRANSFER);

            if (toWalletInTransferAccount == null)
                return;

            // The income leg's default note names the from wallet, and its amount is the entered
            // amount times the rate.
            AccTransaction toWalletIncomeTransaction =
                    new AccTransaction(
                            "",
                            toWalletInTransferAccount.getAccountId(),
                            toWalletInTransferAccount.getAccountName(),
                            toWalletInTransferAccount.getImageId(),
                            toWalletInTransferAccount.getGroupId(),
                            regFaDate,
                            regGeDate,
                            txtTransferNote.getText().toString().trim().equals("") ? getString(R.string.transfer_money_to_note) + " " + selectedFromWallet.getWalletName() : txtTransferNote.getText().toString()
                                    .trim(),
                            selectedAmount * exchange,
                            "",
                            "",
                            0,
                            selectedToBank != null ? selectedToBank.getBankId() : "",
                            "",
                            "",
                            "",
                            selectedToBank != null ? selectedToBank.getBankName() : "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            0,
                            false,
                            generatedTag,
                            selectedToWallet.getWalletId(),
                            selectedToWallet.getWalletName(),
                            0,
                            0,
                            "",
                            "",
                            "");

            // Both legs are inserted first so each has an id, then each gets the other's id as
            // master id and is updated again; checkTransferTransaction depends on the income leg
            // pointing at the expense leg.
            AccTransactionDAO.insert(fromWalletExpenseTransaction, true);
            AccTransactionDAO.insert(toWalletIncomeTransaction, true);

            fromWalletExpenseTransaction.setMasterAccTransactionId(toWalletIncomeTransaction.getAccTransactionId());
            toWalletIncomeTransaction.setMasterAccTransactionId(fromWalletExpenseTransaction.getAccTransactionId());
            AccTransactionDAO.update(fromWalletExpenseTransaction, true);
            AccTransactionDAO.update(toWalletIncomeTransaction, true);

            // A fee is written only when the box is checked and the fee is positive, to the from
            // wallet's predefined other-expense account, tagged transfer_fee, with the expense leg
            // as master. If that account is missing the method returns after both legs were saved,
            // without finishing the screen.
            if (selectedFeeAmount > 0 && chkFeeAmount.isChecked()) {
                Account fromWalletFeeAccount = AccountDAO.selectByPredefinedType(selectedFromWallet.getWalletId(), Account.KEY_TYPE_EXPENSE_OTHER);

                if (fromWalletFeeAccount == null)
                    return;

                AccTransaction feeTransaction =
                        new AccTransaction(
                                "",
                                fromWalletFeeAccount.getAccountId(),
                                fromWalletFeeAccount.getAccountName(),
                                fromWalletFeeAccount.getImageId(),
                                fromWalletFeeAccount.getGroupId(),
                                regFaDate,
                                regGeDate,
                                getString(R.string.transfer_money_fee_note) + " " + selectedToWallet.getWalletName(),
                                selectedFeeAmount,
                                "",
                                "",
                                0,
                                selectedFromBank != null ? selectedFromBank.getBankId() : "",
                                "",
                                "",
                                "",
                                selectedFromBank != null ? selectedFromBank.getBankName() : "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                0,
                                false,
                                "transfer_fee",
                                selectedFromWallet.getWalletId(),
                                selectedFromWallet.getWalletName(),
                                0,
                                0,
                                "",
                                "",
                                "");

                AccTransactionDAO.insert(feeTransaction, true);
                feeTransaction.setMasterAccTransactionId(fromWalletExpenseTransaction.getAccTransactionId());
                AccTransactionDAO.update(feeTransaction, true);
            }
        } else {
            String regFaDate = DateTextFormatter.formatDate(selectedRegDate.getPersianShortDate());
            long regGeDate = selectedRegDate.getTimeInMillis();

            // Editing rewrites the stored legs in place: a null account keeps each leg's account,
            // and each leg keeps its own master id and tag while amount, date, note, bank and
            // wallet are replaced.
            updateEntity(editExpenseTransaction,
                    null,
                    regFaDate,
                    regGeDate,
                    txtTransferNote.getText().toString().trim().equals("") ? getString(R.string.transfer_money_from_note) + " " + selectedToWallet.getWalletName() : txtTransferNote.getText().toString().trim(),
                    -1 * selectedAmount,
                    "",
                    null,
                    selectedFromBank != null ? selectedFromBank.getBankId() : "",
                    selectedFromBank != null ? selectedFromBank.getBankName() : "",
                    "",
                    "",
                    "",
                    "",
                    editExpenseTransaction.getMasterAccTransactionId(),
                    editExpenseTransaction.getTag(),
                    selectedFromWallet, selectedTerminalName);

            // The income amount is recomputed from the current amount and rate.
            updateEntity(editIncomeTransaction,
                    null,
                    regFaDate,
                    regGeDate,
                    txtTransferNote.getText().toString().trim().equals("") ? getString(R.string.transfer_money_to_note) + " " + selectedFromWallet.getWalletName() : txtTransferNote.getText().toString().trim(),
                    selectedAmount * exchange,
                    "",
                    null,
                    selectedToBank != null ? selectedToBank.getBankId() : "",
                    selectedToBank != null ? selectedToBank.getBankName() : "",
                    "",
                    "",
                    "",
                    "",
                    editIncomeTransaction.getMasterAccTransactionId(),
                    editIncomeTransaction.getTag(),
                    selectedToWallet, selectedTerminalName);

            // A stored fee leg is updated while a positive fee stays checked and deleted
            // otherwise. With no stored fee a new one is created, this time with the expense leg's
            // id passed in the constructor as master id, so no second update is needed.
            if (editFeeTransaction != null) {
                if (selectedFeeAmount > 0 && chkFeeAmount.isChecked()) {
                    updateEntity(editFeeTransaction,
                            null,
                            regFaDate,
                            regGeDate,
                            getString(R.string.transfer_money_fee_note) + " " + selectedToWallet.getWalletName(),
                            selectedFeeAmount,
                            "",
                            null,
                            selectedFromBank != null ? selectedFromBank.getBankId() : "",
                            selectedFromBank != null ? selectedFromBank.getBankName() : "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            editFeeTransaction.getTag(),
                            selectedFromWallet, selectedTerminalName);
                } else {
                    AccTransactionDAO.deleteById(editFeeTransaction.getAccTransactionId());
                }
            } else {
                if (selectedFeeAmount > 0 && chkFeeAmount.isChecked()) {
                    Account fromWalletFeeAccount = AccountDAO.selectByPredefinedType(selectedFromWallet.getWalletId(), Account.KEY_TYPE_EXPENSE_OTHER);

                    if (fromWalletFeeAccount == null)
                        return;

                    AccTransaction feeTransaction =
                            new AccTransaction(
                                    "",
                                    fromWalletFeeAccount.getAccountId(),
                                    fromWalletFeeAccount.getAccountName(),
                                    fromWalletFeeAccount.getImageId(),
                                    fromWalletFeeAccount.getGroupId(),
                                    regFaDate,
                                    regGeDate,
                                    getString(R.string.transfer_money_fee_note) + " " + selectedToWallet.getWalletName(),
                                    selectedFeeAmount,
                                    "",
                                    "",
                                    0,
                                    selectedFromBank != null ? selectedFromBank.getBankId() : "",
                                    "",
                                    "",
                                    "",
                                    selectedFromBank != null ? selectedFromBank.getBankName() : "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    editExpenseTransaction.getAccTransactionId(),
                                    "",
                                    "",
                                    0,
                                    false,
                                    "transfer_fee",
                                    selectedFromWallet.getWalletId(),
                                    selectedFromWallet.getWalletName(),
                                    0,
                                    0,
                                    "",
                                    "",
                                    "");

                    AccTransactionDAO.insert(feeTransaction, true);
                }
            }
        }

        AnalyticsTrackHelper.trackEvent("Entity", "Created", "Transfer Wallet");
        // Both the create and edit paths end here with result code 1 and mEntity as it stands.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Entity", mEntity);
        setResult(1, returnIntent);
        finish();
    }

    /**
     * Writes new values into a stored record and saves it with AccTransactionDAO.update. An
     * imported record is marked validated by rewriting its reference id, and a bank-imported one
     * also sends its terminal info with the account id, so account must be non-null for such
     * records. A null account keeps the stored account fields, and an empty master id keeps the
     * stored link.
     */
    private void updateEntity(AccTransaction entity,
                              Account account,
                              String regFaDate,
                              long regGeDate,
                              String txtNote,
                              double amount,
                              String imageId,
                              PersianCalendar reminderCalendar,
                              String bankId,
                              String bankName,
                              String projectId,
                              String projectName,
                              String peopleName,
                              String peopleId,
                              String masterTransactionId,
                              String tag,
                              Wallet wallet, String terminalName) {
        if (entity.getGeneralReferenceId().contains("sms_transaction"))
            entity.setGeneralReferenceId(entity.getGeneralReferenceId().replace("sms_transaction", "sms_validated_transaction"));

        if (entity.getGeneralReferenceId().contains("bank_transaction")) {
            entity.setGeneralReferenceId(entity.getGeneralReferenceId().replace("bank_transaction", "bank_validated_transaction"));
            BankConnectionApi.sendTerminalInfo(new TerminalInfoModel(GlobalParams.getCloudUserId(), entity.getTerminalId(), account.getAccountId(), selectedTerminalName), false);
        }

        // A stored reminder with none chosen now is cancelled before the reminder fields are
        // cleared below.
        if (entity.getReminderGeDate() > 0 && reminderCalendar == null) {
            ReminderHelper.removeTransactionReminder(ActivityCU_Transaction.this, entity.getAccTransactionId());
        }

        if (account != null) {
            entity.setAccountId(account.getAccountId());
            entity.setAccountName(account.getAccountName());
            entity.setAccountImageId(account.getImageId());
            entity.setAccountGroupId(account.getGroupId());
        }

        entity.setRegFaDate(regFaDate);
        entity.setRegGeDate(regGeDate);
        entity.setNote(txtNote);
        entity.setAmount(amount);
        entity.setImageId(imageId);

        if (masterTransactionId != null && masterTransactionId.length() > 0) {
            entity.setMasterAccTransactionId(masterTransactionId);
        }

        // A null calendar clears both reminder fields, to an empty date and 0.
        entity.setReminderFaDate(reminderCalendar != null ? reminderCalendar.getPersianShortDate() : "");
        entity.setReminderGeDate(reminderCalendar != null ? reminderCalendar.getTimeInMillis() : 0);

        // Null bank values and a null tag are stored as empty strings; project and people values
        // are stored as given.
        entity.setBankId(bankId != null ? bankId : "");
        entity.setProjectId(projectId);
        entity.setBankName(bankName != null ? bankName : "");
        entity.setProjectName(projectName);
        entity.setPeopleName(peopleName);
        entity.setPeopleIds(peopleId);
        entity.setTag(tag != null ? tag : "");
        entity.setWalletId(wallet.getWalletId());
        entity.setWalletName(wallet.getWalletName());
        entity.setTerminalName(terminalName);
        // The finished flag is recomputed on every save: it is true exactly when the remaining
        // debt amount is 0.
        entity.setDebtIsFinished(entity.getDebtRemainingAmount() == 0);
        AccTransactionDAO.update(entity, true);
    }

    /**
     * Links the cheque to the record just inserted; without a cheque nothing happens.
     */
    private void updateChequeIfExist(AccTransaction entity) {

        if (refChequeEntity != null) {
            refChequeEntity.setAccTransactionId(entity.getAccTransactionId());
            ChequeDAO.update(refChequeEntity, true);
        }
    }

    /**
     * Fires the first- and tenth-transaction events once each and returns at once when both flags
     * are set. Only counts of exactly 1 or 10 fire an event; counts 2 to 9 do nothing; above 10
     * both flags are set without events, so a user who already had 15 records never triggers
     * either.
     */
    private void transactionsCounts() {

        if (GlobalParams.getFirstTransaction() && GlobalParams.getTenthTransaction())
            return;

        int countItems = AccTransactionDAO.getCountItems("");
        if (countItems == 1 || countItems == 10) {

            switch (countItems) {
                case 1:
                    // The first-transaction event is split by whether the user is a registered
                    // cloud user, the tenth by whether the user was a guest.
                    if (!GlobalParams.isRegisteredCloudUser())
                        NivoAnalyticsHelper.firstTransactionGuest();
                    else
                        NivoAnalyticsHelper.firstTransaction();

                    GlobalParams.setFirstTransaction(true);
                    dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.firstTransaction), System.currentTimeMillis(), "");

                    break;

                case 10:
                    if (GlobalParams.wasUserGuest())
                        NivoAnalyticsHelper.tenThTransactionGuest();
                    else
                        NivoAnalyticsHelper.tenThTransaction();

                    GlobalParams.setTenthTransaction(true);
                    dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.tenthTransaction), System.currentTimeMillis(), "");

                    break;
            }
        } else if (countItems > 10) {
            if (!GlobalParams.getFirstTransaction() || !GlobalParams.getTenthTransaction()) {
                GlobalParams.setFirstTransaction(true);
                GlobalParams.setTenthTransaction(true);
            }
        }
    }

    /**
     * A record made from a cheque takes its tag, amount, bank, project, note and contacts from the
     * cheque, replacing a tag loaded earlier.
     */
    private void checkChequeMode() {
        if (refChequeEntity != null) {

            selectedTransactionTag = "cheque_transaction";

            selectedAmount = refChequeEntity.getAmount();
            // The amount text carries the active wallet's currency name.
            txtAmount.setText(CurrencyFormatter.formatWithCurrency(refChequeEntity.getAmount(), GlobalParams.getActiveWalletCurrencyFaName()));

            if (!refChequeEntity.getBankId().equals("")) {
                selectedBank = BankDAO.selectByBankID(refChequeEntity.getBankId());
            }

            if (!refChequeEntity.getProjectId().equals("")) {
                setSelectedProject(refChequeEntity.getProjectId());
            }

            updateBank();

            String note = refChequeEntity.getNote();

            // A blank cheque note is replaced by a text built from the cheque's bank account, plus
            // the cheque number when one is set.
            if (note.trim().equals(""))
                note = getString(R.string.cheque_transaction_note) + refChequeEntity.getChequeBankAccount() + (refChequeEntity.getChequeNo().equals("") ? "" : getString(R.string.cheque_transaction_note_p2) + refChequeEntity.getChequeNo());

            txtNote.setText(note);

            if (!refChequeEntity.getPeopleName().equals("")) {

                String peopleIds = refChequeEntity.getPeopleIds();
                String peopleNames = refChequeEntity.getPeopleName();


                txtContacts.setText("");

                if (peopleIds == null)
                    peopleIds = "";

                // A cheque with people names but no ids gets ids from ApplicationUpgradeHelper
                // before the contacts are set.
                if (peopleIds.trim().length() == 0 && peopleNames.trim().length() > 0) {
                    peopleIds = ApplicationUpgradeHelper.upgradeChequePeopleIds(refChequeEntity);
                }

                setSelectedContact(peopleIds);
            }
        }
    }

    private void checkBudgetModeDateValidation() {
        // In budget mode a date outside the period, bounds inclusive, only shows a warning dialog;
        // nothing here blocks saving.
        if (setting_isBudgetMode) {
            if (selectedRegDate != null) {
                long selectedDate = selectedRegDate.getTimeInMillis();
                if (selectedDate < setting_budgetPeriodDuration[0] || selectedDate > setting_budgetPeriodDuration[1]) {
                    MessageDialog messageDialog = MessageDialog.getNewInstance(
                            0,
                            getString(R.string.attention),
                            getString(R.string.error_msg_transaction_date_not_in_budget_period));
                    messageDialog.show(getSupportFragmentManager(), "msg");
                }
            }
        }
    }
    //endregion

    //region - Validation Methods
    @Override
    public String validateMore() {

        tabLayout.getTabCount();
        // Same routing test as doneActivity, so the form is checked by the rules of the path that
        // will save it.
        if (tabLayout.getTabCount() == 3 && tabLayout.getSelectedTabPosition() == 0 || tabLayout.getTabCount() == 1) {
            return validateTransferTransaction();
        } else {
            return validateNormalTransaction();
        }
    }

    /**
     * Builds one line per failed check; an empty string means every check passed.
     */
    private String validateNormalTransaction() {
        String validationMessages = "";

        // The checks form one chain: the limit is tested only when the amount is non-zero and
        // within maxAmount, and only for wallets whose currency type id is at most 2.
        if (selectedAmount == 0) {
            validationMessages += "- " + getString(R.string.error_msg_transaction_amount) + "\n";
        } else if (maxAmount != null && selectedAmount > maxAmount) {
            validationMessages += "- " + getString(R.string.error_msg_transaction_amount_exceed) + " " + DateTextFormatter.formatNumber(maxAmount.toString()) + getString(R.string.error_msg_transaction_amount_exceed_p2) + "\n";
        } else if (selectedAccount != null) {
            if (selectedWallet.getCurrencyType().getCurrencyTypeId() <= 2 && !isCorrectLimit())
                validationMessages += getString(R.string.error_msg_transaction_limit).replace("type", selectedAccount.getAccountName()).replace("limit", "" + Math.round(getLimit())) + "\n";
        }

        // An account from another wallet than the selected one is rejected, as is a missing
        // account.
        if (selectedAccount == null) {
            validationMessages += "- " + getString(R.string.error_msg_select_account) + "\n";
        } else if (!selectedAccount.getWalletId().equals(selectedWallet.getWalletId())) {
            validationMessages += "- " + getString(R.string.error_msg_account_wallet_is_different_than_selected_wallet) + "\n";
        }

        return validationMessages;
    }

    /**
     * Every transfer check runs, so all problems are listed together rather than stopping at the
     * first.
     */
    public String validateTransferTransaction() {
        String validationMessages = "";

        if (selectedFromWallet == null) {
            validationMessages += "- " + getString(R.string.error_msg_choose_from_wallet) + "\n";
        }

        if (selectedToWallet == null) {
            validationMessages += "- " + getString(R.string.error_msg_choose_to_wallet) + "\n";
        }

        if (selectedAmount == 0) {
            validationMessages += "- " + getString(R.string.error_msg_zero_amount) + "\n";
        }

        if (selectedFeeAmount == 0 && chkFeeAmount.isChecked()) {
            validationMessages += "- " + getString(R.string.error_msg_zero_fee_amount) + "\n";
        }

        // Inside one wallet the two sides must differ in bank: from A to A fails, both empty
        // fails, A to B passes, and a bank on only one side passes.
        if (selectedFromWallet != null && selectedToWallet != null) {
            if (selectedFromWallet.getWalletId().equals(selectedToWallet.getWalletId())) {
                if (selectedFromBank != null && selectedToBank != null) {
                    if (selectedFromBank.getBankId().equals(selectedToBank.getBankId())) {
                        validationMessages += "- " + getString(R.string.error_msg_same_bank) + "\n";
                    }
                }

                if (selectedFromBank == null && selectedToBank == null) {
                    validationMessages += "- " + getString(R.string.error_msg_same_bank) + "\n";
                }
            }
        }

        return validationMessages;
    }
    //endregion
}
