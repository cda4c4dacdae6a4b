/*
 * Screen for creating or editing a recurring transaction template: the user picks an account, an
 * amount, a wallet, an optional bank, project chips, contact chips and a schedule. initComponents
 * looks up the views and routes every click to this activity. loadComponentsValues then fills the
 * views from mEntity when mActivityState is 1, or from the active wallet otherwise. Each picker's
 * callback stores its choice in a field such as selectedWallet, selectedAccount, selectedAmount or
 * the schedule fields. validateActivity checks those fields, and doneActivity inserts a new record
 * (state 2) or updates mEntity, then returns it to the caller.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.ContactAutoCompleteListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.RecurringHelper;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_AccountListSelection;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.components.TokenChipsCompletionView;
import com.pelrolio.personalaccounting.ui.dialogs.ContactSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.ScheduleSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;
import unnamed.NumberParser;
import unnamed.TokenChip;

public class ActivityCU_RecurringAccTransaction extends ActivityCU_Base<RecurringAccTransaction> implements SelectionListDialogFragment.OnSimpleDialogResult, YesNoDialog.OnYesNoDialogResultListener {

    /**
     * Schedule state, loaded from mEntity in edit mode or copied from the schedule dialog result,
     * and written back to the entity in doneActivity. The ge values are millisecond times passed
     * to PersianCalendar.setTimeInMillis; the fa values are Persian date strings.
     */
    public long recurringEndType;
    public long geStartDate;
    public long geEndDate;
    public String faStartDate;
    public String faEndDate;
    public long periodType;
    public long recurringStep;
    /**
     * Set true by a loaded entity or a non-null dialog result, and false when the dialog returns
     * null. validateActivity refuses to save while it is false, and selectSchedule uses it to
     * choose between a prefilled and a blank dialog.
     */
    public boolean isScheduleSelected = false;
    /**
     * In edit mode selectSchedule may lower this by the entity's occurred count, and the lowered
     * value is what doneActivity saves.
     */
    public long occurrenceNumber;
    public TextView txtRecurringSchedule;

    public IconImageView imgWalletIcon;
    public TextView txtWallet;
    public TextView txtBankName;
    public Wallet selectedWallet;
    public Bank selectedBank;
    public IconImageView imgBank;
    public ImageView imgHash;
    public ImageView imgContact;
    private View vBoxRecurringSchedule;
    /**
     * Stays null until an entity is loaded or a schedule is chosen; passed unchanged to the
     * dialog, to RecurringHelper and to the entity.
     */
    public ArrayList<Integer> selectedWeekDays;

    public TokenChipsCompletionView txtContacts;
    /**
     * Guard so that repeated taps on the contact icon open only one contact dialog; both dialog
     * callbacks reset it.
     */
    public boolean isContactSelectionDialogOpen = false;

    public TokenChipsCompletionView txtProjects;

    public TextView txtAmountCurrencySign;
    public TextView txtAccountName;
    public IconImageView imgAccountIcon;
    public TextView txtAmount;
    public EditText txtNote;


    /**
     * Comes from the loaded entity or from the dialog result. On create, doneActivity recomputes
     * it from the start date; on edit, the loaded or dialog value is saved as is.
     */
    private long nextOccurringDate = 0;
    /**
     * Time of the last occurrence read from the entity; when positive, selectSchedule reuses it as
     * the dialog's start date.
     */
    private long lastDateOccurred = 0;
    /**
     * Makes selectSchedule subtract the already occurred count only once, even if the schedule
     * dialog is opened several times.
     */
    private boolean occurredSubtracted = false;

    public View vBox_Amount;
    public View vBox_Wallet;
    public View vBox_Bank;
    /**
     * Zero means no amount was entered; validateActivity rejects a zero amount.
     */
    private double selectedAmount;
    /**
     * Required before saving; doneActivity reads its account id without a null check.
     */
    public Account selectedAccount;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_recurring_acc_transaction;
    }

    @Override
    public void initComponents() {

        super.initComponents();

        vBox_Amount = findViewById(R.id.vBox_Amount);
        vBox_Bank = findViewById(R.id.vBox_Bank);
        vBox_Wallet = findViewById(R.id.vBox_Wallet);
        txtAmount = findViewById(R.id.txtAmount);
        txtAmountCurrencySign = findViewById(R.id.txtAmountCurrencySign);

        txtNote = findViewById(R.id.txtNote);
        txtAccountName = findViewById(R.id.txtAccountName);
        imgAccountIcon = findViewById(R.id.imgAccountIcon);
        txtRecurringSchedule = findViewById(R.id.txtRecurringSchedule);
        vBoxRecurringSchedule = findViewById(R.id.vBoxRecurringSchedule);
        txtWallet = findViewById(R.id.txtWallet);
        imgWalletIcon = findViewById(R.id.imgWalletIcon);

        imgBank = findViewById(R.id.imgBankIcon);
        imgHash = findViewById(R.id.imgHash);
        imgContact = findViewById(R.id.imgContact);
        txtBankName = findViewById(R.id.txtBank);

        txtContacts = findViewById(R.id.txtContacts);
        txtProjects = findViewById(R.id.txtProjects);

        // The activity is the shared click listener; onClick tells the sources apart by comparing
        // view references.
        txtAccountName.setOnClickListener(this);
        imgAccountIcon.setOnClickListener(this);
        imgContact.setOnClickListener(this);

        vBox_Amount.setOnClickListener(this);
        vBox_Bank.setOnClickListener(this);
        vBox_Wallet.setOnClickListener(this);
        vBoxRecurringSchedule.setOnClickListener(this);
        imgBank.setOnClickListener(this);
        imgHash.setOnClickListener(this);

        // Applies the general text typeface to the whole content tree. The amount and currency
        // sign views then get the bold digit style.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewDigitBoldStyleTypeFace(txtAmount);
        FontHelper.setViewDigitBoldStyleTypeFace(txtAmountCurrencySign);

        // The chip views are configured here, before loadComponentsValues adds tokens to them.
        initialTokenChipsTextView();
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void initEntity() {
        // A blank entity; loadComponentsValues reads mEntity only when mActivityState is 1.
        mEntity = new RecurringAccTransaction();
    }

    @Override
    public void loadComponentsValues() {

        // Edit path: every view and working field is filled from the stored entity.
        if (mEntity != null && (mActivityState == 1)) {

            txtNote.setText(mEntity.getNote());

            // If the wallet lookup returns null, the wallet views stay empty and validateActivity
            // will ask for a wallet.
            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());
            if (selectedWallet != null) {
                txtWallet.setText(selectedWallet.getWalletName());
                imgWalletIcon.setImageById(selectedWallet.getImageId());
            }

            // A missing account is shown as deleted and selectedAccount stays null, so saving is
            // blocked until another account is picked.
            Account account = AccountDAO.selectByAccountID(mEntity.getAccTransactionAccountId());

            if (account != null) {

                setAccount(account);
            } else {
                txtAccountName.setText(getString(R.string.account_is_deleted));
                imgAccountIcon.setImageResource(R.drawable.ic_sign_not_selected);
            }

            // The amount is formatted with the active wallet's currency name, not that of the
            // entity's wallet.
            setMoneyAmount(mEntity.getAccTransactionAmount());

            periodType = mEntity.getPeriodType();
            recurringStep = mEntity.getRecurringStep();
            faStartDate = mEntity.getFaStartDate();
            faEndDate = mEntity.getFaEndDate();
            geStartDate = mEntity.getGeStartDate();
            geEndDate = mEntity.getGeEndDate();
            recurringEndType = mEntity.getRecurringEndType();
            occurrenceNumber = mEntity.getOccurrenceNumber();
            selectedWeekDays = mEntity.getSelectedWeekDays();
            nextOccurringDate = mEntity.getNextOccurringDate();
            lastDateOccurred = mEntity.getLastTimeOccurred();

            // A stored entity always counts as scheduled. The label shows the next occurrence
            // date, not the start date.
            isScheduleSelected = true;
            PersianCalendar pc = new PersianCalendar();
            pc.setTimeInMillis(nextOccurringDate);
            txtRecurringSchedule.setText(pc.getPersianLongDate());

            // An empty bank id means no bank. getBankId must not return null here, because equals
            // is called on it.
            selectedBank = !mEntity.getBankId().equals("") ? BankDAO.selectByBankID(mEntity.getBankId()) : null;

            // Project ids are stored as one ";"-separated string; seTxtProjectsItems splits it
            // back into chips.
            if (!mEntity.getProjectId().equals("")) {
                seTxtProjectsItems(mEntity.getProjectId());
            }

            // A null people string is treated as empty, which leaves the contact chips cleared.
            String people = mEntity.getPeopleIds();
            txtContacts.setText("");
            setTxtContactItems(people != null ? people : "");

        } else {
            // New-record path: defaults to the active wallet with an amount of 0, and uses the
            // green amount colour that setAccount also gives to accounts outside the income and
            // expense groups.
            selectedWallet = GlobalParams.getActiveWallet();
            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
            selectedAmount = 0;
            txtAmountCurrencySign.setText(GlobalParams.getActiveWallet().getCurrencyType().getCurrencySign());
            txtAmount.setTextColor(this.getResources().getColor(R.color.green));
        }

        // Runs on both paths. On the new path selectedBank is still null, so the bank views show
        // the not-selected icon.
        updateMoreVariablesTextAndImage();
    }


    /**
     * Keeps the numeric value for validation and saving, and shows it formatted with the active
     * wallet's currency name.
     */
    private void setMoneyAmount(double amount) {
        this.selectedAmount = amount;
        txtAmount.setText(CurrencyFormatter.format(amount, GlobalParams.getActiveWalletCurrencyFaName()));
    }

    /**
     * A null account is ignored, so a cancelled account pick keeps the previous selection. Colour
     * follows the account group: income is blue, expense is red, any other group is green. The
     * colour and currency sign are applied only when a wallet is selected.
     */
    private void setAccount(Account account) {

        if (account == null)
            return;

        selectedAccount = account;

        txtAccountName.setText(account.getAccountName());
        imgAccountIcon.setImageById(selectedAccount.getImageId());

        if (selectedWallet != null && selectedAccount != null) {

            int color;

            if ((selectedAccount.getGroupId() == Account.KEY_INCOME_GROUPID))
                color = R.color.blue;
            else if (selectedAccount.getGroupId() == Account.KEY_EXPENSE_GROUPID)
                color = R.color.red;
            else
                color = R.color.green;

            txtAmountCurrencySign.setText(selectedWallet.getCurrencyType().getCurrencySign());
            txtAmountCurrencySign.setTextColor(this.getResources().getColor(color));
            txtAmount.setTextColor(this.getResources().getColor(color));

        }
    }

    /**
     * The local variable hides the field, so the calculator's currency sign and float rule come
     * from the global active wallet, not the wallet picked on this screen. The calculator starts
     * at the current amount, and its result goes through setMoneyAmount.
     */
    private void selectMoneyValue() {

        Wallet selectedWallet = GlobalParams.getActiveWallet();
        BottomSheet_Calculator.getNewInstance(0, (requestCode, result) -> setMoneyAmount(result), selectedWallet.getCurrencyType().getCurrencySign(), selectedAmount,
                selectedWallet.getCurrencyType().getIsAcceptFloat(), false, true)
                .show(getSupportFragmentManager(), "amount");
    }

    /**
     * The current account is passed under the same "SelectedAccounts" key that onActivityResult
     * reads back for request code 1001.
     */
    private void selectAccount() {
        Intent intent = new Intent(this, Activity_AccountListSelection.class);
        intent.putExtra("SelectedAccounts", selectedAccount);
        intent.putExtra("OnlyRootAccounts", false);
        startActivityForResult(intent, 1001);
    }


    /**
     * Both chip views get the same setup: no duplicate tokens, no collapsing, comma tokenizer, up
     * to three lines, and suggestions after two typed characters.
     */
    private void initialTokenChipsTextView() {
        ContactAutoCompleteListAdapter adapter = new ContactAutoCompleteListAdapter(this);

        txtContacts.setAdapter(adapter);
        txtContacts.allowDuplicates(false);
        txtContacts.allowCollapse(false);
        txtContacts.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

        txtContacts.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        txtContacts.setSingleLine(false);
        txtContacts.setMaxLines(3);
        txtContacts.setThreshold(2);

        txtContacts.setReadOnly(false);
        // With focus and editing turned off, tokens change only through code: the contact dialog
        // callback and the two set-items methods.
        txtContacts.setFocusable(false);
        txtContacts.setEditable(false);

        ContactAutoCompleteListAdapter adapter_Project = new ContactAutoCompleteListAdapter(this);

        txtProjects.setAdapter(adapter_Project);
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

    }


    /**
     * A null result clears the schedule. Otherwise each value is read from the result map by key,
     * and numeric values are parsed from their string form, so Integer and Long entries are
     * handled the same way. SelectedWeekDays is cast directly to a list.
     */
    public ScheduleSelectionDialog.OnScheduleValueSelectionDialogResultListener scheduleValueSelectionDialogResultListener = new ScheduleSelectionDialog.OnScheduleValueSelectionDialogResultListener() {
        @Override
        public void OnValueSelected(int requestCode, Object result) {

            if (result == null) {
                isScheduleSelected = false;
                txtRecurringSchedule.setText("");

            } else {
                HashMap map = (HashMap) result;

                faStartDate = "" + map.get("FaStartDate");
                geStartDate = NumberParser.parseLong("" + map.get("GeStartDate"));
                faEndDate = "" + map.get("FaEndDate");
                geEndDate = NumberParser.parseLong("" + map.get("GeEndDate"));
                periodType = NumberParser.parse("" + map.get("PeriodType"));
                recurringEndType = NumberParser.parse("" + map.get("RecurringEndType"));
                recurringStep = NumberParser.parse("" + map.get("RecurringStep"));
                selectedWeekDays = (ArrayList<Integer>) map.get("SelectedWeekDays");
                occurrenceNumber = NumberParser.parse("" + map.get("OccurrenceNumber"));
                isScheduleSelected = true;

                // On edit this dialog value is saved as the next occurrence; on create
                // doneActivity recomputes it.
                nextOccurringDate = NumberParser.parseLong("" + map.get("NextOccurringDate"));

                PersianCalendar pc2 = new PersianCalendar();
                pc2.setTimeInMillis(nextOccurringDate);

                txtRecurringSchedule.setText(pc2.getPersianLongDate());
            }

        }
    };

    /**
     * Opens the schedule dialog, prefilled with the current schedule when one exists, otherwise
     * blank.
     */
    private void selectSchedule() {


        DialogFragment newInstance;
        if (isScheduleSelected) {
            // Only the remaining occurrences are offered, starting from the last one that happened
            if (recurringEndType == 1 && mEntity.getOccurredNumber() > 0) {
                // Example: 10 occurrences with 3 already occurred gives 7 in the dialog. The flag
                // keeps a second opening from lowering it again to 4.
                if (!occurredSubtracted)
                    occurrenceNumber -= mEntity.getOccurredNumber();
                occurredSubtracted = true;

                // Moves the dialog's start to the last occurrence and rebuilds the matching
                // Persian date string.
                if (lastDateOccurred > 0) {
                    geStartDate = lastDateOccurred;
                    PersianCalendar persianCalendar = new PersianCalendar();
                    persianCalendar.setTimeInMillis(geStartDate);
                    faStartDate = persianCalendar.getPersianLongDate();
                }

            }

            // Passes the current schedule fields into the dialog; its choice returns through
            // scheduleValueSelectionDialogResultListener.
            newInstance = ScheduleSelectionDialog.getNewInstance(0, scheduleValueSelectionDialogResultListener, periodType, geStartDate, recurringStep, recurringEndType, occurrenceNumber, 0, geEndDate, selectedWeekDays);

        } else {
            newInstance = ScheduleSelectionDialog.getNewInstance(0, scheduleValueSelectionDialogResultListener);
        }

        newInstance.show(getSupportFragmentManager(), "scheduleDialog");

    }


    /**
     * Shows the selected bank's name and icon, or an empty name with the not-selected icon when no
     * bank is chosen.
     */
    private void updateMoreVariablesTextAndImage() {

        if (selectedBank != null) {
            txtBankName.setText(selectedBank.getBankName());
            imgBank.setImageById(selectedBank.getImageId());
        } else {
            txtBankName.setText("");
            imgBank.setImageResource(R.drawable.ic_sign_not_selected);
        }

    }

    /**
     * Without write privilege on the selected wallet, only an error message is shown. Otherwise a
     * yes/no dialog with request code 3001 carries mEntity, which comes back in OnYesDialogResult
     * to be deleted.
     */
    private void onDelete() {

        DialogFragment newInstance;
        FragmentManager fragmentManager;
        String tag;

        if (selectedWallet != null && !selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            newInstance = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            fragmentManager = getSupportFragmentManager();
            tag = "error_message";
        } else {
            newInstance = YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                    getString(R.string.delete_question), getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_no_button_title), this, mEntity, true);
            fragmentManager = getSupportFragmentManager();
            tag = "Delete_Confirm";
        }

        newInstance.show(fragmentManager, tag);
    }

    private void selectWallet() {

        // An empty id is passed when no wallet is chosen.
        String currentWallet_Id = selectedWallet != null ? selectedWallet.getWalletId() : "";

        SelectionListDialogFactory.showWalletList(this, getSupportFragmentManager(), this, currentWallet_Id, null, true, false);
    }

    /**
     * The bank list is scoped to the selected wallet, so nothing opens until a wallet is chosen.
     */
    private void selectBank() {

        if (selectedWallet == null)
            return;

        String selectedBankId = selectedBank != null ? selectedBank.getBankId() : "";
        SelectionListDialogFactory.showBankList(this, getSupportFragmentManager(), this, selectedBankId, selectedWallet.getWalletId(), true);
    }

    private void selectProject() {

        if (selectedWallet == null)
            return;

        // Collects the ids of the current project chips so that the list opens with them
        // preselected.
        List<String> selectedProjects = new ArrayList<>();
        List<Project> items = getSelectedProjects();

        for (int i = 0; i < getSelectedProjects().size(); i++) {
            selectedProjects.add(items.get(i).getProjectId());
        }

        SelectionListDialogFactory.showProjectList(this, getSupportFragmentManager(), this, selectedProjects, selectedWallet.getWalletId(), true, true);
    }

    private void selectContacts() {

        if (isContactSelectionDialogOpen)
            return;

        isContactSelectionDialogOpen = true;

        // The dialog starts with the contacts already in the chip view.
        ContactSelectionDialog contactSelectionDialog = ContactSelectionDialog.getNewInstance(0, getSelectedPeople(), new ArrayList<>(), true, new ContactSelectionDialog.OnContactSelectionDialogResultListener() {
            @Override
            public void OnContactsSelected(int requestCode, List<TokenChip> result) {
                // Tokens are cleared before the result is added, so the dialog's result replaces
                // the earlier set instead of merging with it. The view is only shown here, never
                // hidden.
                txtContacts.clearTokens(true);

                if (result.size() > 0)
                    txtContacts.setVisibility(View.VISIBLE);

                for (int i = 0; i < result.size(); i++) {
                    txtContacts.addToken(result.get(i));
                }

                isContactSelectionDialogOpen = false;
            }

            @Override
            public void onCancel(int requestCode) {
                isContactSelectionDialogOpen = false;
            }
        });

        contactSelectionDialog.show(getSupportFragmentManager(), "select contacts");
    }

    /**
     * Request code 1004 carries a Wallet, 1007 a Bank, and 1009 a list of Project.
     */
    @Override
    public void OnSimpleDialogPositiveResult(int requestCode, Object result) {

        if (requestCode == 1004) {
            selectedWallet = (Wallet) result;
            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
        } else if (requestCode == 1007) {
            selectedBank = (Bank) result;
            updateMoreVariablesTextAndImage();
        } else if (requestCode == 1009) {
            // Ids are joined with ";". For example, projects A and B give "A;B", which is the
            // format seTxtProjectsItems splits.
            List<Project> projectList = (List<Project>) result;

            String selectedIds = "";

            for (int i = 0; i < projectList.size(); i++) {
                if (selectedIds.length() > 0)
                    selectedIds += ";";

                selectedIds += projectList.get(i).getProjectId();
            }

            seTxtProjectsItems(selectedIds);
        }

    }

    /**
     * A negative result clears the wallet or the bank. A negative project result leaves the chips
     * unchanged.
     */
    @Override
    public void OnSimpleDialogNegativeResult(int requestCode) {

        if (requestCode == 1004) {
            selectedWallet = null;
            imgWalletIcon.setImageById("ic_sign_wallet#palette_27");
            txtWallet.setText("");

        } else if (requestCode == 1007) {
            selectedBank = null;
            updateMoreVariablesTextAndImage();
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int requestCode) {

    }

    /**
     * Deletes by the id of the entity that the confirmation dialog carried. The caller then
     * receives RESULT_CANCELED with an empty intent, while doneActivity returns code 1 with the
     * entity.
     */
    @Override
    public void OnYesDialogResult(int requestCode, Object result, boolean nothing) {
        if (requestCode == 3001) {
            RecurringAccTransactionDAO.deleteById(((RecurringAccTransaction) result).getRecurringAccTransactionId());

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

    }

    @Override
    public void OnNoDialogResult(int requestCode, Object result) {

    }

    @Override
    public void OnCancelDialogResult(int requestCode, Object result) {

    }

    /**
     * Saves the screen's fields. selectedAccount and selectedWallet are dereferenced without
     * checks; validateActivity is where a null account or wallet is rejected.
     */
    @Override
    public void doneActivity() {

        // State 2 builds and inserts a new record; any other state updates the loaded mEntity.
        if (mActivityState == 2) {
            PersianCalendar from = new PersianCalendar();
            from.setTimeInMillis(geStartDate);

            // Weekly schedules start counting from the end of the start week
            if (periodType == 2) {
                // Example: a week day of 3 gives remainDay 4, which is added to the start. A week
                // day of 7 or more adds nothing.
                int remainDay = 7 - from.getPersianWeekDay();

                if (remainDay > 0)
                    from.addPersianDate(5, remainDay);
            }

            // The next occurrence is computed from the adjusted start date, not taken from the
            // dialog value.
            nextOccurringDate = RecurringHelper.getNextDateFromSchedule(periodType, recurringStep, selectedWeekDays, from.getTimeInMillis());
            // The id is passed as empty, and insert returns the stored entity, which replaces
            // mEntity so the caller receives the saved record.
            mEntity = new RecurringAccTransaction("", periodType, geStartDate, geEndDate, faStartDate, faEndDate, recurringStep,
                    occurrenceNumber, recurringEndType, "", selectedAccount.getAccountId(),
                    selectedAmount, txtNote.getText().toString(), 0, nextOccurringDate,
                    0, selectedBank != null ? selectedBank.getBankId() : "",
                    getSelectedProjectsIds(), "", getSelectedPeopleIds(), "",
                    selectedBank != null ? selectedBank.getBankName() : "", getSelectedProjectsNames(), getSelectedPeopleNames(), "", "",
                    selectedWallet.getWalletId(), 0, 0, "", "", "", "");
            // The week days are set separately because the constructor takes no week-day argument.
            mEntity.setSelectedWeekDays(selectedWeekDays);

            mEntity = RecurringAccTransactionDAO.insert(mEntity, true);
            AnalyticsTrackHelper.trackEvent("Entity", "Created", "RecurringAccTransaction");

        } else {
            // The update path copies every working field back onto the loaded entity, including a
            // next occurrence that is not recomputed.
            mEntity.setPeriodType(periodType);
            mEntity.setGeStartDate(geStartDate);
            mEntity.setGeEndDate(geEndDate);
            mEntity.setFaStartDate(faStartDate);
            mEntity.setFaEndDate(faEndDate);
            mEntity.setRecurringEndType(recurringEndType);
            mEntity.setRecurringStep(recurringStep);
            mEntity.setOccurrenceNumber(occurrenceNumber);
            mEntity.setSelectedWeekDays(selectedWeekDays);

            mEntity.setAccTransactionAccountId(selectedAccount.getAccountId());
            mEntity.setAccTransactionAmount(selectedAmount);
            mEntity.setNextOccurringDate(nextOccurringDate);
            mEntity.setNote(txtNote.getText().toString());
            
            mEntity.setBankId(selectedBank != null ? selectedBank.getBankId() : "");
            mEntity.setProjectId(getSelectedProjectsIds());
            mEntity.setPeopleIds(getSelectedPeopleIds());
            mEntity.setBankName(selectedBank != null ? selectedBank.getBankName() : "");
            mEntity.setProjectName(getSelectedProjectsNames());
            mEntity.setPeopleName(getSelectedPeopleNames());

            mEntity.setWalletId(selectedWallet.getWalletId());
            RecurringAccTransactionDAO.update(mEntity, true);
            AnalyticsTrackHelper.trackEvent("Entity", "Edited", "RecurringAccTransaction");
        }


        Intent intent = new Intent();
        // Returns result code 1 with the saved entity under the "Entity" extra.
        intent.putExtra("Entity", mEntity);
        setResult(1, intent);
        finish();


    }

    /**
     * Collects every failure into one message with one "- text" line per error, shows it in a
     * single dialog, and returns false. With no amount and no account, for example, the dialog
     * lists two lines.
     */
    @Override
    public boolean validateActivity() {

        String errorMessage = "";
        boolean isValid = true;
        RecurringAccTransactionDAO.selectAll();

        // Only for end type 2: the next occurrence must not be later than the end date.
        if (recurringEndType == 2 && nextOccurringDate > geEndDate) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_next_occurrence_is_bigger_than_end_type_till_date) + "\n";
        }

        if (selectedAmount == 0) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_transaction_amount) + "\n";
        }

        // A wallet is checked for write privilege only when one is selected; otherwise the
        // missing-wallet message is used.
        if (selectedWallet == null) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_choose_wallet) + "\n";
        } else if (!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";
        }

        if (selectedAccount == null) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_select_account) + "\n";
        }

        if (!isScheduleSelected) {
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_select_schedule) + "\n";
        }

        if (!isValid) {
            MessageDialog newInstance = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            newInstance.show(getSupportFragmentManager(), "error_message");
        }
        return isValid;
    }

    /**
     * Rebuilds the contacts from the chips' data objects, so chip order decides the order of the
     * saved ids and names.
     */
    private List<Contact> getSelectedPeople() {

        List<Contact> selectedPeople = new ArrayList<>();

        if (txtContacts.getTokens().size() > 0) {

            List<TokenChip> items = txtContacts.getTokens();

            for (int i = 0; i < items.size(); i++) {
                TokenChip tokenChip = items.get(i);
                Contact contact = (Contact) tokenChip.getData();
                selectedPeople.add(contact);
            }
        }

        return selectedPeople;
    }

    /**
     * Trimmed contact ids joined with ";". For example, ids x and y give "x;y", and no chips give
     * an empty string.
     */
    private String getSelectedPeopleIds() {
        String selectedIds = "";

        for (int i = 0; i < getSelectedPeople().size(); i++) {
            if (selectedIds.length() > 0)
                selectedIds += ";";

            selectedIds += getSelectedPeople().get(i).getContactId().trim();
        }

        return selectedIds;
    }

    /**
     * Names are joined with "," with no space, while project names use ", ".
     */
    private String getSelectedPeopleNames() {
        String selectedIds = "";

        for (int i = 0; i < getSelectedPeople().size(); i++) {
            if (selectedIds.length() > 0)
                selectedIds += ",";

            selectedIds += getSelectedPeople().get(i).getDisplayName().trim();
        }

        return selectedIds;
    }

    /**
     * Rebuilds the contact chips from a ";"-separated id string. Blank parts, including the single
     * empty part of "", are skipped, and ids not found by ContactDAO are dropped.
     */
    private void setTxtContactItems(String items) {

        txtContacts.clearTokens(true);
        String[] selectedPeople = items.split(";");

        if ((items).length() > 0)
            txtContacts.setVisibility(View.VISIBLE);

        for (int i = 0; i < selectedPeople.length; i++) {

            String p = selectedPeople[i].trim();

            if ((p).equals(""))
                continue;

            Contact c = ContactDAO.selectByContactID(p);

            if (c != null) {
                txtContacts.addToken(new TokenChip(c.getDisplayName(), c.getImageUri(), R.drawable.ic_menu_contact, c));

            }

        }

    }

    /**
     * Same rebuild as for contacts, but a null string is treated as empty. Ids not found by
     * ProjectDAO produce no chip.
     */
    private void seTxtProjectsItems(String items) {

        txtProjects.clearTokens(true);
        String[] selectedProjects = (items != null ? items : "").split(";");

        if ((items != null ? items : "").length() > 0)
            txtProjects.setVisibility(View.VISIBLE);

        for (int i = 0; i < selectedProjects.length; i++) {

            String p = selectedProjects[i].trim();

            if ((p).trim().equals(""))
                continue;

            Project c = ProjectDAO.selectByProjectID(p);

            if (c != null) {
                txtProjects.addToken(new TokenChip(c.getProjectName(), "", R.drawable.ic_tag_empty, c));

            }

        }
    }


    /**
     * Reads the Project objects back from the chip data, in chip order.
     */
    private List<Project> getSelectedProjects() {

        List<Project> selectedProject = new ArrayList<>();

        if (txtProjects.getTokens().size() > 0) {

            List<TokenChip> items = txtProjects.getTokens();

            for (int i = 0; i < items.size(); i++) {
                TokenChip tokenChip = items.get(i);
                Project project = (Project) tokenChip.getData();
                selectedProject.add(project);
            }
        }

        return selectedProject;
    }

    /**
     * Same ";" join as the people ids, but the project ids are not trimmed.
     */
    private String getSelectedProjectsIds() {
        String selectedIds = "";

        for (int i = 0; i < getSelectedProjects().size(); i++) {
            if (selectedIds.length() > 0)
                selectedIds += ";";

            selectedIds += getSelectedProjects().get(i).getProjectId();
        }

        return selectedIds;
    }

    /**
     * Trimmed project names joined with ", ", stored as the entity's project name.
     */
    private String getSelectedProjectsNames() {
        String selectedNames = "";

        for (int i = 0; i < getSelectedProjects().size(); i++) {
            if (selectedNames.length() > 0)
                selectedNames += ", ";

            selectedNames += getSelectedProjects().get(i).getProjectName().trim();
        }

        return selectedNames;
    }

    @Override
    public void hideKeyboard(Activity activity) {

    }

    @Override
    public String getActionBarTitle() {
        // State 2 shows the new-record title; every other state shows the edit title.
        return this.getString(mActivityState == 2 ? R.string.title_activity_cu_new_cash_recurring_acc_transaction : R.string.title_activity_cu_edit_recurring_acc_transaction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // With result code 1, the chosen account is read from the extras. Any other code calls
        // setAccount(null), which returns at once and keeps the previous account.
        if (requestCode == 1001) {
            if (resultCode == 1) {
                setAccount((Account) data.getExtras().getSerializable("SelectedAccounts"));
            } else {
                setAccount(null);
            }
        }
    }

    /**
     * The base click handling runs first. A view that matches none of these references does
     * nothing here.
     */
    @Override
    public void onClick(View view) {

        super.onClick(view);
        if (view == imgAccountIcon || view == txtAccountName)
            selectAccount();
        else if (view == vBox_Amount)
            selectMoneyValue();
        else if (view == vBox_Wallet)
            selectWallet();
        else if (view == vBoxRecurringSchedule)
            selectSchedule();
        else if (view == vBox_Bank)
            selectBank();
        else if (view == imgHash)
            selectProject();
        else if (view == imgContact)
            selectContacts();

    }

}
