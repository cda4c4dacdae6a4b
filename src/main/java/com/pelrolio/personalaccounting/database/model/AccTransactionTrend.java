/*
 * Holds one point of an income and expense trend, with the amounts and the date parts that label
 * it. All values are supplied by the caller: the net amount is stored as passed and is not worked
 * out from income and expense here. The class is Serializable, so it can be passed in serialized
 * form.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class AccTransactionTrend implements Serializable {
    private String mDayOfWeek;
    private String mDayOfMonth;
    private String mYear;
    private double mIncomeAmount;
    private double mExpenseAmount;
    private double mNetIncomeAmount;
    private String mMonthName;
    private String mFaDate;

    /**
     * netAmount is taken as given; nothing checks that it equals incomeAmount minus expenseAmount.
     */
    public AccTransactionTrend(double incomeAmount, double expenseAmount, double netAmount, String faDate,String dayOfMonth, String dayOfWeek, String monthName, String year) {
        this.setIncomeAmount(incomeAmount);
        this.setExpenseAmount(expenseAmount);
        this.setNetIncomeAmount(netAmount);
        this.mDayOfMonth = dayOfMonth;
        this.mDayOfWeek = dayOfWeek;
        this.setMonthName(monthName);
        this.setYear(year);
        this.mFaDate = faDate;

    }

    public String getDayOfMonth() {
        return mDayOfMonth;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public double getExpenseAmount() {
        return mExpenseAmount;
    }

    public String getFaDate() {
        return mFaDate;
    }

    public double getIncomeAmount() {
        return mIncomeAmount;
    }

    /**
     * Joins the two parts with one space, e.g. "May" and "2020" give "May 2020"; a null part
     * appears as "null".
     */
    public String getMonthAndYear() {
        return this.getMonthName() +" " + this.getYear();
    }

    public String getMonthName() {
        return mMonthName;
    }

    public double getNetIncomeAmount() {
        return mNetIncomeAmount;
    }

    public String getYear() {
        return mYear;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.mDayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.mDayOfWeek = dayOfWeek;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.mExpenseAmount = expenseAmount;
    }

    public void setFaDate(String faDate) {
        this.mFaDate = faDate;
    }

    public void setIncomeAmount(double incomeAmount) {
        this.mIncomeAmount = incomeAmount;
    }

    public void setMonthName(String monthName) {
        this.mMonthName = monthName;
    }

    public void setNetIncomeAmount(double netIncomeAmount) {
        this.mNetIncomeAmount = netIncomeAmount;
    }


    public void setYear(String year) {
        this.mYear = year;
    }

}
