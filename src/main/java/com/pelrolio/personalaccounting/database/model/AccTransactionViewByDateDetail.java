/*
 * Value holder whose eleven fields are set once in the constructor and then only read through
 * getters, with no checks or derivation of its own. Callers must supply the Persian date text and
 * its day, weekday, month name and year already formatted as strings, while the Gregorian date is
 * a long and the month an int.
 */
package com.pelrolio.personalaccounting.database.model;

/**
 * One detail row of the by-date transaction view: the account and reference it belongs to, its
 * date (Gregorian millis, Persian text and its parts, month number) and its amount.
 */
public class AccTransactionViewByDateDetail {

    private String mAccountId;
    private String mAccountGroupId;
    private String mGeneralReferenceId;
    private long mGeDate;
    private double mAmount;
    private String mFaDate;
    private String mDayOfMonth;
    private String mDayOfWeek;
    private String mMonthName;
    private String mYear;
    /**
     * Numeric month kept alongside the month-name text; nothing here checks that the two agree.
     */
    private int mMonth;

    /**
     * Every value is stored as given, including nulls and negative amounts.
     */
    public AccTransactionViewByDateDetail(String accountId, String accountGroupId, String generalReferenceId, long geDate,
                                          double amount, String faDate, String dayOfMonth, String dayOfWeek,
                                          String monthName, String year, int month) {
        mAccountId = accountId;
        mAccountGroupId = accountGroupId;
        mGeneralReferenceId = generalReferenceId;
        mGeDate = geDate;
        mAmount = amount;
        mFaDate = faDate;
        mDayOfMonth = dayOfMonth;
        mDayOfWeek = dayOfWeek;
        mMonthName = monthName;
        mYear = year;
        mMonth = month;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getAccountGroupId() {
        return mAccountGroupId;
    }

    public String getGeneralReferenceId() {
        return mGeneralReferenceId;
    }

    public long getGeDate() {
        return mGeDate;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getFaDate() {
        return mFaDate;
    }

    public String getDayOfMonth() {
        return mDayOfMonth;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public String getMonthName() {
        return mMonthName;
    }

    public String getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    /**
     * Debug form of date text, raw millis and amount separated by spaces, e.g. a date text, then
     * 1616000000000, then 2500.0.
     */
    @Override
    public String toString() {
        return getFaDate() + " " + getGeDate() + " " + getAmount();
    }
}
