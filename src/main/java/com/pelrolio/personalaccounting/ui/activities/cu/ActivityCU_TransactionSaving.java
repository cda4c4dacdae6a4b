/*
 * Creates or edits an account transaction linked to a saving record by overriding the hooks of
 * ActivityCU_TransactionBase. initBundleData loads the saving from the intent extras and
 * initComponents binds the views. The load hooks either reuse a transaction that already
 * references the saving (new state) or find the saving an edited transaction points to, and then
 * refresh the radio buttons, saving label and wallet. The income/expense radio choice drives
 * updateAmount, which picks a predefined account and signs the amount. doneActivity inserts or
 * updates the transaction with the "exclude_report" tag and returns it as the result.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Saving;

import unnamed.DateTextFormatter;

public class ActivityCU_TransactionSaving extends ActivityCU_TransactionBase {

    /**
     * The saving this transaction belongs to. When it is null, updateSaving shows an empty name
     * and the default saving icon.
     */
    private Saving  mSaving;
    /**
     * Intent extra key read in initBundleData; its string value is looked up with
     * SavingDAO.selectBySavingID.
     */
    public static final String  KEY_SAVING_ID = "savingId";
    private IconImageView imgSavingIcon;
    private TextView txtSaving;
    private TextView txtAmountTitle;
    private View vBox_Saving;


    /**
     * Syncs the radio buttons and amount hint with selectedViewTransTypeState; any state other
     * than income or expense leaves both unchanged.
     */
    private void setTransactionType() {

        if(selectedViewTransTypeState == KEY_VIEW_STATE_INCOME) {
            txtAmountTitle.setHint(R.string.amount_saving_with_semi_colon);
            rdbIncome.setChecked(true);
        }
        else if(selectedViewTransTypeState == KEY_VIEW_STATE_EXPENSE){
            rdbExpense.setChecked(true);
            txtAmountTitle.setHint(R.string.amount_expense_with_semi_colon);
        }
    }
    private void updateSaving(){
        if(mSaving != null){
            txtSaving.setText(mSaving.getSavingName());
            imgSavingIcon.setImageById(mSaving.getImageId());
        }
        else{
            txtSaving.setText("");
            imgSavingIcon.setImageResource(R.drawable.ic_sign_saving);
        }

    }

    //region override methods
    @Override
    public int getActivityLayout() {
        return  R.layout.activity_cu_transaction_saving;
    }

    @Override
    public String getActionBarTitle() {
        // activity state 2 means a new entity is being created
        return mActivityState.intValue() == 2 ? getString(R.string.title_activity_cu_new_saving) : getString(R.string.title_activity_cu_edit_saving);
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void initBundleData() {
        // The base extras are read first, then this class adds the saving lookup on top.
        super.initBundleData();
        Bundle parameters = getIntent().getExtras();
        if(parameters != null) {
            if (parameters.containsKey(KEY_SAVING_ID)) {
                String savingId = parameters.getString(KEY_SAVING_ID);
                if(savingId != null){
                    mSaving = SavingDAO.selectBySavingID(savingId);
                }
            }
        }
    }

    @Override
    public void initComponents() {
        super.initComponents();
        vBox_FeeAmount = findViewById(R.id.vBox_FeeAmount);
        // init base components
        initDate();
        initAmount();
        initNote();
        initTransactionType();

        // get view
        vBox_Saving = findViewById(R.id.vBox_Saving);
        vBox_Amount = findViewById(R.id.vBox_Amount);

        imgSavingIcon = (IconImageView) findViewById(R.id.imgSavingIcon);

        txtSaving = ((TextView) findViewById(R.id.txtSaving));
        txtAmountTitle = ((TextView) findViewById(R.id.txtAmountTitle));
        txtCurrencySign = (TextView) findViewById(R.id.txtCurrencySign);


        // Icon clicks reach onClick, which only defers to the base handler.
        imgSavingIcon.setOnClickListener(this);

    }

    @Override
    public void loadComponentsOnInitState() {

        // The wallet starts as the globally active wallet and is later written into the saved
        // transaction.
        selectedWallet = GlobalParams.getActiveWallet();
    }

    @Override
    public void loadComponentsOnNewState() {
        if(mSaving != null){
            // An existing transaction that references this saving becomes mEntity. In state 2,
            // doneActivity still builds and inserts a new entity, replacing this reference.
            mEntity = AccTransactionDAO.selectByGeneralReferenceID(mSaving.getSavingId());
        }
    }

    @Override
    public void loadComponentsOnEditState(AccTransaction _tran) {
        // 1: income account group, 2: expense account group
        if(_tran.getAccountGroupId() == Account.KEY_INCOME_GROUPID) {
            selectedViewTransTypeState = KEY_VIEW_STATE_INCOME;
        }
        else if(_tran.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID){
            selectedViewTransTypeState = KEY_VIEW_STATE_EXPENSE;
        }
        // The saving is resolved from the general reference id, the same field doneActivity fills
        // with the saving id when creating.
        mSaving = SavingDAO.selectBySavingID(_tran.getGeneralReferenceId());
    }

    @Override
    public void loadComponentsOnUpdateState() {
        // Radio state first, then the saving label, then the wallet display.
        setTransactionType();
        updateSaving();
        updateWallet();
    }
    @Override
    public void onEntitySelect(String tag, Bundle entityBundle) {
    }

    @Override
    public void updateAmount(){
        // The radio choice sets the account and a provisional sign, for example 500 becomes -500
        // for expense.
        if(rdbExpense.isChecked()) {
            selectedAccount = AccountDAO.selectByPredefinedType(207L);
            selectedAmount = Math.abs(selectedAmount) * -1;
        }
        else {
            selectedAccount = AccountDAO.selectByPredefinedType(105L);
            selectedAmount = Math.abs(selectedAmount);
        }
        // The account group then decides the final sign. Group 1 forces positive and group 2
        // forces negative, so with a group 1 account a provisional -500 ends up as 500. The step
        // is skipped for a zero amount or when no account was found, but updateBaseAmount still
        // runs.
        if(selectedAmount != 0d && selectedAccount != null) {
            long accGroup = selectedAccount.getGroupId();
            if(accGroup == 1L) {
                selectedAmount = Math.abs(selectedAmount);
            }
            else if(accGroup == 2L) {
                selectedAmount = selectedAmount < 0 ? selectedAmount : -selectedAmount;
            }
        }
        updateBaseAmount();
    }


    @Override
    public long getAccountGroupId(){
        // Dereferences selectedAccount, so updateAmount must have found an account first.
        return selectedAccount.getGroupId();
    }

    @Override
    public void doneActivity() {
        String faDate = DateTextFormatter.formatDate(selectedRegDate.getPersianShortDate());
        long geDate = selectedRegDate.getTimeInMillis();
        // Recomputes the account and sign just before saving, so the stored values match the
        // current radio choice.
        updateAmount();

        if(mActivityState.intValue() == 2) {
            // In the new state the saving id becomes the transaction's general reference, which
            // requires mSaving to be non-null here.
            settingGeneralReferenceId = mSaving.getSavingId();
            mEntity = new AccTransaction("", selectedAccount.getAccountId(), selectedAccount.getAccountName(), selectedAccount.getImageId(),
                    selectedAccount.getGroupId(), faDate, geDate, note, selectedAmount,
                    selectedImageId, "", 0L, "", "", "", "", "", "", "",
                    "", "", "",settingGeneralReferenceId,masterTransactionId,"","",0,false,"exclude_report",
                    selectedWallet.getWalletId(),selectedWallet.getWalletName(),0,0,"","","");
            // insert returns the stored entity, whose id is then passed to
            // updateCouchDocumentIfExist together with the saving id.
            mEntity = AccTransactionDAO.insert(mEntity, true);
            updateCouchDocumentIfExist(settingGeneralReferenceId,mEntity.getAccTransactionId());
            AnalyticsTrackHelper.trackEvent("Entity","Created","AccTransaction");
        }
        else {
            // Imported transactions are marked as validated by renaming the reference prefix, for
            // example "sms_transaction_7" becomes "sms_validated_transaction_7"; the bank prefix
            // is handled the same way.
            if(mEntity.getGeneralReferenceId().contains("sms_transaction")){
                mEntity.setGeneralReferenceId(mEntity.getGeneralReferenceId().replace("sms_transaction","sms_validated_transaction"));
            }
            if(mEntity.getGeneralReferenceId().contains("bank_transaction")){
                mEntity.setGeneralReferenceId(mEntity.getGeneralReferenceId().replace("bank_transaction","bank_validated_transaction"));
            }

            mEntity.setAccountId(selectedAccount.getAccountId());
            mEntity.setAccountName(selectedAccount.getAccountName());
            mEntity.setAccountImageId(selectedAccount.getImageId());
            mEntity.setAccountGroupId(selectedAccount.getGroupId());
            mEntity.setRegFaDate(faDate);
            mEntity.setRegGeDate(geDate);
            // The note is read from the text field here, while the create branch uses the base
            // note value.
            mEntity.setNote(txtNote.getText().toString().trim());
            mEntity.setAmount(selectedAmount);
            mEntity.setImageId(selectedImageId);

            // An empty master id keeps the value already stored on the entity.
            if(masterTransactionId != null && masterTransactionId.length() > 0){
                mEntity.setMasterAccTransactionId(masterTransactionId);
            }
            mEntity.setReminderFaDate(selectedReminderDate != null ? selectedReminderDate.getPersianShortDate() : "");
            mEntity.setReminderGeDate(selectedReminderDate != null ? selectedReminderDate.getTimeInMillis() : 0);
            mEntity.setBankId(selectedBank != null ? selectedBank.getBankId() : "");
            // Both branches store the "exclude_report" tag.
            selectedTransactionTag = "exclude_report";
            mEntity.setTag(selectedTransactionTag);
            mEntity.setWalletId(selectedWallet.getWalletId());
            mEntity.setWalletName(selectedWallet.getWalletName());
            // The debt is marked finished only when its remaining amount is exactly zero.
            mEntity.setDebtIsFinished(mEntity.getDebtRemainingAmount() == 0);

            AccTransactionDAO.update(mEntity, true);
            AnalyticsTrackHelper.trackEvent("Entity","Edited","AccTransaction");
        }
        // This event is sent after either the Created or the Edited event.
        AnalyticsTrackHelper.trackEvent("Entity","Created","Transfer Wallet");
        Intent intent = new Intent();
        intent.putExtra("Entity",mEntity);
        // The caller receives result code 1 with the saved transaction under the "Entity" extra.
        setResult(1,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public String validateMore() {

        // Each problem adds a "- " line, so an empty string means none were found.
        String __message = "";


        // amount validation
        if (selectedAmount == 0d) {
            __message += "- " + getString(R.string.error_msg_transaction_amount) + "\n";
        }
        else{
            if(maxAmount != null){
                // Absolute values are compared because expenses are negative; for example, -600
                // against a maximum of 500 adds the exceed message.
                if(Math.abs(selectedAmount) > Math.abs(maxAmount)){
                    __message += "- " + getString(R.string.error_msg_transaction_amount_exceed) + " " + DateTextFormatter.formatNumber(maxAmount.toString()) + getString(R.string.error_msg_transaction_amount_exceed_p2) + "\n";
                }
            }
        }

        if(selectedAccount == null){
            __message += "- " + getString(R.string.error_msg_select_account) + "\n";
        }
        else if(!selectedAccount.getWalletId().equals(selectedWallet.getWalletId())){
            __message += "- " + getString(R.string.error_msg_account_wallet_is_different_than_selected_wallet)+ "\n" ;

        }

        return __message;
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getTransactionTypeCheckChangeListener(){
        return new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each check change updates the hint and re-runs updateAmount, so the sign follows
                // the radio immediately.
                if(rdbExpense.isChecked()){
                    txtAmountTitle.setHint(R.string.amount_expense_with_semi_colon);
                }
                else if(rdbIncome.isChecked()){
                    txtAmountTitle.setHint(R.string.amount_saving_with_semi_colon);
                }

                updateAmount();
            }
        };
    }


}
