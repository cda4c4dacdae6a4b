/*
 * Lets the user edit a repeating schedule in a dialog, with dates shown and picked on the Persian
 * calendar, and hands the result to a listener. A caller builds the dialog through one of the
 * getNewInstance factories, which fill the public schedule fields. createBody then inflates the
 * layout, wires the click handlers and popups, and draws the current values, and onStart fills the
 * remaining views. Popup choices, date picks and weekday taps write straight back into those same
 * fields. On a footer tap, submitForm parses the numeric boxes, validates, computes the next
 * occurrence through RecurringHelper, reports a map of values (or null when the switch is off) and
 * dismisses.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.RecurringHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import unnamed.NumberParser;

/**
 * Keeps all schedule state in public fields rather than in an arguments Bundle, so the factories
 * set those fields directly on the new instance.
 */
public class ScheduleSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Passed back unchanged as the first argument of OnValueSelected.
     */
    private int mRequestCode;
    /**
     * Receives the result in submitForm; when it is null the dialog still validates and dismisses
     * but reports nothing.
     */
    private ScheduleSelectionDialog.OnScheduleValueSelectionDialogResultListener mOnScheduleValueSelectionDialogResultListener;

    /**
     * Each date is kept twice: as epoch milliseconds in the ge fields and as a PersianCalendar in
     * the fa fields, and a millisecond value of 0 counts as not set. faEndDate starts non-null and
     * no path here sets it to null, whereas faStartDate stays null until a factory or selectDate
     * fills it, and a cancelled start pick nulls it again.
     */
    public long geEndDate = 0;
    public PersianCalendar faEndDate = new PersianCalendar();
    public long geStartDate = 0;
    public PersianCalendar faStartDate;
    /**
     * Zero means the schedule has not fired yet, and submitForm then derives its base date from
     * geStartDate instead.
     */
    public long lastTimeOccurred = 0;
    /**
     * Output of submitForm: set from RecurringHelper and reported as NextOccurringDate.
     */
    public long nexDateOccurrence = 0;

    /**
     * recurringStep and occurrenceNumber are read back from their text boxes only in submitForm;
     * until then they keep the factory values.
     */
    public long recurringStep = 1;
    public long occurrenceNumber = 1;
    /**
     * Codes 1 to 4 select daily, weekly, monthly and yearly, the same ids used by the period popup
     * and updatePeriodTypeText.
     */
    public long periodType = 1;
    public long recurringEndType = 3; // 1=By occurrence no. , 2=To date , 3=Unlimited
    /**
     * Weekday numbers 1 to 7, matching the tags on imgDay1 to imgDay7. The weekday listener never
     * lets the list drop below one entry, and createBody seeds it when it arrives empty.
     */
    public ArrayList<Integer> selectedWeekDays;

    /**
     * View references bound in createBody; they stay null until onCreateView has run.
     */
    public SwitchButton swActive;
    public EditText txtRecurringStep;
    public TextView txtRecurringStartDate;
    public View vBoxFooter;
    public TextView txtPeriodType;
    public TextView txtRecurringStepTitle;
    public View vBoxWeekDays;
    public View vBoxOccurrenceNumber;
    public EditText txtOccurrenceNumber;
    public TextView txtRecurringEndType;
    public TextView txtRecurringEndDate;

    /**
     * Circles whose tags 1 to 7 tell weekDaysClickListener which day was tapped; the txtDay labels
     * below are recoloured together with them.
     */
    public ImageView imgDay1;
    public ImageView imgDay2;
    public ImageView imgDay3;
    public ImageView imgDay4;
    public ImageView imgDay5;
    public ImageView imgDay6;
    public ImageView imgDay7;

    public TextView txtDay1;
    public TextView txtDay2;
    public TextView txtDay3;
    public TextView txtDay4;
    public TextView txtDay5;
    public TextView txtDay6;
    public TextView txtDay7;

    /**
     * Inflates the layout through the activity's inflater with no parent, binds every view and
     * attaches the handlers. It then paints the initial period, end type and weekday state from
     * the fields, so a factory must have set those fields before the view is created.
     */
    private View createBody() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_schedule_selection, null);
        this.swActive = (SwitchButton) view.findViewById(R.id.swActive);
        this.txtPeriodType = (TextView) view.findViewById(R.id.txtPeriodType);
        this.txtRecurringStartDate = (TextView) view.findViewById(R.id.txtRecurringStartDate);
        this.txtRecurringStep = (EditText) view.findViewById(R.id.txtRecurringStep);
        this.txtRecurringStepTitle = (TextView) view.findViewById(R.id.txtRecurringStepTitle);
        this.vBoxOccurrenceNumber = view.findViewById(R.id.vBoxOccurrenceNumber);
        this.txtOccurrenceNumber = (EditText) view.findViewById(R.id.txtOccurrenceNumber);
        this.txtRecurringEndDate = (TextView) view.findViewById(R.id.txtRecurringEndDate);
        this.txtRecurringEndType = (TextView) view.findViewById(R.id.txtRecurringEndType);
        this.vBoxWeekDays = view.findViewById(R.id.vBoxWeekDays);
        this.imgDay1 = (ImageView) view.findViewById(R.id.imgDay1);
        this.imgDay2 = (ImageView) view.findViewById(R.id.imgDay2);
        this.imgDay3 = (ImageView) view.findViewById(R.id.imgDay3);
        this.imgDay4 = (ImageView) view.findViewById(R.id.imgDay4);
        this.imgDay5 = (ImageView) view.findViewById(R.id.imgDay5);
        this.imgDay6 = (ImageView) view.findViewById(R.id.imgDay6);
        this.imgDay7 = (ImageView) view.findViewById(R.id.imgDay7);
        this.txtDay1 = (TextView) view.findViewById(R.id.txtDay1);
        this.txtDay2 = (TextView) view.findViewById(R.id.txtDay2);
        this.txtDay3 = (TextView) view.findViewById(R.id.txtDay3);
        this.txtDay4 = (TextView) view.findViewById(R.id.txtDay4);
        this.txtDay5 = (TextView) view.findViewById(R.id.txtDay5);
        this.txtDay6 = (TextView) view.findViewById(R.id.txtDay6);
        this.txtDay7 = (TextView) view.findViewById(R.id.txtDay7);
        this.vBoxFooter = view.findViewById(R.id.vBoxFooter);


        // The footer tap is the only path to submitForm, which validates and may dismiss.
        this.vBoxFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        this.vBoxFooter.setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());

        // Both date labels share selectDate, which tells them apart by comparing the clicked view.
        this.txtRecurringStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(v);
            }
        });

        this.txtRecurringEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(v);
            }
        });

        // The tags are the weekday numbers stored in selectedWeekDays. weekDaysClickListener casts
        // them back to Integer, so they must stay boxed ints.
        this.imgDay1.setTag(1);
        this.imgDay2.setTag(2);
        this.imgDay3.setTag(3);
        this.imgDay4.setTag(4);
        this.imgDay5.setTag(5);
        this.imgDay6.setTag(6);
        this.imgDay7.setTag(7);

        this.imgDay1.setOnClickListener(weekDaysClickListener);
        this.imgDay2.setOnClickListener(weekDaysClickListener);
        this.imgDay3.setOnClickListener(weekDaysClickListener);
        this.imgDay4.setOnClickListener(weekDaysClickListener);
        this.imgDay5.setOnClickListener(weekDaysClickListener);
        this.imgDay6.setOnClickListener(weekDaysClickListener);
        this.imgDay7.setOnClickListener(weekDaysClickListener);

        this.txtPeriodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Action ids 1 to 4 are the periodType codes, so the chosen id goes straight into
                // updatePeriodTypeText.
                ActionItem optDaily = new ActionItem(1, ScheduleSelectionDialog.this.getString(R.string.date_period_style_daily));
                ActionItem optWeekly = new ActionItem(2, ScheduleSelectionDialog.this.getString(R.string.date_period_style_weekly));
                ActionItem optMonthly = new ActionItem(3, ScheduleSelectionDialog.this.getString(R.string.date_period_style_monthly));
                ActionItem optYearly = new ActionItem(4, ScheduleSelectionDialog.this.getString(R.string.date_period_style_yearly));

                QuickAction popup = new QuickAction(ScheduleSelectionDialog.this.getActivity(), 1, false);

                popup.addActionItem(optDaily);
                popup.addActionItem(optWeekly);
                popup.addActionItem(optMonthly);
                popup.addActionItem(optYearly);

                popup.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        updatePeriodTypeText(actionId);
                    }
                });

                popup.show(txtPeriodType);


            }
        });


        this.txtRecurringEndType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Action ids 1 to 3 match the recurringEndType codes handled by updateEndTypeText.
                ActionItem optByOccurrenceNumber = new ActionItem(1, ScheduleSelectionDialog.this.getString(R.string.exact_number_of_occurrence));
                ActionItem optTillDate = new ActionItem(2, ScheduleSelectionDialog.this.getString(R.string.recurring_till_date));
                ActionItem optUnlimited = new ActionItem(3, ScheduleSelectionDialog.this.getString(R.string.unlimited));

                QuickAction popup = new QuickAction(ScheduleSelectionDialog.this.getActivity(), 1, false);

                popup.addActionItem(optByOccurrenceNumber);
                popup.addActionItem(optTillDate);
                popup.addActionItem(optUnlimited);

                popup.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {

                        updateEndTypeText(actionId);

                    }
                });

                popup.show(txtRecurringEndType);


            }
        });


        // The list can arrive null or empty from getNewInstance; seeding it with today's getPersianWeekDay() value
        // gives the weekly view at least one day.
        if (this.selectedWeekDays == null)
            this.selectedWeekDays = new ArrayList<Integer>();

        if (this.selectedWeekDays.size() == 0) {
            PersianCalendar mPersianCalendar = new PersianCalendar();
            mPersianCalendar.setTimeInMillis(System.currentTimeMillis());
            // Appending the weekday to an empty string and parsing it back through NumberParser
            // yields the int stored in the list.
            this.selectedWeekDays.add(NumberParser.parseInt("" + mPersianCalendar.getPersianWeekDay()));

        }


        // This must run after the list is seeded, because the weekly case of updatePeriodTypeText
        // calls updateWeekDayCircles, which reads selectedWeekDays. The circles are redrawn again
        // below, so they are correct for every period type even while their strip is hidden.
        this.updatePeriodTypeText((int) this.periodType);
        this.updateEndTypeText((int) this.recurringEndType);
        this.updateWeekDayCircles();

        // The two numeric boxes get the digit typeface on top of the text style applied to the
        // whole tree.
        FontHelper.setViewTextStyleTypeFace(view);
        FontHelper.setViewDigitTypeFace(this.txtRecurringStep);
        FontHelper.setViewDigitTypeFace(this.txtOccurrenceNumber);
        return view;
    }

    /**
     * Builds a dialog with defaults: daily, starting now, step 1, unlimited end, one occurrence
     * and no end date. selectedWeekDays stays null and lastTimeOccurred stays 0, so createBody
     * seeds today's weekday and submitForm computes from the start date.
     */
    public static ScheduleSelectionDialog getNewInstance(int requestCode, ScheduleSelectionDialog.OnScheduleValueSelectionDialogResultListener onDialogResultListener) {
        ScheduleSelectionDialog dlg = new ScheduleSelectionDialog();
        dlg.setRequestCode(requestCode);
        dlg.mOnScheduleValueSelectionDialogResultListener = onDialogResultListener;

        dlg.periodType = 1;

        dlg.geStartDate = System.currentTimeMillis();
        dlg.faStartDate = new PersianCalendar();
        dlg.faStartDate.setTimeInMillis(dlg.geStartDate);

        dlg.recurringStep = 1;

        dlg.recurringEndType = 3;

        dlg.occurrenceNumber = 1;

        dlg.geEndDate = 0;
        dlg.faEndDate = new PersianCalendar();
        // The end calendar is pinned to epoch 0 to match geEndDate = 0, the not-set marker.
        dlg.faEndDate.setTimeInMillis(0);

        return dlg;
    }

    /**
     * Rebuilds the dialog from stored schedule values. A geEndDate of 0 leaves the end date unset,
     * and a null or empty weekday list is seeded later in createBody.
     */
    public static ScheduleSelectionDialog getNewInstance(int requestCode, ScheduleSelectionDialog.OnScheduleValueSelectionDialogResultListener onDialogResultListener,

                                                         long periodType,
                                                         long geStartDate,
                                                         long recurringStep,
                                                         long recurringEndType,
                                                         long occurrenceNumber,
                                                         long lastTimeOccurred,
                                                         long geEndDate, ArrayList<Integer> selectedWeekDays) {

        ScheduleSelectionDialog dlg = new ScheduleSelectionDialog();
        dlg.setRequestCode(requestCode);

        dlg.mOnScheduleValueSelectionDialogResultListener = onDialogResultListener;

        dlg.periodType = periodType;


        dlg.geStartDate = geStartDate;
        dlg.faStartDate = new PersianCalendar();
        dlg.faStartDate.setTimeInMillis(dlg.geStartDate);

        dlg.recurringStep = recurringStep;

        dlg.recurringEndType = recurringEndType;

        dlg.occurrenceNumber = occurrenceNumber;

        // A non-zero value makes submitForm search for the next occurrence from this time rather
        // than from the start date.
        dlg.lastTimeOccurred = lastTimeOccurred;

        dlg.geEndDate = geEndDate;
        dlg.faEndDate = new PersianCalendar();
        dlg.faEndDate.setTimeInMillis(dlg.geEndDate);

        // The field keeps the caller's list reference, so weekday taps in the dialog add to and
        // remove from that same list.
        dlg.selectedWeekDays = selectedWeekDays;

        return dlg;
    }


    /**
     * Called from onStart once the views exist. It fills the start and end date labels, re-applies
     * the period and end type, turns the schedule switch on, and puts the step into its box with
     * the whole text selected.
     */
    private void initComponentsValue() {

        PersianCalendar mPCStartDate = new PersianCalendar();
        mPCStartDate.setTimeInMillis(this.geStartDate);

        PersianCalendar mPCCurrentDate = new PersianCalendar();
        mPCCurrentDate.setTimeInMillis(System.currentTimeMillis());

        // Relative words replace the long date only within the same Persian year and month. Worked
        // example: with today on day 10, a start on day 10 reads today, day 11 reads tomorrow (11
        // - 1 == 10) and day 9 reads yesterday (9 + 1 == 10). A start on the first of next month
        // keeps its long date.
        String strStartDate = mPCStartDate.getPersianLongDate();
        boolean isThisYear = (mPCStartDate.getPersianYear() == mPCCurrentDate.getPersianYear());
        boolean isThisMonth = (mPCStartDate.getPersianMonth() == mPCCurrentDate.getPersianMonth());
        if (isThisYear && isThisMonth) {
            if (mPCStartDate.getPersianDay() == mPCCurrentDate.getPersianDay())
                strStartDate = getString(R.string.date_title_today);
            else if (mPCStartDate.getPersianDay() - 1 == mPCCurrentDate.getPersianDay())
                strStartDate = getString(R.string.date_title_tomorrow);
            else if (mPCStartDate.getPersianDay() + 1 == mPCCurrentDate.getPersianDay())
                strStartDate = getString(R.string.date_title_yesterday);
        }

        this.txtRecurringStartDate.setText(strStartDate);

        // The start calendar object is reused to format the end date; updateEndTypeText just below
        // writes this label again, showing the not-set string when geEndDate is 0.
        mPCStartDate.setTimeInMillis(this.geEndDate);
        this.txtRecurringEndDate.setText(mPCStartDate.getPersianLongDate());

        this.updatePeriodTypeText((int) this.periodType);


        this.updateEndTypeText((int) this.recurringEndType);


        // onStart runs each time the fragment starts, so the switch is turned back on and the step
        // box is reset from recurringStep every time.
        this.swActive.setChecked(true);
        this.txtRecurringStep.setText("" + this.recurringStep);
        this.txtRecurringStep.setSelection(0, this.txtRecurringStep.getText().length());

    }

    /**
     * Opens the date picker seeded from the calendar that belongs to the tapped label, and
     * installs a listener that writes the pick back into the matching fa and ge fields and their
     * label. Any other view returns without showing a picker.
     */
    private void selectDate(final View v) {

        DatePickerDialog.OnDateSetListener dateSetListener = null;

        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;

        if (v == this.txtRecurringStartDate) {

            // An unset start (a null calendar or millis 0) gets a fresh calendar, so the picker
            // has something to read its initial values from.
            if (this.faStartDate == null || this.geStartDate == 0)
                this.faStartDate = new PersianCalendar();

            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog dialog, int selectedYear, int selectedMonth, int selectedDay, int selectedHour, int selectedMinute) {

                    // Only the year, month and day are applied here; selectedHour and
                    // selectedMinute are not used.
                    faStartDate.setPersianDate(selectedYear, selectedMonth, selectedDay);

                    geStartDate = faStartDate.getTimeInMillis();

                    txtRecurringStartDate.setText(faStartDate.getPersianLongDate());

                }

                // Cancelling clears the start completely, so submitForm refuses to save until a
                // start date is picked again.
                @Override
                public void onDateSettingCanceled(DatePickerDialog dialog) {

                    geStartDate = 0;
                    faStartDate = null;

                    txtRecurringStartDate.setText("");

                }
            };

            year = this.faStartDate.getPersianYear();
            month = this.faStartDate.getPersianMonth();
            day = this.faStartDate.getPersianDay();
            hour = this.faStartDate.get(PersianCalendar.HOUR_OF_DAY);
            minute = this.faStartDate.get(PersianCalendar.MINUTE);
        } else if (v == this.txtRecurringEndDate) {

            if (this.faEndDate == null || this.geEndDate == 0)
                this.faEndDate = new PersianCalendar();

            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog dialog, int selectedYear, int selectedMonth, int selectedDay, int selectedHour, int selectedMinute) {

                    faEndDate.setPersianDate(selectedYear, selectedMonth, selectedDay);

                    geEndDate = faEndDate.getTimeInMillis();

                    txtRecurringEndDate.setText(faEndDate.getPersianLongDate());

                }

                // Unlike the start, the end calendar is kept and rewound to epoch 0, so faEndDate
                // stays non-null and only end type 2 then fails validation.
                @Override
                public void onDateSettingCanceled(DatePickerDialog dialog) {

                    geEndDate = 0;
                    faEndDate.setTimeInMillis(0);

                    txtRecurringEndDate.setText("");

                }
            };

            year = this.faEndDate.getPersianYear();
            month = this.faEndDate.getPersianMonth();
            day = this.faEndDate.getPersianDay();
            hour = this.faEndDate.get(PersianCalendar.HOUR_OF_DAY);
            minute = this.faEndDate.get(PersianCalendar.MINUTE);
        } else {
            return;
        }


        DatePickerDialog mBox = DatePickerDialog.newInstance(dateSetListener, FontHelper.getSystemTextStyleTypeFace(), year, month, day, hour, minute, true, 2, true);

        // Selectable range in Persian years
        mBox.setYearRange(1380, 1415);

        mBox.setVibrate(false);
        mBox.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        // The view id, as text, becomes the fragment tag, so the start and end pickers get
        // different tags.
        mBox.show(getActivity().getSupportFragmentManager(), "" + v.getId());
    }


    /**
     * Runs on a footer tap. Any failed check shows a warning snackbar and returns before dismiss,
     * leaving the dialog open for correction. A switched-off schedule skips all checks and reports
     * null.
     */
    private void submitForm() {

        if (swActive.isChecked()) {

            // The typed values are committed to the fields before validation, so they persist even
            // when a later check fails.
            this.recurringStep = NumberParser.parseLong(this.txtRecurringStep.getText().toString());
            this.occurrenceNumber = NumberParser.parseLong(this.txtOccurrenceNumber.getText().toString());

            if (this.faStartDate == null || this.geStartDate == 0) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_msg_from_date));
                return;
            }

            // An occurrence count is needed only for end type 1 and an end date only for type 2;
            // unlimited (3) skips both checks.
            if (this.recurringEndType == 1 && this.occurrenceNumber == 0) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_msg_recurring_occurence_number));
                return;
            }

            if (this.recurringEndType == 2 && (this.faEndDate == null || this.geEndDate == 0)) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_msg_recurring_end_date));
                return;
            }

            // Equal dates are rejected too. Worked example: a start of 1000 ms and an end of 1000
            // ms fail, because 1000 >= 1000.
            if (this.recurringEndType == 2 && this.geStartDate >= this.geEndDate) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_mag_from_date_is_bigger_than_to_date));
                return;
            }

            // A zero step is refused; this check comes after the date checks, so a missing start
            // date is reported first.
            if (this.recurringStep == 0) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_msg_recurring_step));
                return;
            }

            // The base for the next-occurrence search is the last firing time when there is one;
            // otherwise it is the start date, adjusted below for weekly schedules.
            long currentDate = this.lastTimeOccurred;
            if (this.lastTimeOccurred == 0) {
                PersianCalendar mPersianCalendar = new PersianCalendar();
                mPersianCalendar.setTimeInMillis(this.geStartDate);

                // if Weekly: move the calendar forward to the seventh day of the week
                if (this.periodType == 2) {
                    // Worked example: when getPersianWeekDay() is 3, diff is 4 and the date moves 4 days ahead;
                    // when it is 7 or more, diff is not positive and the date is left as is.
                    int diff = 7 - mPersianCalendar.getPersianWeekDay();
                    if (diff > 0) {
                        mPersianCalendar.addPersianDate(PersianCalendar.DATE, diff);
                    }
                }

                currentDate = mPersianCalendar.getTimeInMillis();
            }

            // RecurringHelper receives the period, step, chosen weekdays and base time. Its result
            // is checked against the end date only for end type 2.
            this.nexDateOccurrence = RecurringHelper.getNextDateFromSchedule(this.periodType, this.recurringStep, this.selectedWeekDays, currentDate);
            if (this.recurringEndType == 2 && this.nexDateOccurrence > geEndDate) {
                SnackBarHelper.showSnackOnUiThread(
                        UiHelper.getActivityRootView(getActivity()),
                        SnackBarHelper.SnackState.Warning,
                        getString(R.string.error_msg_next_occurrence_is_bigger_than_end_type_till_date));
                return;
            }

            // faStartDate is non-null here because of the first check, and faEndDate is never
            // nulled, so both can be formatted. RecurringStep is sent as the box's text object,
            // while the numeric codes go in as boxed longs and SelectedWeekDays as the list
            // itself.
            if (this.mOnScheduleValueSelectionDialogResultListener != null) {
                Map<String, Object> returnedValues = new HashMap<String, Object>();
                returnedValues.put("FaStartDate", this.faStartDate.getPersianLongDate());
                returnedValues.put("GeStartDate", this.geStartDate);

                returnedValues.put("FaEndDate", this.faEndDate.getPersianLongDate());
                returnedValues.put("GeEndDate", this.geEndDate);

                returnedValues.put("PeriodType", this.periodType);
                returnedValues.put("RecurringEndType", this.recurringEndType);
                returnedValues.put("RecurringStep", this.txtRecurringStep.getText());
                returnedValues.put("SelectedWeekDays", this.selectedWeekDays);
                returnedValues.put("OccurrenceNumber", this.occurrenceNumber);
                returnedValues.put("NextOccurringDate", this.nexDateOccurrence);

                this.mOnScheduleValueSelectionDialogResultListener.OnValueSelected(getRequestCode(), returnedValues);
            }

        } else {
            if (this.mOnScheduleValueSelectionDialogResultListener != null) {
                this.mOnScheduleValueSelectionDialogResultListener.OnValueSelected(getRequestCode(), null);
            }
        }

        // Reached after a successful report or when the switch is off; every validation failure
        // returns before this line.
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for a window without a title bar before any content is attached to the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Ignores the supplied inflater and container, because createBody does its own inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createBody();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * initComponentsValue needs the views bound in createBody, and onCreateView has already run by
     * the time onStart is called.
     */
    @Override
    public void onStart() {

        super.onStart();

        initComponentsValue();

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Stores the code first, so recurringEndType changes even for values outside 1 to 3, which
     * leave the visibilities as they were. Only the matching input is shown: the end date label
     * for 2, the occurrence box for 1, and neither for 3.
     */
    private void updateEndTypeText(int endType) {

        this.recurringEndType = endType;

        switch (endType) {
            case 1:
                //By occurrence No.
                this.txtRecurringEndType.setText(getString(R.string.exact_number_of_occurrence));
                this.txtRecurringEndDate.setVisibility(View.GONE);
                this.vBoxOccurrenceNumber.setVisibility(View.VISIBLE);

                break;
            case 2:
                //By date
                this.txtRecurringEndType.setText(getString(R.string.recurring_till_date));
                this.txtRecurringEndDate.setVisibility(View.VISIBLE);
                this.vBoxOccurrenceNumber.setVisibility(View.GONE);

                break;
            case 3:
                //Forever
                this.txtRecurringEndType.setText(getString(R.string.unlimited));
                this.txtRecurringEndDate.setVisibility(View.GONE);
                this.vBoxOccurrenceNumber.setVisibility(View.GONE);

                break;
        }

        // The end date label and the occurrence box are refreshed on every call, whatever the
        // type, so each switch of end type rewrites both from geEndDate and occurrenceNumber.
        // faEndDate is synced to geEndDate before it is formatted.
        if (this.geEndDate == 0)
            this.txtRecurringEndDate.setText(getString(R.string.setting_not_set));
        else {
            this.faEndDate.setTimeInMillis(this.geEndDate);
            this.txtRecurringEndDate.setText(this.faEndDate.getPersianLongDate());
        }

        this.txtOccurrenceNumber.setText(String.valueOf(this.occurrenceNumber));

    }

    /**
     * Stores the code and hides the weekday strip, then shows it again only for weekly (2) and
     * redraws the circles to match selectedWeekDays. The step title shows the unit of the chosen
     * period; any other code changes only the stored value and hides the strip.
     */
    private void updatePeriodTypeText(int periodType) {

        this.periodType = periodType;
        this.vBoxWeekDays.setVisibility(View.GONE);
        switch (periodType) {
            case 1:
                //Daily
                this.txtPeriodType.setText(getString(R.string.date_period_style_daily));
                this.txtRecurringStepTitle.setText(getString(R.string.date_day));

                break;
            case 2:
                //Weekly
                this.txtPeriodType.setText(getString(R.string.date_period_style_weekly));
                this.txtRecurringStepTitle.setText(getString(R.string.date_week));

                this.vBoxWeekDays.setVisibility(View.VISIBLE);
                this.updateWeekDayCircles();

                break;
            case 3:
                //Monthly
                this.txtPeriodType.setText(getString(R.string.date_period_style_monthly));
                this.txtRecurringStepTitle.setText(getString(R.string.date_month));

                break;
            case 4:
                //Yearly
                this.txtPeriodType.setText(getString(R.string.date_period_style_yearly));
                this.txtRecurringStepTitle.setText(getString(R.string.date_year));

                break;
        }

    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    /**
     * Toggles the tapped day in selectedWeekDays but never removes the last remaining day. Worked
     * example: with [3, 5], tapping 5 leaves [3], and tapping 3 after that does nothing.
     */
    public View.OnClickListener weekDaysClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Integer dayOfWeek = (Integer) v.getTag();

            if (selectedWeekDays.contains(dayOfWeek)) {
                if (selectedWeekDays.size() > 1) {
                    // dayOfWeek is an Integer, so this calls remove(Object) and deletes that
                    // value, not the element at that index.
                    selectedWeekDays.remove(dayOfWeek);
                }
            } else
                selectedWeekDays.add(dayOfWeek);

            updateWeekDayCircles();

        }
    };


    /**
     * Paints each of the seven days as a filled circle with white text when its number is in
     * selectedWeekDays, and otherwise as an outlined circle with dark text. selectedWeekDays must
     * not be null when this runs.
     */
    private void updateWeekDayCircles() {

        if (this.selectedWeekDays.contains(1)) {
            this.imgDay1.setImageResource(R.drawable.circle_filled_green);
            this.txtDay1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay1.setImageResource(R.drawable.circle_empty_green);
            this.txtDay1.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(2)) {
            this.imgDay2.setImageResource(R.drawable.circle_filled_green);
            this.txtDay2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay2.setImageResource(R.drawable.circle_empty_green);
            this.txtDay2.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(3)) {
            this.imgDay3.setImageResource(R.drawable.circle_filled_green);
            this.txtDay3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay3.setImageResource(R.drawable.circle_empty_green);
            this.txtDay3.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(4)) {
            this.imgDay4.setImageResource(R.drawable.circle_filled_green);
            this.txtDay4.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay4.setImageResource(R.drawable.circle_empty_green);
            this.txtDay4.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(5)) {
            this.imgDay5.setImageResource(R.drawable.circle_filled_green);
            this.txtDay5.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay5.setImageResource(R.drawable.circle_empty_green);
            this.txtDay5.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(6)) {
            this.imgDay6.setImageResource(R.drawable.circle_filled_green);
            this.txtDay6.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay6.setImageResource(R.drawable.circle_empty_green);
            this.txtDay6.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

        if (this.selectedWeekDays.contains(7)) {
            this.imgDay7.setImageResource(R.drawable.circle_filled_green);
            this.txtDay7.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            this.imgDay7.setImageResource(R.drawable.circle_empty_green);
            this.txtDay7.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
        }

    }


    /**
     * Receives the request code and either a map of the schedule values, keyed by names such as
     * GeStartDate and NextOccurringDate, or null when the schedule was switched off.
     */
    public interface OnScheduleValueSelectionDialogResultListener {

        void OnValueSelected(int requestCode, Object myObject);

    }
}
