/*
 * Provides the form for creating or editing a contact with a name, a note, card numbers and bank
 * account numbers. initComponents binds the views. loadComponentsValues fills them from mEntity
 * only in edit state (1). validateActivity checks the name. doneActivity inserts a new Contact in
 * state 2 or updates the existing one otherwise, then returns it to the caller with result code 1.
 * A confirmed delete (request 3001) removes the contact and finishes with RESULT_CANCELED.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.components.accountInputList.AccountInputListRecyclerView;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;

public class ActivityCU_Contact extends ActivityCU_Base<Contact> implements YesNoDialog.OnYesNoDialogResultListener{

    public static  String KEY_DISPLAY_NAME_TO_CREATE = "KeyDisplayNameToCreate";

    public EditText txtContactName;
    public ImageView imgContactIcon;
    public EditText txtNote;
    public AccountInputListRecyclerView cardNumberInputList , bankAccountInputList;

    @Override
    public String getActionBarTitle() {
        // State 2 is the create path; any other state gets the edit title.
        if(mActivityState.intValue() == 2) {
            return getString(R.string.title_activity_cu_new_contact);
        }
        else
            return getString(R.string.title_activity_cu_edit_contact);
    }

    @Override
    public void hideKeyboard(Activity activity) {

    }

    @Override
    public boolean validateActivity() {
        String errorMessage = "";
        boolean isValid = true;

        final String contactName = txtContactName.getText().toString();
        // The name must be non-blank after trimming and at most 100 characters counted on the
        // untrimmed text; e.g. "   " fails the first test and a 101-character name fails the
        // second.
        if((contactName.trim().length() == 0) || (contactName.length() > 100)){
            isValid = false;
            errorMessage += "- " + getString(R.string.error_msg_contact_name) + "\n";
        }

        // Each failed check appends one "- " line, so the dialog lists every problem at once; only
        // the name is checked here.
        if(!isValid){
            MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage)
                    .show(getSupportFragmentManager(), "error_message");
        }

        return isValid;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_contact;
    }

    @Override
    public void initEntity() {
        mEntity = new Contact();
    }

    @Override
    public void initComponents() {
        super.initComponents();
        txtContactName = findViewById(R.id.txtContactName);
        imgContactIcon = findViewById(R.id.imgContactIcon);
        txtNote = findViewById(R.id.txtNote);

        cardNumberInputList = findViewById(R.id.cardNumberInputList);
        bankAccountInputList = findViewById(R.id.bankAccountInputList);

        // The card list formats its entries as card numbers, the bank-account list as plain
        // numbers.
        cardNumberInputList.setIsCardFormat(true);
        bankAccountInputList.setIsNumberFormat(true);

        // Applies the app font to the text views under the content root in one call.
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        FontHelper.setViewTextStyleTypeFace((ViewGroup) rootView);
    }

    @Override
    public void loadComponentsValues() {
        cardNumberInputList.setAdapterListener(null);
        bankAccountInputList.setAdapterListener(null);

        // Only edit state (1) with an entity present copies stored values into the form; in create
        // state the fields stay empty.
        if(mEntity != null && mActivityState.intValue() == 1){
            txtContactName.setText(mEntity.getDisplayName());
            txtNote.setText(mEntity.getNote());

            bankAccountInputList.setItems(mEntity.getBankAccounts());
            cardNumberInputList.setItems(mEntity.getBankCards());
        }
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void doneActivity() {
        String analyticsAction = "";

        if(mActivityState.intValue() == 2) { //Add
            // Builds the contact from the trimmed name and note, both input lists, and the current
            // cloud user, profile and installation IDs; the other arguments are empty strings,
            // empty lists, true flags and zero longs.
            mEntity = new Contact("", "", txtContactName.getText().toString().trim(), GlobalParams.getCloudUserId(), GlobalParams.getCloudProfileId(), "", "", "", txtNote.getText().toString().trim(),
                    true, true, new ArrayList<>(), cardNumberInputList.getItems(), bankAccountInputList.getItems(), new ArrayList<>(), 0L, 0L,
                    0L, GlobalParams.getCloudUserId(), GlobalParams.getInstallationID(), "", "");

            // The instance returned by the DAO replaces mEntity, so the result intent carries what
            // insert hands back, including its contact ID.
            mEntity = ContactDAO.insert(mEntity,true);

            analyticsAction = "Created";

        }
        else { //Edit
            // The old name is captured before the setters run so a rename can be detected below.
            String oldContactDisplayName = mEntity.getDisplayName();

            mEntity.setDisplayName(txtContactName.getText().toString().trim());
            mEntity.setNote(txtNote.getText().toString().trim());

            mEntity.setBankAccounts(bankAccountInputList.getItems());
            mEntity.setBankCards(cardNumberInputList.getItems());

            ContactDAO.update(mEntity,  true, true);

            // References are rewritten only when the trimmed name changed; e.g. editing "Ann" to
            // "Ann " trims back to "Ann" and skips the update.
            if(!oldContactDisplayName.equals(mEntity.getDisplayName()))
                ContactDAO.updateContactReferences(mEntity);

            analyticsAction = "Edited";
        }

        AnalyticsTrackHelper.trackEvent("Entity", analyticsAction, "Contact");

        final Intent resultIntent = new Intent();
        resultIntent.putExtra("Entity", mEntity);
        resultIntent.putExtra("EntityId", mEntity.getContactId());
        // Result code 1 with the saved entity and its ID lets the caller pick up the created or
        // edited contact.
        setResult(1, resultIntent);

        this.finish();
    }

    private void onDelete(){
        YesNoDialog.getNewInstance(3001, getString(R.string.confirm_delete),
                getString(R.string.delete_question), getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title), this, mEntity, true)
                .show(getSupportFragmentManager(), "Delete_Confirm");
    }

    @Override
    public void OnYesDialogResult(int requestId, Object parameter, boolean dontAskAnymore) {
        if(requestId == 3001){
            // The dialog hands back the object given when it was opened, so this cast relies on
            // request 3001 carrying a Contact.
            final Contact contactToDelete = (Contact)parameter;

            //delete current item and finish activity
            ContactDAO.deleteById(contactToDelete.getContactId(), true);

            // Finishing with RESULT_CANCELED and an empty intent tells the caller no entity is
            // returned.
            setResult(RESULT_CANCELED, new Intent());
            this.finish();
        }
    }

    @Override
    public void OnNoDialogResult(int requestId, Object parameter) {

    }

    @Override
    public void OnCancelDialogResult(int requestId, Object parameter) {

    }
}
