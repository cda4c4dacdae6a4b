/*
 * Base type for archive records read from the other app. It holds the action code, the raw amount
 * string, the row id and a yyyyMMddHHmm datetime string parsed into a PersianCalendar. Subclasses
 * fix the action in their constructor and supply a toString title. The action codes drive both the
 * DAO's table choice and the helper's group and account mapping. The nested comparators sort
 * records by the raw datetime string.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

import java.io.Serializable;
import java.util.Comparator;

import persian.calendar.PersianCalendar;

import unnamed.NumberParser;

public class ArchiveModel implements  Serializable {

    /**
     * Values 1..8 are what TejaratAppDAO loops over. Changing them or adding codes also changes
     * which provider tables are read.
     */
    public static final int ACTION_TRANSFER = 1;
    public static final int ACTION_PAY_BILL = 2;
    public static final int ACTION_PURCHASE_CHARGE = 3;
    public static final int ACTION_CHARITY = 4;
    public static final int ACTION_PAYA_TRANSFER = 5;
    public static final int ACTION_DEPOSIT = 6;
    public static final int ACTION_WITHDRAWAL = 7;
    public static final int ACTION_PAYMENT = 8;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_IMPORTED_TO_BUDGET = 1;

    /**
     * These fields are public and are assigned directly by the subclass constructors.
     */
    public int action;
    public String amount;
    public String datetime;
    /**
     * This is null when setDatetime got a string that is not 12 characters long.
     */
    public PersianCalendar calendar;
    private int id;
    private int userFlag;

    private String source;
    private boolean isSelected;

    private static final long serialVersionUID = 1L;

    public int getAction() {
        return action;
    }

    public String getAmount() {
        return amount;
    }

    public PersianCalendar getCalendar() {
        // A null calendar yields a new calendar for the current moment, and it is not stored, so
        // each call can return a different time.
        return calendar != null ? calendar : new PersianCalendar();
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDayOfMonth() {
        return getCalendar().getPersianDay() + "";
    }

    /**
     * Unlike getCalendar, this stores a fallback calendar if none exists. The today, tomorrow and
     * yesterday labels are only checked within the same year and month. For example, a record
     * dated the 31st of the previous month, viewed on the 1st, gets its weekday name rather than
     * "yesterday".
     */
    public String getDayOfWeek() {
        if (calendar == null) calendar = new PersianCalendar();
        String dayOfWeek = String.valueOf(calendar.getPersianWeekDayName());
        PersianCalendar currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        if (currentDate.get(PersianCalendar.YEAR) == calendar.get(PersianCalendar.YEAR) && currentDate.get(PersianCalendar.MONTH) == calendar.get(PersianCalendar.MONTH)) {
            if (currentDate.get(PersianCalendar.DAY_OF_MONTH) == calendar.get(PersianCalendar.DAY_OF_MONTH)) {
                dayOfWeek = NivoApplication.getAppContext().getResources().getString(R.string.date_title_today);
            } else if (currentDate.get(PersianCalendar.DAY_OF_MONTH) + 1 == calendar.get(PersianCalendar.DAY_OF_MONTH)) {
                dayOfWeek = NivoApplication.getAppContext().getResources().getString(R.string.date_title_tomorrow);
            } else if (currentDate.get(PersianCalendar.DAY_OF_MONTH) - 1 == calendar.get(PersianCalendar.DAY_OF_MONTH)) {
                dayOfWeek = NivoApplication.getAppContext().getResources().getString(R.string.date_title_yesterday);
            }
        }
        return dayOfWeek;
    }

    public int getId() {
        return id;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * Reads calendar directly, so it needs setDatetime to have received a 12-character value
     * first.
     */
    public String getMonthAndYear() {
        return calendar.getPersianMonthName() + " " + calendar.getPersianYear();
    }

    public String getSource() {
        return source;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    // datetime is expected as yyyyMMddHHmm
    public void setDatetime(String datetime) {
        // A calendar is created first so the parsed fields can be set on it. For example,
        // "139905071430" gives year 1399, month 5, day 7, hour 14 and minute 30, with seconds and
        // milliseconds set to 0.
        if (calendar == null) calendar = new PersianCalendar();

        this.datetime = datetime;
        // A wrong-length value is still kept in datetime, but calendar is cleared. Later
        // getCalendar calls then return "now".
        if (datetime.length() != 12) {
            calendar = null;
            return;
        }
        int year = NumberParser.parseInt(datetime.substring(0, 4));
        int month = NumberParser.parseInt(datetime.substring(4, 6));
        int day = NumberParser.parseInt(datetime.substring(6, 8));
        int hour = NumberParser.parseInt(datetime.substring(8, 10));
        int minute = NumberParser.parseInt(datetime.substring(10, 12));

        calendar.setTimeOfDay(hour, minute, 0, 0);
        calendar.setPersianDate(year, month, day);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    /**
     * Reverses the string comparison to sort newest first. Comparing the strings matches time
     * order only while every datetime has the same fixed 12-digit form.
     */
    public static class ArchiveModelDateTimeDescComparator implements Comparator<ArchiveModel> {

        @Override
        public int compare(ArchiveModel model1, ArchiveModel model2) {
            int result = model1.getDatetime().compareTo(model2.getDatetime());
            if (result == 0) return 0;
            else if (result > 0) return -1;
            else return 1;
        }
    }

    /**
     * Sorts oldest first by plain string order of the datetime values.
     */
    public static class ArchiveModelDateTimeAscComparator implements Comparator<ArchiveModel> {

        @Override
        public int compare(ArchiveModel model1, ArchiveModel model2) {
            return model1.getDatetime().compareTo(model2.getDatetime());
        }
    }
}
