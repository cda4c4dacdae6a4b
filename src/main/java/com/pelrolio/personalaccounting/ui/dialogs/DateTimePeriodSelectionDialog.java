/*
 * Shows a dialog where the user picks a start date and, depending on flags, an end date and times,
 * using Persian calendar values, and reports the chosen period as two epoch-millisecond values.
 * The getNewInstance factory stores the flags and the initial period. onCreateDialog then builds
 * the title, the body and the buttons, and createBody loads the period into mFromDate and mToDate
 * and hides views according to the flags. Tapping a date text opens a date picker whose callback
 * writes the pick back into the matching calendar and text view. onStart replaces the button
 * handlers so that the positive one checks the period, passes a new array to the listener with the
 * request code and dismisses. mFromDate and mToDate are created in createBody, so the pickers and
 * the positive button rely on onCreateDialog having run first.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.Calendar;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;

public class DateTimePeriodSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    public AppCompatActivity mContext;
    public PersianCalendar mFromDate;
    public PersianCalendar mToDate;
    private OnDateTimePeriodSelectionDialogResultListener mOnDateTimePeriodSelectionDialogResultListener;
    /**
     * Holds the initial period as {from, to} in milliseconds; createBody reads index 0 for the
     * start and index 1 only when the array has exactly two entries.
     */
    private long[] mSelectedDatesPeriod = new long[2];
    private int mRequestCode;
    private String mTitle;
    private boolean mShowTimePicker;
    private boolean mShowToDate;
    private boolean mIsShowingTimeInChoosingDates;
    public TextView txtFromDate;
    public TextView txtToDate;
    public TextView txtFromTime;
    public TextView txtToTime;
    public TextView txtFromDateSeparator;
    public TextView txtToDateSeparator;
    public TextView txtFromPeriodSeparator;
    public TextView txtToPeriodSeparator;

    /**
     * Inflates the layout, applies the font and click and touch listeners to the date and time
     * views, and seeds both calendars from mSelectedDatesPeriod before attaching the view to the
     * builder.
     */
    private void createBody(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View main_view = inflater.inflate(R.layout.dialog_date_selection, null);

        // Fresh calendars are made on each dialog build, so picks from an earlier build are
        // dropped and the stored period is reloaded below.
        mFromDate = new PersianCalendar();
        mToDate = new PersianCalendar();

        txtFromDate = main_view.findViewById(R.id.txtFromDate);
        txtFromTime = main_view.findViewById(R.id.txtFromTime);
        txtFromDateSeparator = main_view.findViewById(R.id.txtFromDateSeparator);

        txtToDate = main_view.findViewById(R.id.txtToDate);
        txtToTime = main_view.findViewById(R.id.txtToTime);
        txtToDateSeparator = main_view.findViewById(R.id.txtToDateSeparator);

        txtToPeriodSeparator = main_view.findViewById(R.id.txtToPeriodSeparator);
        txtFromPeriodSeparator = main_view.findViewById(R.id.txtFromPeriodSeparator);

        FontHelper.setViewTextStyleTypeFace(txtFromDate);
        FontHelper.setViewTextStyleTypeFace(txtFromTime);
        FontHelper.setViewTextStyleTypeFace(txtFromDateSeparator);

        FontHelper.setViewTextStyleTypeFace(txtToDate);
        FontHelper.setViewTextStyleTypeFace(txtToTime);
        FontHelper.setViewTextStyleTypeFace(txtToDateSeparator);

        FontHelper.setViewTextStyleTypeFace(txtFromPeriodSeparator);
        FontHelper.setViewTextStyleTypeFace(txtToPeriodSeparator);

        txtFromDate.setOnClickListener(this);
        txtFromTime.setOnClickListener(this);
        txtToDate.setOnClickListener(this);
        txtToTime.setOnClickListener(this);

        txtFromDate.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());
        txtFromTime.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());
        txtToDate.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());
        txtToTime.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());


        // Without the time picker, both time texts and their separators are hidden, while the
        // dates stay visible.
        if (!isShowTimePicker()) {
            txtToTime.setVisibility(View.GONE);
            txtFromTime.setVisibility(View.GONE);
            txtToDateSeparator.setVisibility(View.GONE);
            txtFromDateSeparator.setVisibility(View.GONE);
        }

        // Without an end date, every to-side view and both period separators are hidden, and
        // txtToTime is hidden whichever value the time flag has.
        if (!isShowToDate()) {
            txtFromPeriodSeparator.setVisibility(View.GONE);
            txtToPeriodSeparator.setVisibility(View.GONE);
            txtToDate.setVisibility(View.GONE);
            txtToTime.setVisibility(View.GONE);
            txtToDateSeparator.setVisibility(View.GONE);
        }

        if (mSelectedDatesPeriod.length > 0) {
            mFromDate.setTimeInMillis(mSelectedDatesPeriod[0]);
            txtFromDate.setText(mFromDate.getPersianShortDate());
            txtFromTime.setText(mFromDate.getShortTime());
        }


        if (mSelectedDatesPeriod.length == 2) {
            mToDate.setTimeInMillis(mSelectedDatesPeriod[1]);
            txtToDate.setText(mToDate.getPersianShortDate());
            txtToTime.setText(mToDate.getShortTime());
        }

        builder.setView(main_view);
    }

    /**
     * Both buttons get null listeners because onStart installs the real click handlers later.
     */
    private void createDialogButtons(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.dialog_select_button_title, null);
        builder.setNegativeButton(R.string.dialog_cancel_button_title, null);
    }

    private void createHeader(AlertDialog.Builder builder) {
        TextView title = new TextView(mContext);
        title.setText(getTitle());
        // getDimension returns a value already converted to pixels, so COMPLEX_UNIT_PX keeps the
        // size defined in the dimension resource instead of scaling it a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        title.setPadding(5, 15, 5, 5);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.dialog_title_color));
        FontHelper.setViewTextStyleTypeFace(title);
        builder.setCustomTitle(title);
    }

    /**
     * Configures a new dialog through its setters before it is shown; the setters only affect what
     * createBody and the click handlers read later.
     */
    public static DateTimePeriodSelectionDialog getNewInstance(int requestCode, String title, OnDateTimePeriodSelectionDialogResultListener
            onDateTimePeriodSelectionDialogResultListener, long[] selectedDatesPeriod, boolean showTimePicker,
                                                               boolean isShowingTimeInChoosingDates, boolean showToDate) {
        DateTimePeriodSelectionDialog dialog = new DateTimePeriodSelectionDialog();
        dialog.setRequestCode(requestCode);
        dialog.setTitle(title);
        dialog.setOnDateTimePeriodSelectionDialogResultListener(onDateTimePeriodSelectionDialogResultListener);
        dialog.setShowTimePicker(showTimePicker);
        dialog.setShowingTimeInChoosingDates(isShowingTimeInChoosingDates);
        dialog.setShowToDate(showToDate);

        // A null period defaults to {now, now}, so both pickers open on today's date.
        if (selectedDatesPeriod != null)
            dialog.setDatesPeriod(selectedDatesPeriod);
        else
            dialog.setDatesPeriod(new long[]{System.currentTimeMillis(), System.currentTimeMillis()});

        return dialog;
    }

    /**
     * Opens the date picker on the current start value; the picker's initial hour and minute are
     * those of mFromDate only when times are used, and 0:00 otherwise.
     */
    private void selectFromDate() {


        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {

                // Without times the start is pinned to midnight, so the period begins at the start
                // of the chosen day.
                if (mIsShowingTimeInChoosingDates)
                    mFromDate.setTimeOfDay(hour, minute, 0, 0);
                else
                    mFromDate.setTimeOfDay(0, 0, 0, 0);

                mFromDate.setPersianDate(year, monthOfYear, dayOfMonth);

                txtFromDate.setText(mFromDate.getPersianShortDate());


                txtFromTime.setText(hour + " : " + minute);
            }

            @Override
            public void onDateSettingCanceled(DatePickerDialog view) {

            }
        }, FontHelper.getSystemTextStyleTypeFace(), mFromDate.getPersianYear(),
                mFromDate.getPersianMonth(), mFromDate.getPersianDay(),
                mIsShowingTimeInChoosingDates ? mFromDate.get(Calendar.HOUR_OF_DAY) : 0,
                mIsShowingTimeInChoosingDates ? mFromDate.get(Calendar.MINUTE) : 0,
                true, 2, true);

        // The picker's years are limited to 1380 through 1415; these values are passed to
        // setPersianDate, so they are Persian calendar years.
        datePickerDialog.setYearRange(1380, 1415);
        datePickerDialog.setVibrate(false);
        datePickerDialog.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Mirrors selectFromDate for the end value, except that without times it opens at 23:59 and
     * sets the end of day.
     */
    private void selectToDate() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                // Without times the end is pinned to 23:59:59, so a one-day period with the same
                // start and end date still runs from midnight through that day's last second.
                if (mIsShowingTimeInChoosingDates)
                    mToDate.setTimeOfDay(hour, minute, 0, 0);
                else
                    mToDate.setTimeOfDay(23, 59, 59, 0);

                mToDate.setPersianDate(year, monthOfYear, dayOfMonth);
                txtToDate.setText(mToDate.getPersianShortDate());

                txtToTime.setText(hour + " : " + minute);
            }

            @Override
            public void onDateSettingCanceled(DatePickerDialog view) {

            }
        }, FontHelper.getSystemTextStyleTypeFace(), mToDate.getPersianYear(), mToDate.getPersianMonth(), mToDate.getPersianDay(),
                mIsShowingTimeInChoosingDates ? mToDate.get(Calendar.HOUR_OF_DAY) : 23,
                mIsShowingTimeInChoosingDates ? mToDate.get(Calendar.MINUTE) : 59,
                true, 2, true);

        datePickerDialog.setYearRange(1380, 1415);
        datePickerDialog.setVibrate(false);
        datePickerDialog.setTypeface(FontHelper.getSystemTextStyleTypeFace());
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Returns the array given at setup; the period the user picks is sent only through
     * OnPeriodSelected.
     */
    public long[] getDatesPeriod() {
        return mSelectedDatesPeriod;
    }

    public OnDateTimePeriodSelectionDialogResultListener getOnYesNoDialogResultListener() {
        return mOnDateTimePeriodSelectionDialogResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowTimePicker() {
        return mShowTimePicker;
    }

    public boolean isShowToDate() {
        return mShowToDate;
    }

    public boolean isShowingTimeInChoosingDates() {
        return mIsShowingTimeInChoosingDates;
    }

    /**
     * Stores the host as an AppCompatActivity, which createHeader and onCreateDialog use as the
     * context. A host of any other type fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mContext = (AppCompatActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogCompleteResult");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Views are matched by reference, so only the two date texts open a picker.
     */
    @Override
    public void onClick(View v) {

        if (v == txtFromDate)
            selectFromDate();
        else if (v == txtToDate)
            selectToDate();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        createHeader(builder);
        createBody(builder);
        createDialogButtons(builder);

        final Dialog dialog = builder.create();
        // Sets the fade animation on the window attributes before the dialog is shown, so it also
        // applies when the dialog first opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // The buttons exist only once the dialog is shown, so their text size and font are
            // applied here rather than in createDialogButtons.
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;

                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(positiveButton);

                positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(positiveButton);
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // Button listeners are replaced here so the dialog stays open when the period is invalid
            Button okButton = d.getButton(Dialog.BUTTON_POSITIVE);
            // Replaces the default button handling, so the dialog closes only through the dismiss
            // calls below.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the whole-day bounds again because the calendars may still hold the
                    // setup times. With the default {now, now} and no picks, start and end would
                    // be equal; after this step they are 00:00:00 and 23:59:59 of today.
                    if (!mIsShowingTimeInChoosingDates) {
                        mFromDate.setTimeOfDay(0, 0, 0, 0);
                        mToDate.setTimeOfDay(23, 59, 59, 0);
                    }
                    long fromDateTime = mFromDate.getTimeInMillis();
                    long toDateTime = mToDate.getTimeInMillis();


                    // The order check runs only when the end date is shown; otherwise the end
                    // value is passed on unchecked. On failure the method returns before dismiss,
                    // so the user can correct the dates.
                    if (toDateTime < fromDateTime && isShowToDate()) {
                        View view = UiHelper.getActivityRootView(getActivity());
                        SnackBarHelper.showSnack(view, SnackBarHelper.SnackState.Error, "تاریخ انتها از تاریخ ابتدا کوچکتر است.");
                        return;
                    }

                    // A new array is built, so the listener never gets the array held in
                    // mSelectedDatesPeriod.
                    long[] selectedPeriod = new long[]{fromDateTime, toDateTime};
                    if (mOnDateTimePeriodSelectionDialogResultListener != null)
                        mOnDateTimePeriodSelectionDialogResultListener.OnPeriodSelected(mRequestCode, selectedPeriod);
                    dismiss();
                }
            });

            // The negative handler reports a cancel with the request code and then dismisses;
            // OnCancelDialog is called from nowhere else in this class.
            okButton = d.getButton(Dialog.BUTTON_NEGATIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDateTimePeriodSelectionDialogResultListener != null)
                        mOnDateTimePeriodSelectionDialogResultListener.OnCancelDialog(getRequestCode());
                    dismiss();
                }
            });

        }
    }

    /**
     * Stores the reference as given; only the next createBody reads it.
     */
    public void setDatesPeriod(long[] selectedDatesPeriod) {
        this.mSelectedDatesPeriod = selectedDatesPeriod;
    }

    public void setOnDateTimePeriodSelectionDialogResultListener(OnDateTimePeriodSelectionDialogResultListener onYesNoDialogResultListener) {
        this.mOnDateTimePeriodSelectionDialogResultListener = onYesNoDialogResultListener;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setShowTimePicker(boolean showTimePicker) {
        this.mShowTimePicker = showTimePicker;
    }

    public void setShowToDate(boolean showToDate) {
        this.mShowToDate = showToDate;
    }

    public void setShowingTimeInChoosingDates(boolean isShowingTimeInChoosingDates) {
        this.mIsShowingTimeInChoosingDates = isShowingTimeInChoosingDates;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    /**
     * Callback for the dialog's result. The request code lets one listener tell several dialogs
     * apart. OnPeriodSelected receives {from, to} in milliseconds, and OnCancelDialog is sent when
     * the negative button is pressed.
     */
    public interface OnDateTimePeriodSelectionDialogResultListener {
        void OnPeriodSelected(int requestCode, long[] selectedPeriod);

        void OnCancelDialog(int requestCode);
    }

}
