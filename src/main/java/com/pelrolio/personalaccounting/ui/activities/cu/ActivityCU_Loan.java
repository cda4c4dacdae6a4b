/*
 * Creates or edits a loan in the active wallet through a form of pickers and an amount-group list.
 * When mActivityState is 2, saving inserts the loan and then generates one installment per counted
 * entry of every amount group, spaced by the chosen month interval, each with its reminders. When
 * it is 1, the schedule inputs are hidden and saving only updates name, icon, note and reminder
 * types, then rebuilds reminders for the loan's stored installments. The selection fields are
 * written by the pickers and read by validateActivity and the save callback, so
 * loadComponentsValues must run first to set activeWallet and the defaults they rely on.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_GeneralBase;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.components.loanAmount.AmountModel;
import com.pelrolio.personalaccounting.ui.components.loanAmount.LoanAmountAdapter;
import com.pelrolio.personalaccounting.ui.components.loanAmount.LoanAmountRecyclerView;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.ProgressTaskRunner;
import unnamed.CurrencyFormatter;

public class ActivityCU_Loan extends ActivityCU_Base<Loan>
        implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener,
        LoanAmountAdapter.EntityListener,
        BottomSheet_GeneralBase.ItemSelectListener {
    private IconImageView imgLoan;
    private View dividerLoan;
    private View dividerFirstInstallment;
    private View dividerInstallmentInterval;
    private LoanAmountRecyclerView loanAmountRecyclerView;
    private EditText txtLoanName;
    private TextView txtFirstInstallmentDate;
    private TextView txtInstallmentInterval;
    private TextView txtDeferredAmountTitle;
    private TextView txtDeferredAmount;
    private TextView txtInstallmentTotalAmount;
    private TextView txtReminder;
    private EditText txtNote;
    private Wallet activeWallet;

    private View vBoxLoan;
    private View vBoxFirstInstallmentDate;
    private View vBoxInstallmentsInterval;
    private View vBoxReminder;
    private View vBoxInstallmentSet;
    private View loanInstallmentSetFooter;

    /**
     * Icon id in the form "iconName" or "iconName#color", built in onEntitySelect and split again
     * in selectIcon.
     */
    private String selectedImageResourceId;
    /**
     * Semicolon-joined reminder tags taken from "0", "1", "2" and "7", for example "1;7"; it is
     * tested with contains, so the order of the tags does not matter.
     */
    private String selectedReminderTypes;
    /**
     * Months between installments; 0 is turned into 1 by updateInstallmentsIntervalView, and the
     * popup only offers 1 to 6 and 12.
     */
    private int selectedInstallmentsInterval;
    /**
     * Sum of all amount groups' totals shown in the footer; in edit mode it is seeded from the
     * stored loan instead.
     */
    private double selectedTotalAmount;
    public static final String START_TAG = "start_tag";
    private com.fourmob.datetimepicker.date.DatePickerDialog startDatePickerView;

    /**
     * In create mode it starts as the chosen first installment date, but the save loop reassigns
     * it to each generated date in turn.
     */
    private PersianCalendar firstInstallmentRegDateCalendar;
    private Double selectedDeferredValue = 0.0;
    /**
     * Interval popup, kept so that onBackPressed can close it before leaving the screen.
     */
    private QuickAction quick;

    /**
     * Save work run by doneActivity through ProgressTaskRunner; it returns true on every path
     * shown, so onPostExecute always sets result 1 and finishes.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Boolean> dialogWorkerExecuteFunction = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {

        @Override
        public void onPreExecute(ProgressDialog dialog) {

        }

        @Override
        public Boolean onExecute(ProgressDialog dialog) {

            // State 2 creates a new loan; the id is passed as "" and the counters and totals as
            // zero.
            if (mActivityState.intValue() == 2) {
                mEntity = new Loan("", txtLoanName.getText().toString(), selectedImageResourceId
                        , firstInstallmentRegDateCalendar.getPersianShortDate(), firstInstallmentRegDateCalendar.getTimeInMillis()
                        , selectedInstallmentsInterval, 1, txtNote.getText().toString()
                        , selectedReminderTypes, activeWallet.getWalletId(), activeWallet.getWalletName()
                        , 0, 0, 0.0, 0.0, 0L, 0L, "", "", "", "");

                // Installments built below read mEntity.getLoanId() after this insert, so the
                // insert has to come first.
                LoanDAO.insert(mEntity,true);
                // The first date gets the last second of its day; later dates come from
                // getNextInstallmentDueDate, built from this calendar.
                firstInstallmentRegDateCalendar.setTimeOfDay(23, 59, 59, 0);
                // scheduleStartDate keeps a reference to the first-date object, so every later due
                // date takes its day of month from the chosen first date and not from the previous
                // installment.
                PersianCalendar scheduleStartDate = firstInstallmentRegDateCalendar;

                // Each amount group adds getCount() installments of getAmount(). Example with
                // interval 1 and groups [3 × 100, 2 × 200]: five installments in months m, m+1,
                // m+2 at 100, then m+3 and m+4 at 200.
                for (int amountIndex = 0; amountIndex < loanAmountRecyclerView.getAmounts().size(); amountIndex++) {
                    AmountModel amountModel = loanAmountRecyclerView.getAmounts().get(amountIndex);

                    PersianCalendar lastInstallmentDate = firstInstallmentRegDateCalendar;
                    for (int countIndex = 0; countIndex < amountModel.getCount(); countIndex++) {
                        // Only the very first installment of the first group uses the chosen date
                        // as is; the first installment of later groups still moves one interval
                        // past the previous group's last date.
                        if (countIndex == 0 && amountIndex == 0)
                            lastInstallmentDate = firstInstallmentRegDateCalendar;
                        else{
                            lastInstallmentDate = getNextInstallmentDueDate(scheduleStartDate, lastInstallmentDate);
                        }
                        // firstInstallmentRegDateCalendar is reassigned to the latest installment
                        // date, while the start date passed to getNextInstallmentDueDate stays
                        // the chosen first date.
                        firstInstallmentRegDateCalendar = lastInstallmentDate;
                        // Each installment carries the loan id and the wallet id and name from the
                        // loan just inserted, with zero in its other numeric fields.
                        Installment installment = new Installment("", lastInstallmentDate.getTimeInMillis(), lastInstallmentDate.getPersianShortDate()
                                , amountModel.getAmount(), 0, 0,
                                mEntity.getLoanId(), "", 0, mEntity.getWalletId(),
                                mEntity.getWalletName(), 0, "", "", 0L, 0L, "", "");
                        InstallmentDAO.insert(installment,true);
                        // Reminders are created per installment with the reminder types chosen for
                        // the loan.
                        ReminderHelper.createInstallmentReminder(getApplicationContext(),installment,selectedReminderTypes);
                    }
                }

            } else {
                // In edit mode only the descriptive fields change; amounts, dates and interval
                // stay as stored.
                mEntity.setNote(txtNote.getText().toString());
                mEntity.setImageId(selectedImageResourceId);
                mEntity.setLoanName(txtLoanName.getText().toString());
                mEntity.setNote(txtNote.getText().toString());
                mEntity.setReminderTypes(selectedReminderTypes);

                LoanDAO.update(mEntity,true);
                // Every stored installment of the loan has its reminders cancelled and then
                // recreated, so a change to the reminder types also reaches installments saved
                // earlier.
                List<Installment> loanInstallmentList = InstallmentDAO.selectAllByLoanId(mEntity.getLoanId());
                for(Installment installment:loanInstallmentList) {
                    ReminderHelper.cancelAllInstallmentReminders(getApplicationContext(), installment);
                    ReminderHelper.createInstallmentReminder(getApplicationContext(), installment, selectedReminderTypes);
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(ProgressDialog dialog, Boolean result) {
            if (result) {
                setResult(1);
                ActivityCU_Loan.this.finish();
            }
        }
    };

    @Override
    public void OnItemChanged() {
        // The total is rebuilt from scratch on every change, so removing a group lowers it; an
        // empty list gives 0.
        selectedTotalAmount = 0;
        for (AmountModel amountModel : loanAmountRecyclerView.getAmounts()) {
            selectedTotalAmount += amountModel.getTotalAmount();
        }
        updateTotalAmountView();
    }

    @Override
    public void hideKeyboard(Activity activity) {

    }

    @Override
    public void initComponents() {
        super.initComponents();
        // The amount list reports edits back through OnItemChanged, registered below.
        loanAmountRecyclerView = (LoanAmountRecyclerView) findViewById(R.id.loanInstallmentSet);
        vBoxLoan = findViewById(R.id.vBoxLoan);
        vBoxFirstInstallmentDate = findViewById(R.id.vBoxFirstInstallmentDate);
        vBoxInstallmentsInterval = findViewById(R.id.vBoxInstallmentsInterval);
        vBoxReminder = findViewById(R.id.vBoxReminder);
        vBoxInstallmentSet = findViewById(R.id.vBoxInstallmentSet);
        loanInstallmentSetFooter = findViewById(R.id.loanInstallmentSetFooter);

        txtLoanName = (EditText) findViewById(R.id.txtLoanName);
        txtFirstInstallmentDate = (TextView) findViewById(R.id.txtFirstInstallmentDate);
        // The total amount label sits inside the footer view, so it is looked up there and not on
        // the activity.
        txtInstallmentTotalAmount = (TextView) loanInstallmentSetFooter.findViewById(R.id.txtInstallmentTotalAmount);
        txtInstallmentInterval = (TextView) findViewById(R.id.txtInstallmentsInterval);
        txtNote = (EditText) findViewById(R.id.txtNote);
        txtReminder = (TextView) findViewById(R.id.txtReminder);
        imgLoan = (IconImageView) findViewById(R.id.imgLoan);
        dividerLoan = findViewById(R.id.dividerLoan);
        dividerFirstInstallment = findViewById(R.id.dividerFirstInstallment);
        dividerInstallmentInterval = findViewById(R.id.dividerInstallmentInterval);

        loanAmountRecyclerView.setListener(this);
        imgLoan.setOnClickListener(this);
        vBoxLoan.setOnClickListener(this);
        vBoxFirstInstallmentDate.setOnClickListener(this);
        vBoxFirstInstallmentDate.setOnClickListener(this);
        vBoxInstallmentsInterval.setOnClickListener(this);
        vBoxReminder.setOnClickListener(this);

        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        FontHelper.setViewDigitTypeFace(txtInstallmentTotalAmount);
        FontHelper.setViewDigitTypeFace(txtInstallmentInterval);
        FontHelper.setViewDigitTypeFace(txtDeferredAmount);

        // In edit mode the schedule inputs and their dividers are hidden, since the save path for
        // state 1 never reads them.
        if (mActivityState.intValue() == 1) {
            vBoxInstallmentsInterval.setVisibility(View.GONE);
            loanAmountRecyclerView.setVisibility(View.GONE);
            vBoxInstallmentSet.setVisibility(View.GONE);
            vBoxFirstInstallmentDate.setVisibility(View.GONE);
            dividerLoan.setVisibility(View.GONE);
            dividerFirstInstallment.setVisibility(View.GONE);
            dividerInstallmentInterval.setVisibility(View.GONE);
        }
        txtLoanName.requestFocus();

    }

    @Override
    public void initDataBinding() {

    }

    @Override
    public void initEntity() {
        mEntity = new Loan();
    }

    /**
     * True as soon as any group has a non-zero amount; an empty list or all-zero amounts give
     * false.
     */
    public boolean isSelectedAmountIsValid() {
        for (AmountModel amountModel : loanAmountRecyclerView.getAmounts()) {
            if (amountModel.getAmount() != 0)
                return true;
        }
        return false;
    }

    @Override
    public void loadComponentsValues() {
        // Edit mode fills the form from the stored loan; the start date comes from getGeStartDate,
        // so selectDate and the date label show it.
        if (mEntity != null && mActivityState.intValue() == 1) {
            //Load from database...
            firstInstallmentRegDateCalendar = new PersianCalendar();
            firstInstallmentRegDateCalendar.setTimeInMillis(mEntity.getGeStartDate());
            txtNote.setText(mEntity.getNote());
            txtLoanName.setText(mEntity.getLoanName());
            imgLoan.setImageById(mEntity.getImageId());
            selectedTotalAmount = mEntity.getTotalAmount();
            selectedImageResourceId = mEntity.getImageId();
            selectedReminderTypes = mEntity.getReminderTypes();

        } else {
            // Create mode starts with no amount groups; the user adds them through the list.
            loanAmountRecyclerView.setAmounts(new ArrayList<AmountModel>());
        }
        // activeWallet must be set before the update calls below, because updateTotalAmountView
        // formats with its currency type.
        activeWallet = GlobalParams.getActiveWallet();
        updateLoanView();
        // Each update call also fills in its default: today for the first date, 1 for the interval
        // and "0;0;0;0;0" for the reminders.
        updateFirstInstallmentDateViews();
        updateInstallmentsIntervalView();
        updateReminderTypesTextView();
        updateTotalAmountView();
    }

    private void updateLoanView() {
    }

    private void updateTotalAmountView() {
        // Formats the sum with the active wallet's currency name; with no groups this shows zero.
        txtInstallmentTotalAmount.setText(CurrencyFormatter.format(selectedTotalAmount, activeWallet.getCurrencyType().getFaName()));
    }

    private void updateDeferredAmountValue() {
        txtDeferredAmount.setText(CurrencyFormatter.format(selectedDeferredValue, activeWallet.getCurrencyType().getFaName()));
        txtDeferredAmount.setTextColor(ContextCompat.getColor(this,R.color.blue));
    }

    /**
     * Needs write privilege on the active wallet; without it, only an error dialog is shown.
     */
    private void onDelete() {
        //Delete Transactions with checkBox
        //First check if user can edit this wallet
        if (!activeWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String Message = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            DialogFragment dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), Message);
            dialog.show(getSupportFragmentManager(), "error_message");
            return;
        }

        // Dialog id 3001 with a checkbox; its checked state is passed on as the second argument of
        // LoanDAO.deleteById.
        DialogFragment dialog = YesNoDialog.getNewInstance(3001,
                getString(R.string.confirm_delete),
                getString(R.string.delete_question),
                getString(R.string.question_delete_transactions),
                getString(R.string.dialog_yes_button_title),
                getString(R.string.dialog_no_button_title),
                new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int dialogId, Object returnObject, boolean isStateChecked) {
                        LoanDAO.deleteById(mEntity.getLoanId(), isStateChecked);
                        finish();
                    }

                    @Override
                    public void OnNoDialogResult(int dialogId, Object returnObject) {

                    }

                    @Override
                    public void OnCancelDialogResult(int dialogId, Object returnObject) {

                    }
                }
                , null, false);
        dialog.show(getSupportFragmentManager(), "Delete_Confirm");
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open interval popup and only leaves the screen when no
        // popup is showing.
        if (quick != null && quick.mWindow.isShowing())
            quick.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void doneActivity() {
        // Validation is not done here; the runner executes dialogWorkerExecuteFunction, which does
        // the inserts or updates and then finishes the activity.
        ProgressTaskRunner.createTask(
                this, "", FontHelper.getSystemTextStyleTypeFace(), false,
                true, dialogWorkerExecuteFunction).execute();
    }

    /**
     * The day of startDate is capped at nextDate.getPersianMonthLength(). With sDay 31 and a month length of 30, day 30 is
     * used for that installment.
     */
    private PersianCalendar getNextInstallmentDueDate(PersianCalendar startDate, PersianCalendar lastInstallmentDate) {
        int monthDiff=selectedInstallmentsInterval;
        // The day comes from the start date, so a short month does not pull later dates down. With
        // a first date on day 31 and interval 1: the next month has 30 days, giving day 30; the
        // month after has 31, giving day 31 again, since sDay is read from the start and not from
        // day 30.
        int sDay=startDate.getPersianDay();
        PersianCalendar nextDate=new PersianCalendar(lastInstallmentDate);
        // The interval is added to the previous installment's date, so the schedule advances from
        // the last generated installment.
        nextDate.addPersianDate(Calendar.MONTH,monthDiff);
        int maxDay=nextDate.getPersianMonthLength();
        if(sDay>maxDay)
            sDay=maxDay;
        // Rebuilds the date in the month reached, with the capped day, and returns a calendar
        // separate from lastInstallmentDate.
        nextDate.setPersianDate(nextDate.getPersianYear(),nextDate.getPersianMonth(),sDay);
        return nextDate;
    }

    //update contents
    private void updateFirstInstallmentDateViews() {
        // Create mode has no stored date, so the first installment defaults to now.
        if (firstInstallmentRegDateCalendar == null) {
            firstInstallmentRegDateCalendar = new PersianCalendar();
            firstInstallmentRegDateCalendar.setTimeInMillis(System.currentTimeMillis());
        }
        txtFirstInstallmentDate.setText(firstInstallmentRegDateCalendar.getPersianLongDate());

    }

    private void updateInstallmentsIntervalView() {
        // 0 is the field's initial value and is treated as a monthly interval.
        if (selectedInstallmentsInterval == 0) {
            selectedInstallmentsInterval = 1;
        }
        // These branches cover exactly the action ids offered by showLoanPeriods; any other value
        // leaves the label text unchanged.
        if (selectedInstallmentsInterval == 1) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_1month));
        } else if (selectedInstallmentsInterval == 2) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_2month));
        } else if (selectedInstallmentsInterval == 3) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_3month));
        } else if (selectedInstallmentsInterval == 4) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_4month));
        } else if (selectedInstallmentsInterval == 5) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_5month));
        } else if (selectedInstallmentsInterval == 6) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_6month));
        } else if (selectedInstallmentsInterval == 12) {
            txtInstallmentInterval.setText(getString(R.string.loan_date_period_type_1year));
        }
    }

    private void updateReminderTypesTextView() {
        if (selectedReminderTypes == null) {
            // The default holds only the tag "0", so a new loan shows and saves the on-due-day
            // reminder.
            selectedReminderTypes = "0;0;0;0;0";
        }
        String finalString = "";
        // Each part is prefixed with " , "; substring(2) below drops the first separator's leading
        // " ," so "0;7" reads as the reminder title followed by the on-day and one-week labels.
        if (selectedReminderTypes.contains("0")) {
            finalString += " , " + getString(R.string.reminder_loan_on_day);
        }
        if (selectedReminderTypes.contains("1")) {
            finalString += " , " + getString(R.string.reminder_loan_1day_before);
        }
        if (selectedReminderTypes.contains("2")) {
            finalString += " , " + getString(R.string.reminder_loan_2day_before);
        }
        if (selectedReminderTypes.contains("7")) {
            finalString += " , " + getString(R.string.reminder_loan_1week_before);
        }
        // When nothing is selected the text becomes empty and the hint shows instead.
        if (finalString.length() > 0)
            finalString = getString(R.string.reminder_loan) + finalString.substring(2);
        else {
            txtReminder.setHint(getString(R.string.hint_transaction_reminder));
        }
        txtReminder.setText(finalString);
    }

    //actions
    private void selectDate() {
        // The picker opens at the current first date and time, with Persian year, month and day
        // taken from the calendar.
        startDatePickerView = com.fourmob.datetimepicker.date.DatePickerDialog.newInstance(this
                , FontHelper.getSystemTextStyleTypeFace(), firstInstallmentRegDateCalendar.getPersianYear(), firstInstallmentRegDateCalendar.getPersianMonth(), firstInstallmentRegDateCalendar.getPersianDay(), firstInstallmentRegDateCalendar.get(Calendar.HOUR_OF_DAY), firstInstallmentRegDateCalendar.get(Calendar.MINUTE), true
                , 0, false);
        // Years outside 1380 to 1415 cannot be picked.
        startDatePickerView.setYearRange(1380, 1415);
        startDatePickerView.setVibrate(false);
        startDatePickerView.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        startDatePickerView.show(getSupportFragmentManager(), START_TAG);
    }

    private void selectIcon() {
        Bundle args = new Bundle();
        // Only the color part after "#" is passed on, as the sheet's default tint; an id without
        // "#" opens the sheet with no tint.
        if (selectedImageResourceId != null && selectedImageResourceId.contains("#")) {
            String[] imageIds = selectedImageResourceId.split("#");
            args.putString("DefaultTintColor", imageIds[1]);
        }
        // The sheet reports its choice back through onEntitySelect with the service name
        // "SelectedIcon".
        BottomSheet_IconSelection iconSelection = new BottomSheet_IconSelection(ActivityCU_Loan.this);
        iconSelection.setArguments(args);
        iconSelection.show(getSupportFragmentManager(), "icon");
    }

    private void selectReminderPeriods() {
        ArrayList<SimpleDialogObject> simpleDialogObjectList=new ArrayList<>();
        // Each option's tag is its reminder code and it starts checked when the current string
        // contains that code; this needs selectedReminderTypes to be non-null, which
        // loadComponentsValues ensures.
        simpleDialogObjectList.add(new SimpleDialogObject("0",getString(R.string.reminder_loan_on_day),"","","",selectedReminderTypes.contains("0")));
        simpleDialogObjectList.add(new SimpleDialogObject("1",getString(R.string.reminder_loan_1day_before),"","","",selectedReminderTypes.contains("1")));
        simpleDialogObjectList.add(new SimpleDialogObject("2",getString(R.string.reminder_loan_2day_before),"","","",selectedReminderTypes.contains("2")));
        simpleDialogObjectList.add(new SimpleDialogObject("7",getString(R.string.reminder_loan_1week_before),"","","",selectedReminderTypes.contains("7")));

        SelectionListDialogFactory.showSelectionCheckBoxDialog(this,
                this.getSupportFragmentManager(),
                getString(R.string.hint_select_reminder),
                getString(R.string.confirm),
                true,
                new SelectionListDialogFragment.OnCheckBoxDialogResult() {
                    @Override
                    public void OnCheckBoxSelect(int requestCode, List<SimpleDialogObject> selectedItems) {
                        // The string is rebuilt from the checked items only, joined with ";"; with
                        // nothing checked it stays "", and updateReminderTypesTextView then shows
                        // the hint.
                        selectedReminderTypes="";
                        for (SimpleDialogObject o: selectedItems) {
                            if(o.isSelected()){
                                if(selectedReminderTypes.length()>0)
                                    selectedReminderTypes+=";";
                                selectedReminderTypes+=o.getTag().toString();
                            }
                        }
                        updateReminderTypesTextView();
                    }
                },simpleDialogObjectList);
    }

    @Override
    public String getActionBarTitle() {
        // State 2 uses the new-loan title and any other state the edit title.
        return getString(mActivityState.intValue() == 2 ? R.string.title_activity_cu_new_loan : R.string.title_activity_cu_edit_loan);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cu_loan;
    }

    /**
     * Problems are collected into one message dialog, except a missing icon, which shakes the
     * icon, shows a snackbar and returns at once, so no other errors are shown.
     */
    @Override
    public boolean validateActivity() {
        //First check if user can edit this wallet
        boolean ins_IsValid = true;
        String Message = "";
        if (!activeWallet.hasWritePrivilege(GlobalParams.getCloudUserId())) {
            Message += "- " + getString(R.string.error_access_not_granted_to_submit_shared_wallet) + "\n";
            ins_IsValid = false;
        }
        if(selectedImageResourceId==null || selectedImageResourceId.equals("")){
            AnimateHelper.shake(imgLoan);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(ActivityCU_Loan.this),SnackBarHelper.SnackState.Warning,getString(R.string.error_msg_image));
            return false;
        }else {
            for (AmountModel amountModel : loanAmountRecyclerView.getAmounts()) {
                // The amount, count and upper-count checks apply only in create mode; each breaks
                // at the first failing group, so at most one amount-related message is added.
                if (mActivityState.intValue() == 2 && (amountModel.getAmount() == 0 || isSelectedAmountIsValid() == false)) {
                    //add
                    Message += "- " + getString(R.string.error_msg_choose_loan_amount) + "\n";
                    ins_IsValid = false;
                    break;
                }if (mActivityState.intValue() == 2 && (amountModel.getCount() == 0)) {
                    //add
                    Message += "- " + getString(R.string.error_msg_choose_loan_number_of) + "\n";
                    ins_IsValid = false;
                    break;
                }
                // A group may hold at most 144 installments; 0 is rejected just above.
                if (mActivityState.intValue() == 2 && (amountModel.getCount() > 144)) {
                    //add
                    Message += "- " + getString(R.string.error_msg_choose_loan_count) + "\n";
                    ins_IsValid = false;
                    break;
                }

            }
            // The name check runs in both modes; an empty name fails even when the amount checks
            // pass.
            if (txtLoanName.getText().toString().equals("")) {
                Message += "- " + getString(R.string.error_msg_loan_name) + "\n";
                ins_IsValid = false;
            }
            if (!ins_IsValid) {
                //Show Error Message
                DialogFragment dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), Message);
                dialog.show(getSupportFragmentManager(), "error_message");
            }

            return ins_IsValid;
        }

    }

    //Picker
    @Override
    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dialog, int year, int month, int day, int hour, int minute) {
        // Only the first installment picker is handled; the time of day is set before the date,
        // and the label is refreshed right away.
        if (dialog == startDatePickerView) {
            firstInstallmentRegDateCalendar.setTimeOfDay(hour, minute, 0, 0);
            firstInstallmentRegDateCalendar.setPersianDate(year, month, day);
            updateFirstInstallmentDateViews();
        }
    }

    @Override
    public void onDateSettingCanceled(com.fourmob.datetimepicker.date.DatePickerDialog dialog) {

    }

    //Listeners
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class handles the click first; only the four boxes wired in initComponents lead
        // to a picker here.
        switch (view.getId()) {
            case R.id.imgLoan:
                selectIcon();
                break;
            case R.id.vBoxFirstInstallmentDate:
                selectDate();
                break;
            case R.id.vBoxInstallmentsInterval:
                showLoanPeriods();
                break;
            case R.id.vBoxReminder:
                selectReminderPeriods();
                break;
        }
    }

    @Override
    public void onEntitySelect(String serviceName, Bundle eventArgs) {
        // A null bundle or any service name other than "SelectedIcon" is ignored.
        if (eventArgs != null) {
            if (serviceName.equals("SelectedIcon")) {
                String imgResourceName = eventArgs.getString("SelectedIconResourceName");
                String colorResourceNumber = eventArgs.getString("SelectedColorResourceName", "");
                // A color is appended as "#color" only when present, so the id is "name" or
                // "name#color", the form selectIcon splits.
                colorResourceNumber = (colorResourceNumber.length() > 0 ? "#" + colorResourceNumber : "");
                selectedImageResourceId = imgResourceName + colorResourceNumber;
                imgLoan.setImageById(selectedImageResourceId);

            }
        }
    }

    /**
     * Each action id equals the interval in months, with 12 standing for one year, so the id
     * chosen is stored directly as selectedInstallmentsInterval.
     */
    public void showLoanPeriods() {
        //set loan period
        ActionItem itemMonth1 = new ActionItem(1, getString(R.string.loan_date_period_type_1month), null);
        ActionItem itemMonth2 = new ActionItem(2, getString(R.string.loan_date_period_type_2month), null);
        ActionItem itemMonth3 = new ActionItem(3, getString(R.string.loan_date_period_type_3month), null);
        ActionItem itemMonth4 = new ActionItem(4, getString(R.string.loan_date_period_type_4month), null);
        ActionItem itemMonth5 = new ActionItem(5, getString(R.string.loan_date_period_type_5month), null);
        ActionItem itemMonth6 = new ActionItem(6, getString(R.string.loan_date_period_type_6month), null);
        ActionItem itemMonth12 = new ActionItem(12, getString(R.string.loan_date_period_type_1year), null);
        // A fresh popup is built on every open and kept in quick so that onBackPressed can dismiss
        // it.
        quick = new QuickAction(this, 1, false);
        quick.addActionItem(itemMonth1);
        quick.addActionItem(itemMonth2);
        quick.addActionItem(itemMonth3);
        quick.addActionItem(itemMonth4);
        quick.addActionItem(itemMonth5);
        quick.addActionItem(itemMonth6);
        quick.addActionItem(itemMonth12);
        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                selectedInstallmentsInterval = actionId;
                updateInstallmentsIntervalView();
            }
        });
        // The popup is anchored to the interval label, which is refreshed once an item is picked.
        quick.show(txtInstallmentInterval);
    }
}
