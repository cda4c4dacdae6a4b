/*
 * Lets the user turn on or off three transaction-list options: bank transfers, internal transfers
 * and transfers between wallets. Each option is stored as a GlobalParams flag. When the view is
 * created, initComponents finds the rows and switches and applies the text typeface.
 * loadSavedValues then sets each switch from its stored flag and only afterwards attaches the
 * listeners. onCheckedChanged writes each toggle straight back to GlobalParams, so the switches
 * and the stored flags stay in step.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class Fragment_ShowTransactionsSetting extends Fragment_GeneralBase implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    public View vBox_Bank;
    public View vBox_Modified;
    public View vBox_InternalTransfer;
    public View vBox_ExternalTransfer;

    public SwitchCompat switchBank;
    public SwitchCompat switchModified;
    public SwitchCompat switchInternalTransfer;
    public SwitchCompat switchExternalTransfer;

    /**
     * Every lookup reads from mView, so this must run after the layout is inflated. The three rows
     * and three switches it assigns are the fields loadSavedValues uses right after.
     */
    private void initComponents(){
        vBox_Bank                 = mView.findViewById(R.id.vBox_Bank);
        vBox_InternalTransfer     = mView.findViewById(R.id.vBox_InternalTransfer);
        vBox_ExternalTransfer     = mView.findViewById(R.id.vBox_ExternalTransfer);

        switchBank                = mView.findViewById(R.id.switchBank);
        switchInternalTransfer    = mView.findViewById(R.id.switchInternalTransfer);
        switchExternalTransfer    = mView.findViewById(R.id.switchExternalTransfer);
        FontHelper.setViewTextStyleTypeFace(mView);
        loadSavedValues();
    }

    /**
     * The switches are set before setOnCheckedChangeListener is called, so restoring saved values
     * fires no onCheckedChanged and writes nothing back to GlobalParams. The row click listeners
     * go to onClick, which takes no action.
     */
    private void loadSavedValues() {
        switchBank.setChecked(GlobalParams.isSettingShowBankTransferTransactions());
        switchInternalTransfer.setChecked(GlobalParams.isSettingShowInternalTransferTransactions());
        switchExternalTransfer.setChecked(GlobalParams.isSettingShowTransferBetweenWalletTransactions());

        vBox_Bank.setOnClickListener(this);
        vBox_InternalTransfer.setOnClickListener(this);
        vBox_ExternalTransfer.setOnClickListener(this);

        switchBank.setOnCheckedChangeListener(this);
        switchInternalTransfer.setOnCheckedChangeListener(this);
        switchExternalTransfer.setOnCheckedChangeListener(this);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_show_transaction_setting;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatch compares object references with the three switch fields, so a change from any
        // other compound button matches no branch and stores nothing.
        if (buttonView == switchBank)
            GlobalParams.setSettingShowBankTransferTransactions(isChecked);
        else if(buttonView == switchInternalTransfer)
            GlobalParams.setSettingShowInternalTransferTransactions(isChecked);
        else if(buttonView == switchExternalTransfer)
            GlobalParams.setSettingShowTransferBetweenWalletTransactions(isChecked);
    }
}
