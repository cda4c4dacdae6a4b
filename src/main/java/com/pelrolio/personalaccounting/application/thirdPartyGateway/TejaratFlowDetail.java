/*
 * Holds one flow entry whose fields Gson fills from the JSON keys named in SerializedName, or the
 * constructor sets directly, and turns its date and time strings into epoch milliseconds through a
 * Persian calendar. The text fields are only read back through getters, and the conversion result
 * is kept in the public calendar field.
 */
package com.pelrolio.personalaccounting.application.thirdPartyGateway;

import persian.calendar.PersianCalendar;

import com.google.gson.annotations.SerializedName;
import unnamed.NumberParser;

public class TejaratFlowDetail {
    @SerializedName("title")
    private String title;
    @SerializedName("amount")
    private long amount;
    @SerializedName("isCredit")
    private Boolean isCredit;
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;
    @SerializedName("description")
    private String description;
    /**
     * Filled on the first getGeDate call and reused after that. Since it is public, code that
     * replaces it changes what getGeDate returns.
     */
    public PersianCalendar calendar =null;

    public TejaratFlowDetail(String title, long amount, Boolean isCredit, String date, String time, String description) {
        this.title = title;
        this.amount = amount;
        this.isCredit = isCredit;
        this.date = date;
        this.time = time;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    /**
     * Boxed, so it stays null when no isCredit value was given. Unboxing a null result throws.
     */
    public Boolean getCredit() {
        return isCredit;
    }

    public long getAmount() {
        return amount;
    }

    public long getGeDate() {
        // Expects date as yyyyMMdd and time as HHmm, 12 digits in all. For example, date
        // "14020315" with time "0930" gives year 1402, month 3, day 15, 09:30, with seconds and
        // millis zeroed. The month goes to setPersianDate as parsed, with no offset applied. A
        // shorter string throws StringIndexOutOfBoundsException, and a null part becomes the text
        // "null" and fails the same way.
        if(calendar == null) {
            // date (yyyyMMdd) followed by time (HHmm)
            String d = getDate() + getTime();
            calendar = new PersianCalendar();
            int year = NumberParser.parseInt(d.substring(0, 4));
            int month = NumberParser.parseInt(d.substring(4, 6));
            int day = NumberParser.parseInt(d.substring(6, 8));
            int hour = NumberParser.parseInt(d.substring(8, 10));
            int min = NumberParser.parseInt(d.substring(10, 12));
            calendar.setTimeOfDay(hour, min, 0, 0);
            calendar.setPersianDate(year, month, day);
        }
        return calendar.getTimeInMillis();
    }


}
