/*
 * Serializable summary row for one date: a total amount, a numeric date, a display date string,
 * and the day, weekday, month name, year and month number as separate parts, plus a month-view
 * flag. The constructor fills every field except that flag, which stays false until setIsMonthView
 * is called. getMonthAndYear joins the month name and year for use as a heading.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class AccTransactionViewByDateMaster  implements Serializable{
    private double mAmount;
    private String mDayOfMonth;
    private String mDayOfWeek;
    private String mFaDate;
    /**
     * Kept boxed, unlike the primitive constructor parameter, so getGeDate returns null only if
     * setGeDate is later given null.
     */
    private Long mGeDate;
    private String mMonthName;
    private String mYear;
    /**
     * Numeric month held beside the text month name; the two are set independently and nothing
     * here keeps them in step.
     */
    private int mMonth;

    private boolean mIsMonthView;

    public AccTransactionViewByDateMaster(long geDate, double amount, String faDate,
                                          String dayOfMonth, String dayOfWeek,
                                          String monthName, String year, int month) {
        setAmount(amount);
        setGeDate(geDate);
        setDayOfMonth(dayOfMonth);
        setDayOfWeek(dayOfWeek);
        setMonthName(monthName);
        setYear(year);
        setFaDate(faDate);
        setMonth(month);
    }

    public boolean IsMonthView() {
        return mIsMonthView;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getDayOfMonth() {
        return mDayOfMonth;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public String getFaDate() {
        return mFaDate;
    }

    public Long getGeDate() {
        return mGeDate;
    }

    public String getMonthName() {
        return mMonthName;
    }

    public int getMonth() {
        return mMonth;
    }

    public String getYear() {
        return mYear;
    }

    /**
     * Joins the two parts with one space; string concatenation renders a null part as the text
     * "null".
     */
    public String getMonthAndYear (){
        return getMonthName() + " " + getYear();
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setDayOfMonth(String dayOfMonth) {
        mDayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(String dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public void setFaDate(String faDate) {
        mFaDate = faDate;
    }

    public void setGeDate(Long geDate) {
        mGeDate = geDate;
    }

    public void setIsMonthView(boolean IsMonthView) {
        this.mIsMonthView = IsMonthView;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public void setMonthName(String monthName) {
        mMonthName = monthName;
    }

    public void setYear(String year) {
        mYear = year;
    }
}
