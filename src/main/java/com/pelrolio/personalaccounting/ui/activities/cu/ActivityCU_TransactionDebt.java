/*
 * Screen for creating or editing a debt transaction between the active wallet and one contact.
 * initBundleData may preload a contact. loadComponentsOnInitState then sets the radio labels and
 * the contact lock, and the edit state restores the radio choice, the exclude switch and the
 * contact. updateAmount turns the lend/borrow choice into a predefined account and a signed
 * amount. doneActivity inserts or updates the AccTransaction, records the wallet on the contact,
 * and returns the entity. A contact picked in the bottom sheet comes back through onEntitySelect
 * or onActivityResult.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_ContactSelectionList;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;

public class ActivityCU_TransactionDebt extends ActivityCU_TransactionBase {

    /**
     * Extra key read in initBundleData; when present, the contact is fixed for the whole screen.
     */
    public static final String KEY_CONTACT_ID = "ContactId";
    public View vBoxTransactionType;
    public View vBox_Contact;
    public View vBox_DeductibleWalletAmount;
    private RadioButton rdbLend, rdbBorrow;
    private TextView txtContactName;
    private ImageView imgContactIcon;
    private TextView txtDeductibleWalletAmount;
    private SwitchCompat chkDeductibleWalletAmount;
    private Contact selectedContact;
    private View dividerBank;

    /**
     * Set only once, in loadComponentsOnInitState. It is true when no contact came in the extras,
     * and a contact picked later does not change it.
     */
    private boolean isBorrowAndLendAccounts = false; // if contact selected or not

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_debt_transaction;
    }

    @Override
    public void initBundleData()
    {
        super.initBundleData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY_CONTACT_ID)) {
            // The looked-up contact decides, in loadComponentsOnInitState, both the radio labels
            // and whether the contact row is locked.
            selectedContact = ContactDAO.selectByContactID(bundle.getString(KEY_CONTACT_ID));
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        initDate();
        initAmount();
        initBank();
        initNote();

        vBoxTransactionType = findViewById(R.id.vBoxTransactionType);
        rdbBorrow = findViewById(R.id.rdbBorrow);
        rdbLend = findViewById(R.id.rdbLend);

        vBox_Contact = findViewById(R.id.vBox_Contact);
        txtContactName = findViewById(R.id.txtContactName);
        imgContactIcon = findViewById(R.id.imgContactIcon);
        vBox_Contact.setOnClickListener(this);

        vBox_DeductibleWalletAmount = findViewById(R.id.vBox_DeductibleWalletAmount);
        txtDeductibleWalletAmount = findViewById(R.id.txtDeductibleWalletAmount);
        chkDeductibleWalletAmount= findViewById(R.id.switchDeductibleWalletAmount);

        dividerBank = findViewById(R.id.dividerBank);
        // Checking the switch hides the bank row, matching doneActivity, which then saves no bank
        // and tags the transaction "exclude_report". Fades take 200 ms each way.
        chkDeductibleWalletAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    AnimateHelper.fadeOut(vBox_Bank,200);
                    AnimateHelper.fadeOut(dividerBank,200);
                } else{
                    AnimateHelper.fadeIn(vBox_Bank,200L);
                    AnimateHelper.fadeIn(dividerBank,200L);
                }
            }
        });
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void loadComponentsOnInitState() {
        // A debt is always saved against the currently active wallet, in both new and edit flows.
        selectedWallet = GlobalParams.getActiveWallet();
        if(selectedContact==null)
        {
            isBorrowAndLendAccounts=true;
            rdbLend.setText(getString(R.string.debt_lend));
            rdbBorrow.setText(getString(R.string.debt_borrow));
        }else{
            isBorrowAndLendAccounts=false;
            rdbLend.setText(getString(R.string.debt_give_back));
            rdbBorrow.setText(getString(R.string.debt_give));
        }
        // set default value
        if(selectedAmount>0)
            rdbBorrow.setChecked(true);
        else if(selectedAmount<0)
            rdbLend.setChecked(true);

        // Lock people
        if (selectedContact != null)
            peopleIsLocked = true;
    }

    @Override
    public void loadComponentsOnNewState() {
    }

    @Override
    public void loadComponentsOnEditState(AccTransaction entity) {
        // When no bank is chosen yet, getSelectedBankFromSMS supplies a fallback.
        if (selectedBank == null)
            selectedBank = getSelectedBankFromSMS();
        setTransactionType();
        // Matches the tag that doneActivity writes when the switch is on, so reopening an excluded
        // debt shows the switch checked.
        if(entity.getTag().contains("exclude_report"))
            chkDeductibleWalletAmount.setChecked(true);

        if (entity.getPeopleIds() != null) {
            selectedContact = ContactDAO.selectByContactID(entity.getPeopleIds());
            updateContact();
        }
    }

    @Override
    public void loadComponentsOnUpdateState() {
        updateContact();
        updateBank();
    }

    private void selectContact() {
        // A contact passed in the extras cannot be replaced.
        if (peopleIsLocked)
            return;
        Bundle bundle = new Bundle();
        ArrayList<Contact> selectedContacts = new ArrayList<>();
        // The current contact is passed as the preselection. The sheet runs in single-select mode,
        // and sync mode is sent only when the contact-sync setting is on.
        if (selectedContact != null) {
            selectedContacts.add(selectedContact);
        }
        bundle.putSerializable("SelectedContacts", selectedContacts);
        bundle.putBoolean("isMultiSelect", false);
        if (GlobalParams.isSettingContactSync())
            bundle.putBoolean("isSyncMode", true);
        BottomSheet_ContactSelectionList contactSelectionList = new BottomSheet_ContactSelectionList(this);
        contactSelectionList.setArguments(bundle);
        contactSelectionList.show(getSupportFragmentManager(), "contact");
    }

    @Override
    public String getActionBarTitle() {
        // State 2 is the one doneActivity treats as creating a new transaction.
        return mActivityState==2?getString(R.string.title_activity_cu_new_debt):getString(R.string.title_activity_cu_edit_debt);
    }

    /**
     * Income view state maps to borrow and expense to lend; any other state leaves the radios
     * untouched.
     */
    private void setTransactionType() {
        if (selectedViewTransTypeState == KEY_VIEW_STATE_INCOME) {
            rdbBorrow.setChecked(true);
        } else if (selectedViewTransTypeState == KEY_VIEW_STATE_EXPENSE) {
            rdbLend.setChecked(true);
        }
    }

    //show selected contact's name and icon color
    private void updateContact() {
        if (selectedContact != null) {
            txtContactName.setText(selectedContact.getDisplayName());
            imgContactIcon.setColorFilter(GraphicHelper.getPaletteColorFilter(this, selectedContact.getDisplayName()));
        } else {
            txtContactName.setText("");
            imgContactIcon.setColorFilter(ContextCompat.getColor(this,R.color.silver));
        }

    }

    @Override
    public void updateAmount() {
        // Two label sets share the same radios, so the predefined account depends on whether a
        // contact came in the extras. Without one, lend uses type 201 with a negative amount and
        // borrow uses 101 with a positive one. With one, lend uses 102 with a positive amount and
        // borrow uses 208 with a negative one.
        if (isBorrowAndLendAccounts) { // نوع معامله
            if (rdbLend.isChecked()) { // اعطا
                selectedAccount = AccountDAO.selectByPredefinedType(201L); // حساب  نوع اعطا
                selectedAmount = Math.abs(selectedAmount) * (-1);
            } else {
                selectedAccount = AccountDAO.selectByPredefinedType(101L); // حساب نوع دریافت
                selectedAmount = Math.abs(selectedAmount);
            }
        } else {
            if (rdbLend.isChecked()) { // برگتشت
                selectedAccount= AccountDAO.selectByPredefinedType(102L); // حساب نوع پرداخت
                selectedAmount=Math.abs(selectedAmount);
            } else {
                selectedAccount= AccountDAO.selectByPredefinedType(208L); // حساب نوع بازپرداخت
                selectedAmount=Math.abs(selectedAmount)*(-1);
            }
        }
        // The account group then overrides the sign chosen above. For example, lend with no preset
        // contact gives -500; if type 201's account is in the income group it becomes 500, and if
        // it is in the expense group it stays -500. A zero amount or a missing account skips this
        // step.
        if(selectedAmount!=0 && selectedAccount != null) {
            if (selectedAccount.getGroupId() == Account.KEY_INCOME_GROUPID) { // نوع درآمدی
                selectedAmount = Math.abs(selectedAmount);
            } else if (selectedAccount.getGroupId() == Account.KEY_EXPENSE_GROUPID) { // نوع هزینه
                // Forces a negative value without flipping one that is already negative: 300
                // becomes -300, and -300 stays -300.
                selectedAmount = selectedAmount < 0 ? selectedAmount : -selectedAmount;
            }
        }
        updateBaseAmount();
    }

    @Override
    public String validateMore() {
        // Empty when valid. Each error is a "- " line ending in a newline.
        String errorMsg = "";
        if (selectedAmount == 0) {
            errorMsg += "- " + getString(R.string.error_msg_transaction_amount) + "\n";
        } else if (maxAmount != null && Math.abs(selectedAmount) > Math.abs(maxAmount)) {
            errorMsg += "- " + getString(R.string.error_msg_transaction_amount_exceed) + " " + DateTextFormatter.formatAmount(maxAmount.toString()) + getString(R.string.error_msg_transaction_amount_exceed_p2) + "\n";
        }
        if (selectedContact == null)
            errorMsg += "- " + getString(R.string.error_msg_people) + "\n";
        return errorMsg;
    }

    @Override
    public long getAccountGroupId() {
        // 1 when lend is checked, otherwise 2, including when neither radio is checked.
        return rdbLend.isChecked() ? 1L : 2L;
    }

    @Override
    public void doneActivity() {
        // Re-derived here so the account and sign match the radio state at save time.
        updateAmount();

        // AccountDAO found no account for the predefined type, so nothing is saved.
        if (selectedAccount == null) {
            MessageDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.can_not_find_account)).show(getSupportFragmentManager(), "msg");
            return;
        }

        String note = txtNote.getText().toString().trim();
        // A note equal to the hint text is treated as empty.
        note = (note.equals(getString(R.string.hint_account)) ? "" : note);
        String regFaDate = DateTextFormatter.formatDate(selectedRegDate.getPersianShortDate());
        long regGeDate = selectedRegDate.getTimeInMillis();
        // With the exclude switch on, the bank is dropped, and the insert and update below store
        // empty bank id and name.
        Bank activeBnk = !chkDeductibleWalletAmount.isChecked()?selectedBank:null;
        String tag="";
        if(chkDeductibleWalletAmount.isChecked())
            tag="exclude_report";

        String action;
        // State 2 inserts a new row. Any other state updates the entity loaded for editing.
        if (mActivityState == 2) {
            action="Created";

            mEntity = new AccTransaction("", selectedAccount.getAccountId(), selectedAccount.getAccountName(), selectedAccount.getImageId(), selectedAccount.getGroupId(),
                    regFaDate, regGeDate, note, selectedAmount,
                    selectedImageId != null ? selectedImageId : "",
                    selectedReminderDate != null ? selectedReminderDate.getPersianShortDate() : "",
                    selectedReminderDate != null ? selectedReminderDate.getTimeInMillis() : 0,
                    activeBnk != null && activeBnk.getBankId() != null ? activeBnk.getBankId() : "", "", "", "",
                    activeBnk != null && activeBnk.getBankName() != null ? activeBnk.getBankName() : "", "", selectedContact.getDisplayName(), selectedContact.getContactId(),
                    "", "", settingGeneralReferenceId, masterTransactionId, "", "",
                    0.0, false, tag, selectedWallet.getWalletId(), selectedWallet.getWalletName(),
                    0, 0, "", "","");
            mEntity = AccTransactionDAO.insert(mEntity, true);

        } else {
            action="Edited";
            // A reminder that existed before and is now cleared is removed before the entity is
            // overwritten.
            if (mEntity.getReminderGeDate() > 0 && selectedReminderDate == null)
                ReminderHelper.removeTransactionReminder(this, mEntity.getAccTransactionId());
            mEntity.setAccountId(selectedAccount.getAccountId());
            mEntity.setAccountName(selectedAccount.getAccountName());
            mEntity.setAccountImageId(selectedAccount.getImageId());
            mEntity.setAccountGroupId(selectedAccount.getGroupId());
            mEntity.setRegFaDate(regFaDate);
            mEntity.setRegGeDate(regGeDate);
            mEntity.setNote(note);
            mEntity.setAmount(selectedAmount);
            mEntity.setImageId(selectedImageId);
            // An empty or null master id keeps the stored link unchanged.
            if (masterTransactionId != null && masterTransactionId.length() > 0)
                mEntity.setMasterAccTransactionId(masterTransactionId);
            mEntity.setReminderFaDate(selectedReminderDate != null ? selectedReminderDate.getPersianShortDate() : "");
            mEntity.setReminderGeDate(selectedReminderDate != null ? selectedReminderDate.getTimeInMillis() : 0);
            mEntity.setBankId(activeBnk != null ? activeBnk.getBankId() : "");
            mEntity.setProjectId(selectedContact.getContactId());
            mEntity.setBankName(activeBnk != null ? activeBnk.getBankName() : "");
            mEntity.setPeopleName(selectedContact.getDisplayName());
            mEntity.setPeopleIds(selectedContact.getContactId());
            mEntity.setTag(tag);
            mEntity.setWalletId(selectedWallet.getWalletId());
            mEntity.setWalletName(selectedWallet.getWalletName());
            AccTransactionDAO.update(mEntity, true);
        }

        AnalyticsTrackHelper.trackEvent("Entity", action, "AccTransaction");
        // Only contacts with a nonempty id are marked as used and linked to the wallet. The
        // contains check stops the same wallet id being added twice.
        if (selectedContact.getContactId().length() > 0) {
            selectedContact.setUsedInTransaction(true);
            if (!selectedContact.getWalletIds().contains(selectedWallet.getWalletId())) {
                selectedContact.getWalletIds().add(selectedWallet.getWalletId());
            }
            ContactDAO.update(selectedContact, false);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Entity", mEntity);
        returnIntent.putExtra("EntityId", mEntity.getPeopleIds());
        // Result code 1, with the saved entity and its people id, for the caller.
        setResult(1, returnIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1017 with result 1. The first contact in the returned list is
        // taken, and an empty or missing list clears the selection.
        if (requestCode == 1017 && resultCode == 1) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("SelectedContacts")) {
                ArrayList<Contact> selectedContacts = (ArrayList<Contact>) extras.getSerializable("SelectedContacts");
                selectedContact = selectedContacts != null && selectedContacts.size() > 0 ? selectedContacts.get(0) : null;
                updateContact();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == vBox_Contact) {
            selectContact();
        }
    }

    @Override
    public void onEntitySelect(String from, Bundle bundle) {
        // Bank selections are accepted only from "NormalTransactionType". Otherwise a contact list
        // is read, keeping only its first entry, or null when the list is empty.
        if (bundle != null && bundle.containsKey("SelectedBankAndCash") && from.equals("NormalTransactionType")) {
            ArrayList<Bank> selectedBanks = (ArrayList<Bank>) bundle.getSerializable("SelectedBankAndCash");
            selectedBank = selectedBanks != null && selectedBanks.size() > 0 ? selectedBanks.get(0) : null;
            updateBank();
        } else if (bundle != null && bundle.containsKey("SelectedContacts")) {
            ArrayList<Contact> selectedContacts = (ArrayList<Contact>) bundle.getSerializable("SelectedContacts");
            selectedContact = selectedContacts != null && selectedContacts.size() > 0 ? selectedContacts.get(0) : null;
            updateContact();
        }
    }
}
