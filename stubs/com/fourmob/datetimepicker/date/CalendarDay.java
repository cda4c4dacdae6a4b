// Stand-in for the day of the Persian date-time picker fork the app used (no registry serves it):
// a Persian year, 1-based month and day, as SimpleMonthView reports a tapped day.
package com.fourmob.datetimepicker.date;

public class CalendarDay {
    public int year;
    public int month;
    public int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
