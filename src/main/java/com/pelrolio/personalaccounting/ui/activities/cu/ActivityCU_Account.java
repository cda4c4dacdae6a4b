/*
 * Create-and-edit screen for one account, covering its name, icon, parent account, wallet and
 * income or expense group. The base class supplies the mode and any existing Account from the
 * intent, then calls initComponents and loadComponentsValues to fill the views. Icon, parent and
 * wallet pickers are bottom sheets that report back through onEntitySelect, and the selections are
 * kept in the public selected* fields. On accept, validateActivity checks those fields and
 * doneActivity inserts or updates the Account through AccountDAO, then finishes with the entity in
 * the result intent.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_AccountSelectionList;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;

/**
 * Receives results from two kinds of callbacks: simple dialogs, keyed by integers, and bottom
 * sheets, keyed by strings.
 */
public class ActivityCU_Account extends ActivityCU_Base<Account> implements SelectionListDialogFragment.OnSimpleDialogResult, BottomSheet_GeneralBase.ItemSelectListener {

    //region constants
    public static final String KEY_ACCOUNT_NAME_TO_CREATE = "AccountNameToCreate";
    //endregion

    //region attrs
    public View vBox_Wallet;
    /**
     * Wallet the account is saved under. It comes from the active wallet, the stored wallet in
     * edit mode, or the wallet sheet, and validation rejects null.
     */
    public Wallet selectedWallet;
    public View vBox_RefAccount;
    public EditText txtAccountName;
    public TextView txtParentName;
    public TextView txtParentNameTitle;
    public TextView txtWallet;
    /**
     * 1 when income is chosen and 2 when expense is chosen, as set by the radio listener. New
     * accounts start at 2.
     */
    public Long selectedGroupId;
    public String selectedDeleteAccountId = null;
    /**
     * Null means no parent was picked. The remove button sets it to "" instead, and both end up
     * stored as an empty parent id on save.
     */
    public String selectedParentAccountId = null;
    /**
     * Resource name, optionally followed by "#" and a colour name. It must be non-blank for
     * validation to pass.
     */
    public String selectedImageResourceId;
    public RadioButton rdbIncome, rdbExpense;
    public RadioGroup vBox_BankType;
    public IconImageView imgAccountIcon;
    public View btnRemoveParentAccount;
    public IconImageView imgWalletIcon;
    //endregion

