/*
 * Turns x-axis values into Persian "month year" labels. Each value is subtracted from monthRange,
 * and the result goes to DateRangeHelper.getMonthCalendars. Only the first calendar it returns is
 * used. Every call overwrites the public fields, so they always hold the parts of the most
 * recently formatted label.
 */
package com.pelrolio.personalaccounting.application.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class MonthValueFormatter extends ValueFormatter {

    public String monthName;
    public String yearName;
    private int monthRange;
    private int yearNumber;
    public PersianCalendar persianCalendar2 = new PersianCalendar();
    private BarLineChartBase<?> barChart;
    public PersianCalendar[] persianCalendar;

    public MonthValueFormatter(BarLineChartBase<?> barChart, int monthRange) {
        super();
        this.barChart = barChart;
        this.monthRange = monthRange;
    }

    @Override
    public String getFormattedValue(float value) {
        // The float is cast to int, which truncates it. With monthRange 12 and value 3.7, the
        // argument is 12 - 3 = 9.
        persianCalendar = DateRangeHelper.getMonthCalendars(monthRange - (int) value);
        monthName = persianCalendar[0].getPersianMonthName();
        yearNumber = persianCalendar[0].getPersianYear();
        yearName = DateTextFormatter.formatText(String.valueOf(yearNumber));
        return monthName + " " + yearName;
    }

    /**
     * Changes only the labels formatted after this call; labels already drawn keep their text
     * until the chart asks for them again.
     */
    public void setMonthRange(int monthRange) {
        this.monthRange = monthRange;
    }
}
