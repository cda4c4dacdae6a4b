/*
 * Provides the form for creating or editing a project, which has a name and belongs to one wallet.
 * selectedWallet is the shared state. loadComponentsValues seeds it from the stored project in
 * edit state (1), or from the active wallet otherwise. The wallet bottom sheet and the selection
 * dialog callbacks replace it. validateActivity requires a wallet the current cloud user can write
 * to. doneActivity inserts in state 2 or updates otherwise, returning the project with result code
 * 1.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class ActivityCU_Project extends ActivityCU_Base<Project> implements SelectionListDialogFragment.OnSimpleDialogResult, YesNoDialog.OnYesNoDialogResultListener, BottomSheet_GeneralBase.ItemSelectListener{

    /**
     * The wallet the project is saved under; null means none is chosen, which validateActivity
     * rejects.
     */
    public Wallet selectedWallet;
    public EditText txtProjectName;
    public TextView txtWallet;
    public IconImageView imgWalletIcon;
    public View vBox_Wallet, dividerWallet;

    @Override
    public String getActionBarTitle() {
        if(mActivityState.intValue() == 2) {
            return getString(R.string.title_activity_cu_new_project);
        }
        else
            return getString(R.string.title_activity_cu_edit_project);
    }

    @Override
    public void hideKeyboard(Activity activity) {

    }

    @Override
    public boolean validateActivity() {
        String errorMessage = "";
        boolean isValid = true;

        // The name must be 1 to 100 characters long, measured on the raw, untrimmed text.
        if((txtProjectName.getText().length() == 0) || (txtProjectName.getText().length() > 100)){
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_project_name) + "\n";
        }

        if(selectedWallet == null){
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_choose_wallet) + "\n";
        }
        else if(!selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())){
            isValid = false;
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";
        }

        if(!isValid){
            MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage)
                    .show(getSupportFragmentManager(), "error_message");
        }

        return isValid;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_project;
    }

    @Override
    public void initEntity() {
        mEntity = new Project();
    }

    @Override
    public void initComponents() {
        super.initComponents();

        txtProjectName = findViewById(R.id.txtProjectName);
        txtWallet = findViewById(R.id.txtWallet);
        imgWalletIcon = findViewById(R.id.imgWalletIcon);

        vBox_Wallet = findViewById(R.id.vBox_Wallet);
        dividerWallet = findViewById(R.id.dividerWallet);

        // Clicks on the wallet row reach the onClick override below, which opens the wallet
        // picker.
        vBox_Wallet.setOnClickListener(this);

        FontHelper.setViewTextStyleTypeFace(txtProjectName);
        FontHelper.setViewTextStyleTypeFace(txtWallet);
    }

    @Override
    public void loadComponentsValues() {
        // With zero or one wallet, the picker row and its divider are hidden and the active wallet
        // is used; e.g. a count of 1 hides them and 2 shows them.
        if(WalletDAO.getCountItems() > 1){ //show wallet only when more than 1 wallet
            vBox_Wallet.setVisibility(View.VISIBLE);
            dividerWallet.setVisibility(View.VISIBLE);
        } else{
            vBox_Wallet.setVisibility(View.GONE);
            dividerWallet.setVisibility(View.GONE);

            selectedWallet = GlobalParams.getActiveWallet();
        }

        if(mEntity != null && mActivityState.intValue() == 1){
            txtProjectName.setText(mEntity.getProjectName());

            // Edit state takes the wallet stored on the project, overriding the default set above.
            selectedWallet = WalletDAO.selectByWalletID(mEntity.getWalletId());
            // If that wallet is not found, the method stops before setting the icon and label,
            // leaving selectedWallet null so validateActivity reports a missing wallet.
            if(selectedWallet == null)
                return;
        }
        else{
            // Any state other than edit starts from the active wallet, whatever the wallet count.
            selectedWallet = GlobalParams.getActiveWallet();
        }

        // The icon and label are set from whichever wallet the branches above chose.
        imgWalletIcon.setImageById(selectedWallet.getImageId());
        txtWallet.setText(selectedWallet.getWalletName());
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void doneActivity() {
        String analyticsAction;

        if(mActivityState.intValue() == 2) { //Add
            // The project is created with the raw name and the chosen wallet ID; the other fields
            // are empty strings and zero longs, and the DAO's returned instance replaces mEntity.
            mEntity = new Project("", txtProjectName.getText().toString(), "", selectedWallet.getWalletId(),
                    0L, 0L, "", "", "", "");
            mEntity = ProjectDAO.insert(mEntity, true);

            analyticsAction = "Created";
        }
        else { //Edit
            // Both old values are kept so a rename or a move to another wallet can be detected
            // after the setters run.
            String oldProjectName = mEntity.getProjectName();
            String oldWalletId = mEntity.getWalletId();

            mEntity.setProjectName(txtProjectName.getText().toString());
            mEntity.setWalletId(selectedWallet.getWalletId());
            ProjectDAO.update(mEntity, true);

            // References are rewritten when either the name or the wallet changed, passing false;
            // the delete path passes true.
            if(!oldProjectName.equals(mEntity.getProjectName()) || !oldWalletId.equals(mEntity.getWalletId()))
                ProjectDAO.updateProjectReferences(mEntity, false);

            analyticsAction = "Edited";
        }

        AnalyticsTrackHelper.trackEvent("Entity", analyticsAction, "Project");

        final Intent resultIntent = new Intent();
        resultIntent.putExtra("Entity", mEntity);
        resultIntent.putExtra("EntityId", mEntity.getProjectId());
        setResult(1, resultIntent);

        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; the wallet row is the only view this class handles
        // itself.
        super.onClick(v);

        if(v == vBox_Wallet){
            selectWallet();
        }
    }

    private void onDelete(){
        if((selectedWallet != null) && !selectedWallet.hasWritePrivilege(GlobalParams.getCloudUserId())){
            MessageDialog.getNewInstance(0, getString(R.string.error_title), "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n")
                    .show(getSupportFragmentManager(), "error_message");
            return;
        }

        YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                getString(R.string.delete_question), getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title), this, mEntity, true)
                .show(getSupportFragmentManager(), "Delete_Confirm");
    }

    @Override
    public void OnYesDialogResult(int requestId, Object parameter, boolean dontAskAnymore) {
        if(requestId == 3001){
            final Project projectToDelete = (Project)parameter;

            // References are updated with the flag true first, then the row is removed by the ID
            // of the project handed back from the dialog.
            ProjectDAO.updateProjectReferences(mEntity, true);
            ProjectDAO.deleteById(projectToDelete.getProjectId());

            setResult(RESULT_CANCELED, new Intent());
            this.finish();
        }
    }

    @Override
    public void OnNoDialogResult(int requestId, Object parameter) {

    }

    private void selectWallet(){
        Bundle args = new Bundle();
        // The type string set here comes back as the type in onEntitySelect, which acts only on
        // "NormalTransactionType"; the current wallet goes under KEY_VALUE_SELECTED_WALLET.
        args.putString("BankTransactionType", "NormalTransactionType");
        args.putSerializable(BottomSheet_WalletsList.KEY_VALUE_SELECTED_WALLET, selectedWallet);

        // The sheet is built with this activity, which implements ItemSelectListener and so
        // receives the choice in onEntitySelect.
        BottomSheet_WalletsList bottomSheet = new BottomSheet_WalletsList(ActivityCU_Project.this);
        bottomSheet.setArguments(args);

        bottomSheet.show(getSupportFragmentManager(), "wallet");
    }

    @Override
    public void onEntitySelect(String type, Bundle bundle) {
        // A null bundle or any other type leaves the current wallet unchanged.
        if(bundle != null) {
            if (type.equals("NormalTransactionType")) {
                // The new wallet is read from KEY_VALUE_WALLET_CHANGED, not the key used to send
                // the current one, and the icon and label are refreshed to match.
                selectedWallet = (Wallet) bundle.getSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED);

                imgWalletIcon.setImageById(selectedWallet.getImageId());
                txtWallet.setText(selectedWallet.getWalletName());
            }
        }
    }

    @Override
    public void OnSimpleDialogPositiveResult(int requestId, Object selectedItem) {
        // For request 1004 the chosen item is cast to Wallet and shown in place of the previous
        // one.
        if(requestId == 1004){
            selectedWallet = (Wallet)selectedItem;

            imgWalletIcon.setImageById(selectedWallet.getImageId());
            txtWallet.setText(selectedWallet.getWalletName());
        }
    }

    @Override
    public void OnSimpleDialogNegativeResult(int requestId) {
        if(requestId == 1004){
            // A negative answer clears the wallet and shows the not-selected icon, so
            // validateActivity then reports that a wallet must be chosen.
            selectedWallet = null;

            imgWalletIcon.setImageResource(R.drawable.ic_sign_not_selected);
            txtWallet.setText("");
        }
    }

    @Override
    public void OnSimpleDialogNeutralResult(int requestId) {

    }

    @Override
    public void OnCancelDialogResult(int requestId, Object parameter) {

    }
}
