/*
 * Creates or edits a Bank record, which is either a bank account or a cash holder inside a wallet,
 * through a form built on ActivityCU_Base. mActivityState picks the mode: 2 means a new record and
 * 1 means editing mEntity. Bottom sheets and dialogs opened from the form report back through
 * onEntitySelect, the OnSimpleDialog callbacks and OnYesDialogResult. They fill the shared
 * selection fields: selectedWallet, selectedImageRes, mSelectedBankType, selectedBankKey and
 * selectedInitialAmount. validateActivity checks those fields and the text inputs, and
 * doneActivity turns them into an insert or an update, plus an initial-balance transaction for new
 * records.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_BankKeySelection;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CardNumberTextWatcher;
import unnamed.DrawableLoader;
import unnamed.CurrencyFormatter;

public class ActivityCU_Bank extends ActivityCU_Base<Bank>
        implements SelectionListDialogFragment.OnSimpleDialogResult, YesNoDialog.OnYesNoDialogResultListener,
                   View.OnFocusChangeListener, BottomSheet_GeneralBase.ItemSelectListener {

    private EditText txtBankName;

    private View vBox_BankName;

    private TextView txtCardNumberTitle;

    private EditText txtCardNo;

    private View sepCardNumber;

    private View vBox_Wallet;

    private View sepWallet;

    private TextView txtAccountNoTitle;

    private EditText txtAccountNo;

    private View vBoxBankDetail;

    private View vBox_Description;

    private View vBox_BankType;

    private View vBoxAccountNo;

    private View vBoxCardsNo;

    private TextView txtWallet;

    private IconImageView imgWalletIcon;

    private IconImageView imgBankIcon;

    private View vBox_InitialAmount;

    private EditText txtInitialAmount;

    private TextView txtInitialAmountCurrencySign;

    private EditText txtNote;

    private RadioButton rdbBank;

    private RadioButton rdbCash;

    /**
     * Set from the "createBankForConnection" extra; when true, loadComponentsValues hides the
     * bank-type and description boxes.
     */
    public boolean isDepositToBank;

    /**
     * Wallet that owns the record. doneActivity reads its id without a null check, so
     * validateActivity must reject a null wallet first. It becomes null after the 1004 dialog's
     * negative result or when a wallet id lookup finds nothing.
     */
    private Wallet selectedWallet;

    /**
     * Wallet id passed in by the caller; left empty, the active wallet is used for a new record.
     */
    private String mSelectedWalletId;

    /**
     * Resource name of the chosen icon, saved as the record's image id. An empty value fails
     * validation, and the radio listener clears names containing "icon_c" or "icon_b" when the
     * type switches.
     */
    private String selectedImageRes;

    /**
     * Raw numeric amount chosen in the calculator; txtInitialAmount only shows its formatted text.
     * Only values above zero create an opening transaction.
     */
    private double selectedInitialAmount;

    /**
     * 2 stands for a bank and 1 for cash; doneActivity stores 2 whenever this is still 0.
     */
    private long mSelectedBankType = 0;

    /**
     * Copied from the entity when editing and written back unchanged on save.
     */
    private String selectedTagValue;

    /**
     * Bank chosen in the bank-key sheet; it is persisted as its enum name through toString and
     * read back with valueOf.
     */
    private BankKeyHelper.BankKey selectedBankKey = null;

    /**
     * Starts both strings as empty, not null, so the isEmpty test in loadComponentsValues and the
     * save path can run before any extras are read.
     */
    public ActivityCU_Bank() {

        mSelectedWalletId = "";
        selectedTagValue = "";

    }


    /**
     * Checks a digits-only card number with the Luhn checksum. Empty input counts as valid because
     * the card number is optional. Doubling at even indices counted from the left matches Luhn for
     * even lengths such as 16. Example: "4242424242424242" gives 4→8 at each even index and 2 at
     * each odd index, so 8 pairs of 10 sum to 80, and 80 % 10 == 0 returns true.
     */
    private boolean cardNoIsValid(String cardNo) {
        if (TextUtils.isEmpty(cardNo))
            return true;

        int s = 0;
        int mul = 0;
        int mult = 1;
        for (int i = 0; i < cardNo.length(); i++) {
            // Any non-digit character throws NumberFormatException, so callers must strip the
            // dashes before calling.
            mul = Integer.parseInt(String.valueOf(cardNo.charAt(i)));

            if (i % 2 == 0) {
                mult = mul * 2;
                // Subtracting 9 equals adding the two digits of the doubled value, e.g. 7*2=14
                // becomes 5.
                if (mult > 9)
                    mult = mult - 9;
            } else {
                mult = mul * 1;
            }
            s += mult;
        }
        return (s % 10 == 0);
    }

    /**
     * A shared wallet without write access for the cloud user only gets an error message.
     * Otherwise a confirmation with id 3001 carries mEntity as reference data, and
     * OnYesDialogResult performs the deletion.
     */
    private void onDelete() {
        DialogFragment dialog;
        if ((selectedWallet != null) && !(selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId()))) {
            String danyList = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            // Show error dialog if the shared wallet is not writable
            dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), danyList);
            dialog.show(getSupportFragmentManager(), "error_message");
        } else {
            dialog = YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                    getString(R.string.delete_question), getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_no_button_title), this, mEntity, true);


            dialog.show(getSupportFragmentManager(), "Delete_Confirm");
        }

    }

    /**
     * Currency settings come from the chosen wallet, or the active wallet when none is chosen. The
     * callback keeps the numeric amount and shows it formatted with the currency's name.
     */
    private void selectAmount() {
        Wallet wallet = selectedWallet != null ? selectedWallet : GlobalParams.getActiveWallet();
        BottomSheet_Calculator.getNewInstance(0, (requestCode, amount) -> {
                    selectedInitialAmount = amount;
                    txtInitialAmount.setText(CurrencyFormatter.format(amount, wallet.getCurrencyType().getFaName()));
                },
                wallet.getCurrencyType().getCurrencySign(), selectedInitialAmount,
                wallet.getCurrencyType().getIsAcceptFloat(), false, true)
                .show(getSupportFragmentManager(), "amount");
    }


    /**
     * A record with a non-empty bank profile id keeps its icon, so the picker does not open. Bank
     * mode opens the bank-key sheet preselected with the current key, and cash mode opens the
     * generic icon sheet; both report through onEntitySelect.
     */
    private void selectIcon() {
        if (mEntity.getBankProfileId().length() > 0) {
            return;
        }
        if (rdbBank.isChecked()) {
            Bundle b = new Bundle();
            b.putInt("ViewMode", 1);
            b.putSerializable("SelectedBankProfileEnum", selectedBankKey);
            b.putInt("ViewTypeBankSelection", 1);
            b.putBoolean("IsMultiSelect", false);
            BottomSheet_BankKeySelection imageSelect = new BottomSheet_BankKeySelection(this);
            imageSelect.setArguments(b);
            imageSelect.show(getSupportFragmentManager(), "bankKey");
        } else {
            Bundle b = new Bundle();
            b.putInt("ViewMode", 100);
            BottomSheet_IconSelection imageSelect = new BottomSheet_IconSelection(this);
            imageSelect.setArguments(b);
            imageSelect.show(getSupportFragmentManager(), "icon");
        }


    }


    private void selectWallet() {

        Bundle b = new Bundle();

        // "NormalTransactionType" is the same string onEntitySelect checks as the tag for a
        // changed wallet.
        b.putString("BankTransactionType", "NormalTransactionType");

        b.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedWallet);

        BottomSheet_WalletsList imageSelect = new BottomSheet_WalletsList(this);
        imageSelect.setArguments(b);
        imageSelect.show(getSupportFragmentManager(), "wallet");

    }

    @Override
    public void OnCancelDialogResult(int msgId, Object referenceData) {
        // do nothing
    }

    @Override
    public void OnNoDialogResult(int msgId, Object referenceData) {
        // do nothing
    }

    @Override
    public void OnSimpleDialogNegativeResult(int which) {

        // Clearing the wallet here leaves selectedWallet null, which validateActivity then reports
        // as a missing wallet.
        if (which == 1004) {
            selectedWallet = null;
            imgWalletIcon.setImageResource(R.drawable.ic_sign_not_selected);
            txtWallet.setText("");

        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int which) {
        // do nothing
    }

    @Override
    public void OnSimpleDialogPositiveResult(int which, Object referenceData) {

        // Unlike the wallet-sheet path in onEntitySelect, this path also updates the currency sign
        // next to the initial amount.
        if (which == 1004) {
            selectedWallet = (Wallet) referenceData;

            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
            txtInitialAmountCurrencySign.setText(selectedWallet.getCurrencyType().getCurrencySign());
        }


    }

    @Override
    public void OnYesDialogResult(int msgId, Object referenceData, boolean isChecked) {
        switch (msgId) {
            case 3001:
                Bank bank = (Bank) referenceData;
                // References are updated (flag true) before the row is deleted, while the bank id
                // still resolves.
                BankDAO.updateBankReferences(mEntity, true);
                BankDAO.deleteById(bank.getBankId());
                // RESULT_CANCELED tells the caller that no saved entity comes back, unlike the
                // result code 1 used after a save.
                setResult(RESULT_CANCELED, new Intent());
                finish();


                break;


            default:
                break;
        }

    }

    /**
     * Runs after validation has passed. In state 2 it builds and inserts a new Bank; in any other
     * state it copies the form values onto mEntity and updates it. Both paths return the entity
     * and its id to the caller with result code 1.
     */
    @Override
    public void doneActivity() {

        if (mActivityState == 2) {
            // A bank type still at 0 is stored as 2 (bank). The bank key is saved as its enum
            // name, or as an empty string when none was picked.
            mEntity = new Bank("", txtBankName.getText().toString(), selectedImageRes,
                    ((mSelectedBankType == 0) ? 2 : mSelectedBankType),
                    txtAccountNo.getText().toString(), txtCardNo.getText().toString(), txtNote.getText().toString(), "",
                    "", "", "", (selectedBankKey != null) ? selectedBankKey.toString() : "", 0.0, selectedWallet.getWalletId(), 0L, 0L,
                    "", "",
                    selectedTagValue, "", false, "", "");

            // The returned entity replaces mEntity, and its bank id and name then label the
            // initial-balance transaction.
            mEntity = BankDAO.insert(mEntity, true);

            if (selectedInitialAmount > 0) {

                Account account = AccountDAO
                        .selectByPredefinedType(mEntity.getWalletId(), Account.KEY_TYPE_INCOME_OTHER);

                // Without the predefined account of type 103 in the bank's wallet, no
                // initial-balance transaction is recorded, but the activity still finishes.
                if (account != null) {
                // Dates the opening transaction at the current moment, as both a Persian short
                // date and epoch milliseconds.
                PersianCalendar pc = new PersianCalendar();
                // The transaction books selectedInitialAmount to the predefined income account,
                // linked to the new bank id, tagged "bank_initial_balance" and recorded in the
                // selected wallet.
                AccTransaction accTransaction = new AccTransaction("", account.getAccountId(),
                        account.getAccountName(), account.getImageId(), account.getGroupId(), pc.getPersianShortDate(), pc.getTimeInMillis(),
                        getString(R.string.hint_wallet_initial_balance_cash_bank) + " " + mEntity.getBankName(),
                        selectedInitialAmount, "", "", 0L, mEntity.getBankId(), "",
                        "", "", mEntity.getBankName(), "", "", "", "", "", "", "", "", "",
                        0.0, false, "bank_initial_balance",
                        selectedWallet.getWalletId(), selectedWallet.getWalletName(), 0L, 0L, "", "", "");
                AccTransactionDAO.insert(accTransaction, true);
                }


                AnalyticsTrackHelper.trackEvent("Entity", "Created", "Bank");

            }

        } else {

            // The old name and image are captured before the setters overwrite them, so references
            // are rewritten only when one of them changed.
            String savedBankName = mEntity.getBankName();
            String savedBankPId = mEntity.getImageId();

            mEntity.setBankName(txtBankName.getText().toString());
            mEntity.setImageId(selectedImageRes);
            mEntity.setBankType(mSelectedBankType != 0 ? mSelectedBankType : 2);
            mEntity.setBankCardNo(txtCardNo.getText().toString());
            mEntity.setBankAccountNo(txtAccountNo.getText().toString());
            mEntity.setNote(txtNote.getText().toString());
            mEntity.setWalletId(selectedWallet.getWalletId());
            mEntity.setTag(selectedTagValue);
            mEntity.setBankKey((selectedBankKey != null) ? selectedBankKey.toString() : "");
            BankDAO.update(mEntity, true);

            // update references to this bank
            if (!savedBankName.equals(mEntity.getBankName()) || !savedBankPId.equals(mEntity.getImageId())) {
                // The false flag marks this as a rename or re-icon update, unlike the true flag
                // used just before deletion.
                BankDAO.updateBankReferences(mEntity, false);
            }
            AnalyticsTrackHelper.trackEvent("Entity", "Edited", "Bank");

        }

        // Both the create and the edit path return the saved entity and its bank id.
        Intent intent = new Intent();
        intent.putExtra("Entity", mEntity);
        intent.putExtra("EntityId", mEntity.getBankId());

        setResult(1, intent);
        finish();
    }

    @Override
    public String getActionBarTitle() {
        // State 2 shows the create title and every other state shows the edit title.
        return getString(mActivityState == 2 ? R.string.title_activity_cu_new_cash_bank
                : R.string.title_activity_cu_edit_bank);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_bank;
    }

    @Override
    public void hideKeyboard(Activity activity) {
        // The keyboard is hidden through txtInitialAmount's window token, whichever field has
        // focus.
        UiHelper.hideSoftKeyboard(activity, txtInitialAmount);

    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        // Both extras are optional; when absent, the constructor's empty wallet id and a false
        // deposit flag stay.
        Bundle bundle = getIntent().getExtras(); // get bundle of last activity
        if (bundle != null) {
            if (bundle.containsKey("SelectedWalletId")) {
                mSelectedWalletId = bundle.getString("SelectedWalletId");
            }
            if (bundle.containsKey("createBankForConnection")) {
                isDepositToBank = bundle.getBoolean("createBankForConnection");
            }

        }

    }

    /**
     * Finds the views, routes their clicks to onClick, and sets defaults of no icon and bank type
     * 2. It reads mEntity.getIsConnectedToBank, so mEntity must already be set when this runs.
     */
    @Override
    public void initComponents() {
        super.initComponents();

        txtBankName = (EditText) findViewById(R.id.txtBankName);

        vBox_Wallet = findViewById(R.id.vBox_Wallet);

        vBox_Description = findViewById(R.id.vBox_Description);

        vBox_BankType = findViewById(R.id.vBox_BankType);

        vBox_BankName = findViewById(R.id.vBox_BankName);

        txtCardNo = (EditText) findViewById(R.id.txtCardNo);

        txtCardNumberTitle = (TextView) findViewById(R.id.txtCardNoTitle);

        sepCardNumber = findViewById(R.id.sepBankCardNo);

        sepWallet = findViewById(R.id.sepWallet);

        txtAccountNo = (EditText) findViewById(R.id.txtAccountNo);

        txtNote = (EditText) findViewById(R.id.txtNote);

        txtAccountNoTitle = (TextView) findViewById(R.id.txtAccountNoTitle);

        vBoxBankDetail = findViewById(R.id.vBoxBankDetail);

        vBoxAccountNo = findViewById(R.id.vBoxAccountNo);

        vBoxCardsNo = findViewById(R.id.vBoxCardsNo);

        txtWallet = (TextView) findViewById(R.id.txtWallet);

        imgWalletIcon = (IconImageView) findViewById(R.id.imgWalletIcon);

        imgBankIcon = (IconImageView) findViewById(R.id.imgBankIcon);

        vBox_InitialAmount = findViewById(R.id.vBox_InitialAmount);

        txtInitialAmount = (EditText) findViewById(R.id.txtInitialAmount);

        txtInitialAmountCurrencySign = (TextView) findViewById(R.id.txtInitialAmountCurrencySign);

        rdbBank = (RadioButton) findViewById(R.id.rdbBank);
        rdbCash = (RadioButton) findViewById(R.id.rdbCash);


        vBox_Wallet.setOnClickListener(this);
        imgBankIcon.setOnClickListener(this);
        vBoxAccountNo.setOnClickListener(this);
        txtAccountNo.setOnClickListener(this);
        vBoxCardsNo.setOnClickListener(this);
        vBox_InitialAmount.setOnClickListener(this);
        txtInitialAmount.setOnClickListener(this);
        txtBankName.setOnClickListener(this);


        txtBankName.setOnFocusChangeListener(this);

        selectedImageRes = "";
        mSelectedBankType = 2L;
        // Card-number text is edited through a watcher; validateActivity strips the dashes it may
        // contain.
        txtCardNo.addTextChangedListener(new CardNumberTextWatcher());

        FontHelper.setViewDigitTypeFace(txtInitialAmount);
        FontHelper.setViewDigitTypeFace(txtCardNo);
        FontHelper.setViewDigitTypeFace(txtAccountNo);

        //account no can not edit because of connected bank to deposit
        if (mEntity.getIsConnectedToBank()) {
            // Not focusable, so the field cannot be typed into; onClick also shows an error snack
            // instead of the keyboard.
            txtAccountNo.setFocusable(false);
        }

        txtWallet.setFocusableInTouchMode(true);


        // One listener serves both radios, and it also fires when loadComponentsValues checks
        // rdbCash in code.
        rdbBank.setOnCheckedChangeListener(radioButtonsCheckedChange);
        rdbCash.setOnCheckedChangeListener(radioButtonsCheckedChange);

    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void initEntity() {
        // Starts with an empty Bank; the edit path reads the stored values from mEntity in
        // loadComponentsValues.
        mEntity = new Bank();

    }

    /**
     * Fills the form for edit mode (state 1) from mEntity, or sets new-record defaults from the
     * chosen or active wallet. The wallet row is shown only when more than one wallet exists; with
     * a single wallet it is hidden and the active wallet is used.
     */
    @Override
    public void loadComponentsValues() {
        if (WalletDAO.getCountItems() > 1)
            vBox_Wallet.setVisibility(View.VISIBLE);
        else {
            vBox_Wallet.setVisibility(View.GONE);
            selectedWallet = GlobalParams.getActiveWallet();

        }
        if ((mEntity) != null && (mActivityState == 1)) {
            txtBankName.setText(mEntity.getBankName());

            // A wallet id that no longer resolves leaves selectedWallet null, and validation then
            // blocks saving.
            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());

            if (selectedWallet != null) {
                txtWallet.setText(selectedWallet.getWalletName());
                imgWalletIcon.setImageById(selectedWallet.getImageId());
                txtInitialAmountCurrencySign.setText(selectedWallet.getCurrencyType().getCurrencySign());
            }

            imgBankIcon.setImageById(mEntity.getImageId());
            selectedImageRes = mEntity.getImageId();

            txtAccountNo.setText(mEntity.getBankAccountNo());
            txtCardNo.setText(mEntity.getBankCardNo());
            txtNote.setText(mEntity.getNote());

            // The initial amount applies only to new records, so it is hidden when editing.
            vBox_InitialAmount.setVisibility(View.GONE);

            selectedTagValue = mEntity.getTag();

            // Only type 1 needs a change, since bank is the default. Checking rdbCash triggers the
            // radio listener, which sets type 1, hides the bank details and clears an icon name
            // containing "icon_b".
            if ((mEntity.getBankType() == 1)) {
                rdbCash.setChecked(true);
            }
            if (mEntity.getBankKey().length() > 0) {
                // valueOf throws IllegalArgumentException if the stored name is not a constant of
                // BankKey.
                selectedBankKey = BankKeyHelper.BankKey.valueOf(mEntity.getBankKey());
            }


        } else {

            // With no wallet id passed in, the active wallet is used; its icon, name and currency
            // sign are read right after without a null check.
            selectedWallet = (mSelectedWalletId.isEmpty()) ? GlobalParams.getActiveWallet()
                    : WalletDAO.selectByWalletID(mSelectedWalletId);

            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
            selectedInitialAmount = 0.0;
            // The currency sign comes from the selected wallet.
            txtInitialAmountCurrencySign.setText(selectedWallet.getCurrencyType().getCurrencySign());
            vBox_Description.setVisibility(View.VISIBLE);

        }

        // Repeats the wallet-row check so the separator is also hidden whenever there is at most
        // one wallet.
        if (WalletDAO.getCountItems() <= 1) {
            vBox_Wallet.setVisibility(View.GONE);
            sepWallet.setVisibility(View.GONE);

        }


        if (isDepositToBank) {
            vBox_BankType.setVisibility(View.GONE);
            vBox_Description.setVisibility(View.GONE);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The base handler runs first, then each tapped view opens its picker or the keyboard.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == imgBankIcon) {
            selectIcon();
        } else if (v == vBox_InitialAmount || v == txtInitialAmount) {
            selectAmount();
        } else if (v == vBox_Wallet) {
            selectWallet();
        } else if (v == vBoxAccountNo || v == txtAccountNo) {

            //account no can not edit because of connected bank to deposit
            if (mEntity.getIsConnectedToBank()) {
                SnackBarHelper.showSnackOnUiThread(this, SnackBarHelper.SnackState.Error,
                        getString(R.string.error_msg_deposit_edit_connected_bank));
                return;
            }
            UiHelper.showSoftKeyboard(this, txtAccountNo);

        } else if (v == vBoxCardsNo || v == txtCardNo) {
            UiHelper.showSoftKeyboard(this, txtCardNo);
        } else if (v == txtBankName) {
            // An empty name in bank mode opens the bank-key picker, which also fills the name;
            // cash mode or existing text goes straight to the keyboard.
            if (!TextUtils.isEmpty(txtBankName.getText()) || !rdbBank.isChecked()) {
                UiHelper.showSoftKeyboard(this, txtBankName);
            } else {
                selectIcon();
            }
        }
    }

    /**
     * Receives results from the bottom sheets, keyed by tag. An icon selection stores the resource
     * name, a wallet change replaces selectedWallet, and a bank-key selection fills the name, the
     * icon and selectedImageRes. A null bundle is ignored.
     */
    @Override
    public void onEntitySelect(String fromTag, Bundle b) {
        if (b == null) {
            return;
        }
        if (fromTag.equals("SelectedIcon")) {
            String imgName = b.getString("SelectedIconResourceName");
            imgBankIcon.setImageById(imgName);
            selectedImageRes = imgName;
        } else if (fromTag.equals("NormalTransactionType")) {
            selectedWallet = (Wallet) b.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);

            txtWallet.setText(selectedWallet.getWalletName());

            imgWalletIcon.setImageById(selectedWallet.getImageId());
        } else if (fromTag.equals("SelectedBankAndCash")) {

            // A null key returns early but has already replaced the previous selection with null.
            selectedBankKey = (BankKeyHelper.BankKey) b
                    .getSerializable("SelectedBankProfileEnum");
            if (selectedBankKey == null) {
                return;
            }
            txtBankName.setText(BankKeyHelper.getBankName(selectedBankKey));
            // Moves the cursor to the end of the inserted bank name.
            txtBankName.setSelection(BankKeyHelper.getBankName(selectedBankKey).length());
            imgBankIcon.setImageResource(BankKeyHelper.getBankImageResourceId(selectedBankKey));

            // Stores the resource name of the bank's drawable, so image validation passes and the
            // name is saved as the image id.
            selectedImageRes = DrawableLoader.getResourceName(this,
                    BankKeyHelper.getBankImageResourceId(selectedBankKey));
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Applies the same rule as tapping the name field, so reaching it by focus also opens the
        // bank picker when the name is empty in bank mode.
        if (v == txtBankName && hasFocus) {
            // This runs only on focus gain.
            if (TextUtils.isEmpty(txtBankName.getText()) && rdbBank.isChecked()) {
                selectIcon();

            } else {
                UiHelper.showSoftKeyboard(this, txtBankName);
            }
        }

    }

    /**
     * Each radio fires on both check and uncheck, but only the newly checked one acts. Switching
     * to bank clears a cash-style icon (name containing "icon_c") and the name, then shows the
     * bank details. Switching to cash clears a bank-style icon ("icon_b") and the name, then hides
     * them.
     */
    public CompoundButton.OnCheckedChangeListener radioButtonsCheckedChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if ((buttonView == rdbBank) && isChecked) {
                if (selectedImageRes != null && selectedImageRes.contains("icon_c")) {
                    selectedImageRes = "";
                    txtBankName.setText("");
                    imgBankIcon.setImageResource(R.drawable.ic_sign_bank_not_selected);
                }

                mSelectedBankType = 2L;
                vBoxBankDetail.setVisibility(View.VISIBLE);

            } else if ((buttonView == rdbCash) && isChecked) {
                if (selectedImageRes != null && selectedImageRes.contains("icon_b")) {
                    selectedImageRes = "";
                    txtBankName.setText("");
                    imgBankIcon.setImageResource(R.drawable.ic_sign_bank_not_selected);
                }
                mSelectedBankType = 1L;
                vBoxBankDetail.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A missing icon fails at once with a shake and a snack, so other problems appear only after
     * an icon is chosen. The remaining checks collect every failure into one newline-separated
     * list, which is shown in a single dialog.
     */
    @Override
    public boolean validateActivity() {
        // Validate image
        if (selectedImageRes == null || selectedImageRes.equals("")) {
            AnimateHelper.shake(imgBankIcon);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning,
                    getString(R.string.error_msg_image));
            return false;
        }

        String danyList = "";
        boolean dataIsValid = true;


        // The name must have 1 to 100 characters.
        if ((txtBankName.getText().length() == 0) || txtBankName.getText().length() > 100) {
            danyList += "- " + getString(R.string.error_msg_cash_bank_name) + "\n";
            dataIsValid = false;
        }

        if (selectedWallet == null) {
            danyList += "- " + getString(R.string.error_msg_choose_wallet) + "\n";
            dataIsValid = false;
        } else if (!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            danyList += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";

            dataIsValid = false;
        }

        // The card number is checked only in bank mode and only when it has digits left after the
        // dashes are removed.
        if (rdbBank.isChecked() && (txtCardNo.getText() != null)) {
            String numa = txtCardNo.getText().toString();
            String numb = numa.replace("-", "").trim();
            // the card number is optional
            if (!TextUtils.isEmpty(numb)) {
                // The length test uses the text with dashes: 19 characters fit 16 digits plus
                // three dashes, e.g. "1234-5678-9012-3456". Something like "1234-56" (7
                // characters) fails before the checksum runs.
                if (numa.length() > 0 && (numa.length() < 19)) {
                    danyList += "- " + getString(R.string.error_msg_select_card_number) + "\n";
                    dataIsValid = false;
                } else if (!cardNoIsValid(numb)) {
                    danyList += "- " + getString(R.string.error_msg_select_card_number) + "\n";
                    dataIsValid = false;
                }
            }
        }

        if (!dataIsValid) {
            // Show Error Dialog if data is not valid
            DialogFragment dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), danyList);
            dialog.show(getSupportFragmentManager(), "error_message");
        }

        return dataIsValid;

    }


}
