// Stand-in for com.fourmob.datetimepicker.date.DatePickerDialog of the Persian date-time picker
// fork the app used (no registry serves it). Written from the app's callers: a DialogFragment with
// Persian year/month/day pickers (and hour/minute when asked) that hands the picked values to the
// OnDateSetListener. Months are 1-based Persian months, as persian.calendar.PersianCalendar uses.
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import persian.calendar.PersianCalendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day, int hourOfDay, int minute);

        void onDateSettingCanceled(DatePickerDialog dialog);
    }

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private OnDateSetListener listener;
    private Typeface typeface;
    private int year;
    private int month;
    private int day;
    private int hourOfDay;
    private int minute;
    private boolean vibrate;
    private int calendarMode;
    private boolean showTime;
    private int minYear = 1300;
    private int maxYear = 1500;
    private boolean resultSent;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public static DatePickerDialog newInstance(OnDateSetListener listener, Typeface typeface, int year, int month, int day,
                                               int hourOfDay, int minute, boolean vibrate, int calendarMode, boolean showTime) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.typeface = typeface;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.vibrate = vibrate;
        dialog.calendarMode = calendarMode;
        dialog.showTime = showTime;
        return dialog;
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, Typeface typeface, int year, int month, int day,
                                               int hourOfDay, int minute, int calendarMode, boolean showTime) {
        return newInstance(listener, typeface, year, month, day, hourOfDay, minute, true, calendarMode, showTime);
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);

        int lo = Math.min(minYear, year);
        int hi = Math.max(maxYear, year);
        yearPicker = picker(row, lo, hi, year, null);
        monthPicker = picker(row, 1, 12, Math.max(1, Math.min(12, month)), MONTH_NAMES);
        dayPicker = picker(row, 1, 31, 1, null);
        updateDayRange(day);
        NumberPicker.OnValueChangeListener dateChanged = (picker, oldVal, newVal) -> updateDayRange(dayPicker.getValue());
        yearPicker.setOnValueChangedListener(dateChanged);
        monthPicker.setOnValueChangedListener(dateChanged);
        if (showTime) {
            hourPicker = picker(row, 0, 23, Math.max(0, Math.min(23, hourOfDay)), null);
            minutePicker = picker(row, 0, 59, Math.max(0, Math.min(59, minute)), null);
        }

        return new AlertDialog.Builder(requireContext())
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, which) -> sendDate())
                .setNegativeButton(android.R.string.cancel, (d, which) -> sendCanceled())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendCanceled();
    }

    private NumberPicker picker(LinearLayout row, int min, int max, int value, String[] names) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (names != null) {
            picker.setDisplayedValues(names);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void updateDayRange(int wantedDay) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), 1);
        int length = calendar.getPersianMonthLength();
        dayPicker.setMaxValue(length);
        dayPicker.setValue(Math.max(1, Math.min(length, wantedDay)));
    }

    private void sendDate() {
        if (resultSent) {
            return;
        }
        resultSent = true;
        int hour = hourPicker != null ? hourPicker.getValue() : hourOfDay;
        int min = minutePicker != null ? minutePicker.getValue() : minute;
        if (listener != null) {
            listener.onDateSet(this, yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(), hour, min);
        }
    }

    private void sendCanceled() {
        if (resultSent) {
            return;
        }
        resultSent = true;
        if (listener != null) {
            listener.onDateSettingCanceled(this);
        }
    }
}
