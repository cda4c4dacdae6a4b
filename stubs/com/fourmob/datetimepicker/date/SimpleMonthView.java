// Stand-in for the month view of the Persian date-time picker fork the app used (no registry serves
// it). Written from the app's callers: draws one Persian month (title, week-day row, day grid from
// Saturday, right to left), marks the selected day and the pinned colours of each day, and reports
// a tapped day to its OnDayClickListener.
package com.fourmob.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

public class SimpleMonthView extends View {

    public interface OnMonthTitleListener {
        void onMonthTitle(String title, PersianCalendar month);
    }

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, CalendarDay day);
    }

    private static final String[] WEEK_DAYS = {"ش", "ی", "د", "س", "چ", "پ", "ج"};
    private static final int[] PIN_COLORS = {Color.rgb(33, 150, 243), Color.rgb(76, 175, 80), Color.rgb(244, 67, 54)};

    private final OnMonthTitleListener titleListener;
    private OnDayClickListener dayClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year;
    private int month;
    private int selectedDay;
    private int firstColumn;
    private int monthLength = 30;
    private Map<Integer, String> pinedColors = new HashMap<>();
    private String title = "";

    public SimpleMonthView(Context context, OnMonthTitleListener titleListener) {
        super(context);
        this.titleListener = titleListener;
        PersianCalendar today = new PersianCalendar();
        setMonth(today.getPersianYear(), today.getPersianMonth());
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        PersianCalendar today = new PersianCalendar();
        Integer y = params.get("year");
        Integer m = params.get("month");
        Integer d = params.get("selected_day");
        setMonth(y != null ? y : today.getPersianYear(), m != null ? m : today.getPersianMonth());
        selectedDay = d != null ? d : 0;
        requestLayout();
    }

    public void setPinedColors(Map<Integer, String> pinedColors) {
        this.pinedColors = pinedColors != null ? pinedColors : new HashMap<>();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    private void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        PersianCalendar first = new PersianCalendar();
        first.setPersianDate(year, month, 1);
        firstColumn = first.getPersianWeekDay() - 1;
        monthLength = first.getPersianMonthLength();
        title = first.getPersianMonthName() + " " + year;
        if (titleListener != null) {
            titleListener.onMonthTitle(title, first);
        }
    }

    private int rows() {
        return (firstColumn + monthLength + 6) / 7;
    }

    private float rowHeight() {
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (rowHeight() * (rows() + 2)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        Typeface typeface = CalendarStyle.boldTypeface;
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rowHeight * 0.4f);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(title, getWidth() / 2f, rowHeight * 0.65f, paint);
        for (int c = 0; c < 7; c++) {
            canvas.drawText(WEEK_DAYS[c], columnCenter(c, cellWidth), rowHeight * 1.65f, paint);
        }
        for (int day = 1; day <= monthLength; day++) {
            int cell = firstColumn + day - 1;
            float cx = columnCenter(cell % 7, cellWidth);
            float cy = rowHeight * (2 + cell / 7) + rowHeight / 2f;
            if (day == selectedDay) {
                paint.setColor(Color.LTGRAY);
                canvas.drawCircle(cx, cy, rowHeight * 0.45f, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3f, paint);
            String pins = pinedColors.get(day);
            if (pins != null) {
                for (int i = 0; i < pins.length(); i++) {
                    int code = pins.charAt(i) - '1';
                    if (code >= 0 && code < PIN_COLORS.length) {
                        paint.setColor(PIN_COLORS[code]);
                        canvas.drawCircle(cx + (i - 1) * rowHeight * 0.15f, cy + rowHeight * 0.35f, rowHeight * 0.05f, paint);
                    }
                }
            }
        }
    }

    private float columnCenter(int column, float cellWidth) {
        return getWidth() - (column + 0.5f) * cellWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() / rowHeight()) - 2;
            int column = (int) ((getWidth() - event.getX()) / (getWidth() / 7f));
            int day = row * 7 + column - firstColumn + 1;
            if (row >= 0 && column >= 0 && column < 7 && day >= 1 && day <= monthLength) {
                selectedDay = day;
                invalidate();
                if (dayClickListener != null) {
                    dayClickListener.onDayClick(this, new CalendarDay(year, month, day));
                }
                return true;
            }
        }
        return true;
    }
}
