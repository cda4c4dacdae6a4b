/*
 * Screen for creating or editing a Saving goal: its name, an icon with an optional tint color, a
 * target amount and an optional end date. Choices made in the icon sheet, the calculator sheet and
 * the Persian date picker are held in fields, and `doneActivity` copies them into the entity.
 * `mActivityState` 2 builds and inserts a new Saving, while state 1 loads an existing one into the
 * views and updates it in place. The result intent carries the saved entity and its id with result
 * code 1; the delete path finishes with `RESULT_CANCELED`.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;

public class ActivityCU_Saving
        extends ActivityCU_Base<Saving>
        implements BottomSheet_GeneralBase.ItemSelectListener
{
    /**
     * Fragment tag under which the end-date picker is shown on the support fragment manager.
     */
    public static final String DATE_PICKER_TAG = "datepicker";

    private IconImageView imgSavingIcon;
    private EditText txtSavingName;
    private TextView txtTargetAmountTitle;
    private TextView txtEndDateTitle;

    private View vBox_TargetAmount;
    private View vBox_EndDate;

    private EditText txtTargetAmount;
    private TextView txtTargetCurrencySign;
    private TextView txtEndDate;

    /**
     * Icon resource name, with "#" and a color name appended when a color was picked; null or
     * empty fails validation.
     */
    private String selectedImageResourceId;
    /**
     * Target amount as last returned by the calculator sheet or loaded from the entity; it stays 0
     * until one of those sets it.
     */
    private double selectedTargetAmount;
    /**
     * Chosen end date; null means no end date, which is stored as 0.
     */
    private PersianCalendar mEndDateCalendar;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_saving;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        imgSavingIcon = (IconImageView)findViewById(R.id.imgSavingIcon);
        txtSavingName = (EditText)findViewById(R.id.txtSavingName);
        txtTargetAmountTitle = (TextView)findViewById(R.id.txtTargetAmountTitle);
        txtEndDateTitle = (TextView)findViewById(R.id.txtEndDateTitle);

        txtTargetAmount = (EditText)findViewById(R.id.txtTargetAmount);
        txtTargetCurrencySign = (TextView)findViewById(R.id.txtTargetCurrencySign);
        txtEndDate = (TextView)findViewById(R.id.txtEndDate);

        vBox_TargetAmount = findViewById(R.id.vBox_TargetAmount);
        vBox_EndDate = findViewById(R.id.vBox_EndDate);

        // All of these route to this activity's `onClick`, which dispatches on the clicked view.
        imgSavingIcon.setOnClickListener(this);
        vBox_TargetAmount.setOnClickListener(this);
        txtTargetAmount.setOnClickListener(this);
        vBox_EndDate.setOnClickListener(this);

        txtSavingName.setOnClickListener(this);

        /* Set Custom Font */
        FontHelper.setViewDigitTypeFace(txtTargetAmount);
        FontHelper.setViewDigitTypeFace(txtTargetCurrencySign);

        // The sign comes from the wallet that is active when the screen opens, not from the
        // saving's own wallet.
        txtTargetCurrencySign.setText(GlobalParams.getActiveWallet().getCurrencyType().getCurrencySign());
    }

    @Override
    public String getActionBarTitle() {
        // Only state 2 gets the new-saving title; any other state shows the edit title.
        return getString(mActivityState == 2 ? R.string.title_activity_cu_new_saving : R.string.title_activity_cu_edit_saving);
    }

    @Override
    public void initEntity() {
        // Empty placeholder; in state 2 `doneActivity` replaces it with a fully built Saving.
        mEntity = new Saving();
    }

    @Override
    public void doneActivity() {
        String actionTag;
        if (mActivityState == 2) {
            // The new Saving gets an empty id, a zero saved amount and the active wallet's id; a
            // null end date becomes 0, the same "no date" value that `loadComponentsValues` skips.
            mEntity = new Saving(
                    "",
                    txtSavingName.getText().toString(),
                    selectedImageResourceId,
                    mEndDateCalendar == null ? 0 : mEndDateCalendar.getTimeInMillis(),
                    selectedTargetAmount,
                    0d,
                    false,
                    "",
                    "",
                    GlobalParams.getActiveWallet().getWalletId(),
                    0,
                    0,
                    0,
                    0,
                    0,
                    "", "", "", "");
            // The object returned by insert replaces `mEntity`, so the id put into the result
            // intent is the one insert gives back.
            mEntity = SavingDAO.insert(mEntity, true);
            actionTag = "Created";
        }
        else {
            // Edit path changes only the four user-editable fields on the loaded entity and keeps
            // all other fields as they were.
            mEntity.setSavingName(txtSavingName.getText().toString());
            mEntity.setImageId(selectedImageResourceId);
            mEntity.setEndDate(mEndDateCalendar == null ? 0 : mEndDateCalendar.getTimeInMillis());
            mEntity.setTargetAmount(selectedTargetAmount);

            SavingDAO.update(mEntity, true);
            actionTag = "Edited";
        }
        AnalyticsTrackHelper.trackEvent("Entity", actionTag, "Saving");

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Entity", mEntity);
        returnIntent.putExtra("EntityId", mEntity.getSavingId());

        // Code 1 marks a create or edit; the delete path returns `RESULT_CANCELED` instead.
        setResult(1, returnIntent);
        finish();
    }

    @Override
    public void onEntitySelect(String name, Bundle result) {
        // A null bundle from a sheet is ignored, which leaves the current icon in place.
        if (result == null) return;

        if (name.equals("SelectedIcon")) {
            String resourceName = result.getString("SelectedIconResourceName");
            String colorName = result.getString("SelectedColorResourceName", "");

            // With no color the view gets a trailing "#" but the stored id does not: "ic_a" and ""
            // give "ic_a#" for the view and "ic_a" for the id, while "ic_a" and "red" give
            // "ic_a#red" for both.
            imgSavingIcon.setImageById(resourceName + "#" + colorName);
            selectedImageResourceId = resourceName + (colorName.length() > 0 ? ("#" + colorName) : "");
        }
    }

    @Override
    public void loadComponentsValues() {
        // Only state 1 with a loaded entity fills the views; a new saving starts with empty
        // fields.
        if (mEntity == null
                || mActivityState != 1) {
            return;
        }

        /* Saving Name */
        txtSavingName.setText(mEntity.getSavingName());

        /* Saving Icon */
        imgSavingIcon.setImageById(mEntity.getImageId());
        // Kept in the field so that saving an unchanged icon still passes the icon check.
        selectedImageResourceId = mEntity.getImageId();

        /* Target Amount */
        selectedTargetAmount = mEntity.getTargetAmount();
        // Formatted without a currency name here, whereas the calculator callback passes the
        // active wallet's currency name.
        txtTargetAmount.setText(CurrencyFormatter.format(selectedTargetAmount));

        /* End Date */
        if (mEntity.getEndDate() > 0) {
            // Only a positive end date builds a calendar; otherwise it stays null and the date
            // text is left untouched.
            mEndDateCalendar = new PersianCalendar();
            mEndDateCalendar.setTimeInMillis(mEntity.getEndDate());
            txtEndDate.setText(mEndDateCalendar.getPersianShortDate());
        }
    }

    @Override
    public boolean validateActivity() {
        // The icon check returns at once with a shake and a snackbar, so the name and privilege
        // errors appear only after an icon is chosen.
        if (selectedImageResourceId == null
                || selectedImageResourceId.equals("")) {
            AnimateHelper.shake(imgSavingIcon);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_image));
            return false;
        }

        // The remaining checks all run, and each failure appends one "- message" line, so several
        // errors show together in one dialog.
        String errorMessage = "";
        boolean doValidate = true;

        // The name must be 1 to 100 characters long.
        if (txtSavingName.getText().length() == 0
                || txtSavingName.getText().length() > 100) {
            errorMessage += "- " + getString(R.string.error_msg_saving_name) + "\n";
            doValidate = false;
        }

        // The active wallet must grant write access to the current cloud user; without it the
        // saving cannot be submitted.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            errorMessage += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";
            doValidate = false;
        }

        if (!doValidate) {
            DialogFragment dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dialog.show(getSupportFragmentManager(), "error_message");
        }

        return doValidate;
    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void hideKeyboard(Activity activity) {
        // The keyboard is hidden through the target-amount field.
        UiHelper.hideSoftKeyboard(activity, txtTargetAmount);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the branches below cover only this screen's
        // views.
        super.onClick(v);

        if (v == imgSavingIcon) {
            selectIcon();
        }
        else if (v == vBox_TargetAmount || v == txtTargetAmount) {
            selectAmount();
        }
        else if (v == vBox_EndDate) {
            selectEndDate();
        }
        else if (v == txtSavingName) {
            // The name field asks for the keyboard explicitly when tapped.
            UiHelper.showSoftKeyboard(this, txtSavingName);
        }
    }

    private void selectIcon() {
        Bundle args = new Bundle();
        // A prior color becomes the sheet's default tint: "ic_a#red" passes "red", and an id
        // without "#" passes nothing.
        if (selectedImageResourceId != null
            && selectedImageResourceId.contains("#")) {
            args.putString("DefaultTintColor", selectedImageResourceId.split("#")[1]);
        }

        BottomSheet_IconSelection iconSelect = new BottomSheet_IconSelection(this);
        iconSelect.setArguments(args);
        iconSelect.show(getSupportFragmentManager(), "icon");
    }

    private void selectAmount() {
        Wallet activeWallet = GlobalParams.getActiveWallet();
        // Request code 0; the calculator opens on the current amount and follows the active
        // wallet's rule on whether fractions are accepted.
        BottomSheet_Calculator bottomSheetCalculator = BottomSheet_Calculator.getNewInstance(
                0,
                (requestCode, resultValue) -> {
                    // The raw value is stored for saving, and only the text view gets the
                    // formatted form.
                    selectedTargetAmount = resultValue;
                    txtTargetAmount.setText(CurrencyFormatter.format(resultValue, GlobalParams.getActiveWalletCurrencyFaName()));
                },
                activeWallet.getCurrencyType().getCurrencySign(),
                selectedTargetAmount,
                activeWallet.getCurrencyType().getIsAcceptFloat(),
                false, true);
        bottomSheetCalculator.show(getSupportFragmentManager(), "amount");
    }

    private void selectEndDate() {
        // With no date chosen yet, a fresh calendar is created, so the picker opens on the current
        // date and time.
        if (mEndDateCalendar == null)
            mEndDateCalendar = new PersianCalendar();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // The time of day is applied before the Persian date on the same calendar
                // instance.
                mEndDateCalendar.setTimeOfDay(hourOfDay, minute, 0, 0);
                mEndDateCalendar.setPersianDate(year, monthOfYear, dayOfMonth);
                txtEndDate.setText(mEndDateCalendar.getPersianLongDate());
            }

            @Override
            public void onDateSettingCanceled(DatePickerDialog datePickerDialog) {
                // Cancelling clears the end date, and `doneActivity` then saves it as 0.
                mEndDateCalendar = null;
                txtEndDate.setText(getString(R.string.setting_not_set));
            }
        },
                FontHelper.getSystemTextStyleTypeFace(),
                mEndDateCalendar.getPersianYear(),
                mEndDateCalendar.getPersianMonth(),
                mEndDateCalendar.getPersianDay(),
                mEndDateCalendar.get(PersianCalendar.HOUR_OF_DAY),
                mEndDateCalendar.get(PersianCalendar.MINUTE),
                true,
                2,
                true);

        // The picker is limited to Persian years 1380 to 1415.
        datePickerDialog.setYearRange(1380, 1415);
        datePickerDialog.setVibrate(false);
        datePickerDialog.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        datePickerDialog.show(getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * Without write privilege this only shows an error; otherwise a yes/no dialog (request code
     * 3001) carries `mEntity` as its result holder, which comes back in the callback as
     * `resultHolder`.
     */
    private void onDelete() {
        DialogFragment dialog;
        String dialogTag;
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dialogTag = "error_message";
        }
        else {
            dialog = YesNoDialog.getNewInstance(
                    3001,
                    getString(R.string.confirm_delete),
                    getString(R.string.delete_question),
                    getString(R.string.question_delete_saving_transactions),
                    getString(R.string.dialog_yes_button_title),
                    getString(R.string.dialog_no_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int requestCode, Object resultHolder, boolean result) {
                            Saving oldEntity = (Saving) resultHolder;

                            // "Yes" also deletes transactions linked to the saving; in either case
                            // the saving itself is deleted below.
                            if (result) {
                                FilterGroup filter = new FilterGroup();
                                // Linked transactions are those whose `GeneralReferenceId` equals
                                // the saving's id; each one is deleted by its own id.
                                filter.add("GeneralReferenceId", "=", oldEntity.getSavingId());
                                List<AccTransaction> relatedTransactions = AccTransactionDAO.selectAll(filter.getFilterString());

                                for (int i = 0; i < relatedTransactions.size(); i++) {
                                    AccTransactionDAO.deleteById(relatedTransactions.get(i).getAccTransactionId());
                                }
                            }

                            SavingDAO.deleteById(oldEntity.getSavingId());
                            Intent returnIntent = new Intent();
                            // Deletion returns `RESULT_CANCELED` with an empty intent rather than
                            // the entity.
                            setResult(Activity.RESULT_CANCELED, returnIntent);
                            finish();
                        }

                        @Override
                        public void OnNoDialogResult(int requestCode, Object resultHolder) {

                        }

                        @Override
                        public void OnCancelDialogResult(int requestCode, Object resultHolder) {

                        }
                    },
                    mEntity,
                    true);
            dialogTag = "Delete_Confirm";
        }
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Simply defers to the base class's back handling.
     */
    @Override
    public void onBackPressed() {
        /* Call base method */
        super.onBackPressed();
    }
}