    //region lifeCycle
    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_account;
    }

    @Override
    public String getActionBarTitle() {
        // The title depends on whether the screen was opened to create or to edit.
        return getString(mActivityState == ACTIVITY_STATE_NEW_MODE ? R.string.title_activity_cu_new_account : R.string.title_activity_cu_edit_account);
    }

    //endregion

    public View dividerAccountName;
    public View dividerWallet;
    public View dividerTypeName;

    /**
     * Left empty because the base onClick already hides the soft keyboard through UiHelper.
     */
    @Override
    public void hideKeyboard(Activity activity) {
    }

    @Override
    public void initComponents() {
        // Runs first so that fonts, the accept-button animation and the keyboard listener are set
        // up on the base views before the account views are wired.
        super.initComponents();

        vBox_Wallet = findViewById(R.id.vBox_Wallet);
        vBox_RefAccount = findViewById(R.id.vBox_RefAccount);

        txtAccountName = findViewById(R.id.txtAccountName);
        txtAccountName = findViewById(R.id.txtAccountName);
        txtParentNameTitle = findViewById(R.id.txtParentNameTitle);
        txtParentName = findViewById(R.id.txtParentName);
        btnRemoveParentAccount = findViewById(R.id.btnRemoveParentAccount);
        rdbIncome = findViewById(R.id.rdbIncome);
        rdbExpense = findViewById(R.id.rdbExpense);
        vBox_BankType = findViewById(R.id.vBox_BankType);
        dividerTypeName = findViewById(R.id.dividerTypeName);
        dividerWallet = findViewById(R.id.dividerWallet);
        dividerAccountName = findViewById(R.id.dividerAccountName);
        txtWallet = findViewById(R.id.txtWallet);
        imgWalletIcon = findViewById(R.id.imgWalletIcon);

        imgAccountIcon = findViewById(R.id.imgAccountIcon);
        imgAccountIcon.setOnClickListener(this);
        // The tag starts as the "not selected" drawable, until an icon is picked.
        imgAccountIcon.setTag(R.drawable.ic_sign_account_not_selected);

        vBox_RefAccount.setOnClickListener(this);

        vBox_Wallet.setOnClickListener(this);
        btnRemoveParentAccount.setOnClickListener(this);

        txtWallet.setFocusableInTouchMode(true);
        // Initial focus goes to the wallet label, not to an editable field.
        txtWallet.requestFocus();
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void initEntity() {
        mEntity = new Account();
    }

    @Override
    public void loadComponentsValues() {
        // The wallet chooser is only worth showing when more than one wallet exists. With a single
        // wallet, the active wallet is used silently.
        if (WalletDAO.getCountItems() > 1) {
            // Wallet boxes are visible.
            vBox_Wallet.setVisibility(View.VISIBLE);
            dividerWallet.setVisibility(View.VISIBLE);
        } else {
            // Wallet boxes are hidden
            vBox_Wallet.setVisibility(View.GONE);
            dividerWallet.setVisibility(View.GONE);
            // Set selected wallet to the only one.
            selectedWallet = GlobalParams.getActiveWallet();
        }

        // Edit mode relies on mEntity having been deserialized from the intent by the base class,
        // because initEntity is not called in that mode.
        if (mEntity != null && mActivityState == ACTIVITY_STATE_EDIT) {

            txtAccountName.setText(mEntity.getAccountName());

            // Assign parent account for account and view its name
            selectedParentAccountId = mEntity.getParentAccountId();
            // A missing or empty parent id yields no account, which hides the remove button.
            Account parentAccount = AccountDAO.selectByAccountID(selectedParentAccountId);

            if (parentAccount != null) {
                txtParentName.setText(parentAccount.getAccountName());
                btnRemoveParentAccount.setVisibility(View.VISIBLE);
            } else {
                txtParentName.setText("");
                btnRemoveParentAccount.setVisibility(View.GONE);
            }

            //check if its an income account
            if (mEntity.getGroupId() == Account.KEY_INCOME_GROUPID)
                rdbIncome.setChecked(true);
            else if (mEntity.getGroupId() == Account.KEY_EXPENSE_GROUPID)
                rdbExpense.setChecked(true);
            selectedGroupId = mEntity.getGroupId();

            // In edit mode the income/expense radio group is hidden, so the group comes from the
            // entity or from a chosen parent.
            vBox_BankType.setVisibility(View.GONE);
            dividerTypeName.setVisibility(View.GONE);

            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());

            if (selectedWallet != null) {
                txtWallet.setText(selectedWallet.getWalletName());
                imgWalletIcon.setImageById(selectedWallet.getImageId());
            }

            imgAccountIcon.setImageById(mEntity.getImageId());
            selectedImageResourceId = mEntity.getImageId();

            // An account that already has child accounts cannot be given a parent here. Its parent
            // box and the box's click handler are both removed.
            if (AccountDAO.isParent(mEntity.getAccountId())) {
                vBox_RefAccount.setOnClickListener(null);
                vBox_RefAccount.setVisibility(View.GONE);
                dividerAccountName.setVisibility(View.GONE);
            }
        } else {
            selectedWallet = GlobalParams.getActiveWallet();
            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
            // Defaults to 2, the same value the radio listener assigns for expense.
            selectedGroupId = 2L;
        }

        // Listeners are attached only after the setChecked calls above. Attaching them earlier
        // would make those calls fire radioButtonsCheckedChange and wipe the parent that was just
        // loaded.
        rdbExpense.setOnCheckedChangeListener(radioButtonsCheckedChange);
        rdbIncome.setOnCheckedChangeListener(radioButtonsCheckedChange);

        // Runs last so that a name passed in the intent overrides any name loaded from the entity.
        initDefaultBundleData();
    }

    /**
     * Pre-fills the name from KEY_ACCOUNT_NAME_TO_CREATE. A missing, empty or whitespace-only
     * value leaves the field as it is.
     */
    private void initDefaultBundleData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            String accountName = extra.getString(KEY_ACCOUNT_NAME_TO_CREATE, "");
            if (accountName != null && accountName.trim().length() > 0) {
                txtAccountName.setText(accountName);
            }
        }
    }

    //region actions
    @Override
    public void onClick(View v) {
        // The base handler hides the keyboard and routes the cancel and accept buttons. This
        // override only adds the account-specific views.
        super.onClick(v);

        if (v == imgAccountIcon) {
            selectIcon();
        } else if (v == vBox_RefAccount) {
            selectParentAccount();
        } else if (v == vBox_Wallet) {
            selectWallet();
        } else if (v == btnRemoveParentAccount) {
            // Sets the id to "" rather than null. Both values save as an empty parent id, but ""
            // is still non-null, so a later radio change resets it to null.
            selectedParentAccountId = "";
            txtParentName.setText("");
            btnRemoveParentAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the account sheet in single-selection mode, limited to root accounts of the current
     * wallet and group, with the current parent preselected. The choice returns through
     * onEntitySelect under the "SelectedAccounts" key.
     */
    private void selectParentAccount() {

        ArrayList<String> previousAccountList = new ArrayList<>();

        if (selectedParentAccountId != null)
            previousAccountList.add(selectedParentAccountId);

        Bundle newBundle = new Bundle();
        newBundle.putStringArrayList("SelectedAccounts", previousAccountList);
        newBundle.putBoolean("IsSelectionMode", true);
        newBundle.putBoolean("OnlyRootAccounts", true);
        newBundle.putBoolean("AddAccountMode", true);
        newBundle.putSerializable("SelectedWallet", selectedWallet);
        newBundle.putSerializable("BaseAccounts", Fragment_Account.LockedAccountType.None);
        newBundle.putBoolean("isAddMenuVisible", true);

        // Any group other than expense, including income, asks the sheet for group 1.
        if (selectedGroupId == Account.KEY_EXPENSE_GROUPID)
            newBundle.putLong("GroupID", 2L);
        else
            newBundle.putLong("GroupID", 1L);

        BottomSheet_AccountSelectionList accountSelectionList = new BottomSheet_AccountSelectionList(this);
        accountSelectionList.setArguments(newBundle);

        accountSelectionList.show(getSupportFragmentManager(), "account");
    }

    /**
     * Passes the current icon's colour to the picker as its default tint. For example, "ic_a#c1"
     * splits into "ic_a" and "c1", so "c1" is passed. An id without "#" passes no tint.
     */
    private void selectIcon() {

        Bundle newBundle = new Bundle();
        if (this.selectedImageResourceId != null && this.selectedImageResourceId.contains("#"))
            newBundle.putString("DefaultTintColor", this.selectedImageResourceId.split("#")[1]);

        BottomSheet_IconSelection iconSelection = new BottomSheet_IconSelection(this);
        iconSelection.setArguments(newBundle);
        iconSelection.show(getSupportFragmentManager(), "icon");
    }

    /**
     * The "NormalTransactionType" value sent here is the key the wallet sheet's answer arrives
     * under in onEntitySelect.
     */
    private void selectWallet() {
        Bundle newBundle = new Bundle();
        newBundle.putString("BankTransactionType", "NormalTransactionType");
        newBundle.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedWallet);

        BottomSheet_WalletsList walletList = new BottomSheet_WalletsList(this);
        walletList.setArguments(newBundle);

        walletList.show(this.getSupportFragmentManager(), "wallet");
    }

    /**
     * A toggle fires once for the button being unchecked and once for the one being checked. Only
     * the checked call changes the group, but any call clears the parent, since a parent from the
     * other group would no longer match.
     */
    public CompoundButton.OnCheckedChangeListener radioButtonsCheckedChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == rdbExpense && isChecked) {
                // check if rdbExpense is changed and checked.
                selectedGroupId = 2L;

            } else if (buttonView == rdbIncome && isChecked) {
                // check if rdbIncome is changed and checked.
                selectedGroupId = 1L;

            }

            if (selectedParentAccountId != null) {

                selectedParentAccountId = null;
                txtParentName.setText("");
                btnRemoveParentAccount.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void OnSimpleDialogPositiveResult(int key, Object result) {
        // Key 1004 marks a wallet chosen from a selection dialog. The result is cast to Wallet and
        // shown.
        if (key == 1004) {

            selectedWallet = (Wallet) result;
            txtWallet.setText(selectedWallet.getWalletName());
            imgWalletIcon.setImageById(selectedWallet.getImageId());
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int key) {
    }

    @Override
    public void OnSimpleDialogNegativeResult(int key) {

        // A cancelled group choice (1003) leaves the group unset. A cancelled wallet choice (1004)
        // clears the wallet, so validation will then report it.
        if (key == 1003) {
            selectedGroupId = null;
        }

        if (key == 1004) {
            selectedWallet = null;
            imgWalletIcon.setImageResource(R.drawable.ic_sign_not_selected);
            txtWallet.setText("");
        }
    }

    //endregion

    //region save data
    @Override
    public boolean validateActivity() {

        // The icon is checked first and on its own. A missing icon shakes the image, shows a
        // snackbar and returns at once, without building the error list below.
        if (this.selectedImageResourceId == null || this.selectedImageResourceId.trim().equals("")) {

            AnimateHelper.shake(imgAccountIcon);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_image));
            return false;
        }

        String errorMessage = "";
        boolean inputOkay = true;

        // The name must be 1 to 100 characters long. Every failing rule appends its own "-
        // message" line, so a blank name and no wallet produce a dialog with two lines.
        if (txtAccountName.getText().length() == 0 || txtAccountName.getText().length() > 100) {

            errorMessage += "- " + getString(R.string.error_msg_account_name) + "\n";
            inputOkay = false;

        }

        if (selectedWallet == null) {
            errorMessage += "- " + getString(R.string.error_msg_choose_wallet) + "\n";
            inputOkay = false;

        } else if (!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {

            errorMessage += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";
            inputOkay = false;
        }

        if (mActivityState != ACTIVITY_STATE_NEW_MODE) {

            if (mEntity != null && !mEntity.getAccountId().equals("")) {

                // In edit mode, an account cannot be its own parent.
                if (selectedParentAccountId != null && selectedParentAccountId.equals(mEntity.getAccountId())) {
                    errorMessage += "- " + getString(R.string.error_msg_account_parent_conflict) + "\n";
                    inputOkay = false;
                }
            }
        }

        if (!inputOkay) {
            // show error message
            MessageDialog dlg_message = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dlg_message.show(getSupportFragmentManager(), "error_message");
        }

        return inputOkay;
    }

    @Override
    public void doneActivity() {

        // Defaults to an empty parent and type 0. If a parent exists, the new account takes over
        // that parent's predefined type.
        String parentAccount = "";
        long predefinedType = 0L;

        //just set the parent account id if its not null
        if (selectedParentAccountId != null) {
            parentAccount = selectedParentAccountId;
            Account accTemp = AccountDAO.selectByAccountID(selectedParentAccountId);
            if (accTemp != null)
                predefinedType = accTemp.getPredefinedType();
        }

        String eventAction = "";
        if (mActivityState == ACTIVITY_STATE_NEW_MODE) {

            mEntity = new Account("", txtAccountName.getText().toString(), selectedImageResourceId, selectedGroupId, parentAccount, predefinedType, false, System.currentTimeMillis(), selectedWallet.getWalletId(), 0, 0, "", "", "", "");
            // The inserted entity is what AccountDAO.insert returns, and its id is what goes into
            // the result intent.
            mEntity = AccountDAO.insert(mEntity, true);

            eventAction = "Created";
        } else {

            // The previous values are captured before the setters run, so the comparison below can
            // tell whether anything shown elsewhere changed.
            String prevAccountName = mEntity.getAccountName();
            String prevAccountImage = mEntity.getImageId();
            long prevAccountGroup = mEntity.getGroupId();

            mEntity.setAccountName(txtAccountName.getText().toString());
            mEntity.setGroupId(selectedGroupId);
            mEntity.setParentAccountId((this.selectedParentAccountId != null) ? selectedParentAccountId : "");
            mEntity.setPredefinedType(predefinedType);
            mEntity.setImageId(selectedImageResourceId);
            mEntity.setWalletId(selectedWallet.getWalletId());

            AccountDAO.update(mEntity, true);
            // References are refreshed only when the name, image or group changed. A wallet or
            // parent change alone does not trigger the refresh.
            if (!prevAccountName.equals(mEntity.getAccountName()) || !prevAccountImage.equals(mEntity.getImageId()) || prevAccountGroup != mEntity.getGroupId()) {
                AccountDAO.updateAccountReferences(mEntity);
            }
            eventAction = "Edited";
        }

        // Log event on analytics
        AnalyticsTrackHelper.trackEvent("Entity", eventAction, "Account");

        Intent returnIntent = new Intent();
        // The caller gets both the serialized entity and its id, with RESULT_FIRST_USER as the
        // result code.
        returnIntent.putExtra("Entity", mEntity);
        returnIntent.putExtra("EntityId", mEntity.getAccountId());

        setResult(RESULT_FIRST_USER, returnIntent);
        finish();
    }
    //endregion

    @Override
    public void onEntitySelect(String KEY, Bundle extra) {
        // Three sheets report here, each under its own key: parent account ("SelectedAccounts"),
        // icon ("SelectedIcon") and wallet ("NormalTransactionType").
        if (extra != null && KEY.equals("SelectedAccounts")) {

            ArrayList<String> selectedIDs = extra.getStringArrayList("SelectedAccounts");
            if (selectedIDs != null && selectedIDs.size() > 0) {
                // Only the first returned id is used as the parent.
                selectedParentAccountId = selectedIDs.get(0);

                Account account = AccountDAO.selectByAccountID(selectedParentAccountId);

                // The radio buttons and selectedGroupId are aligned with the chosen parent's
                // group.
                if (account.getGroupId() == Account.KEY_INCOME_GROUPID)
                    rdbIncome.setChecked(true);
                else if (account.getGroupId() == Account.KEY_EXPENSE_GROUPID)
                    rdbExpense.setChecked(true);

                selectedGroupId = account.getGroupId();

                txtParentName.setText(account.getAccountName());
                btnRemoveParentAccount.setVisibility(View.VISIBLE);
            } else {
                // An empty or missing selection clears the parent.
                selectedParentAccountId = null;
                txtParentName.setText("");
                btnRemoveParentAccount.setVisibility(View.GONE);
            }
        }
        else if(extra != null && KEY.equals("SelectedIcon")){

            String resourceName = extra.getString("SelectedIconResourceName");
            String colorInfo = extra.getString("SelectedColorResourceName", "");
            // The image always gets "name#colour". The stored id adds "#colour" only when a colour
            // was returned, so "ic_a" with no colour is stored as "ic_a".
            imgAccountIcon.setImageById(resourceName + "#" + colorInfo);

            selectedImageResourceId = resourceName + ((colorInfo.length() > 0) ? "#" + colorInfo : "");

        }else if(extra != null && KEY.equals("NormalTransactionType")){

            // The wallet changed in the sheet arrives under its KEY_VALUE_WALLET_CHANGED key.
            selectedWallet = (Wallet) extra.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);
            txtWallet.setText(selectedWallet.getWalletName());
            imgWalletIcon.setImageById(selectedWallet.getImageId());
        }
    }


}
