/*
 * Computes the next date of a recurring transaction from its schedule, using a PersianCalendar set
 * to the previous date. Codes 1, 3 and 4 advance by recurrenceCount days, months or years, while
 * code 2 moves to the next listed weekday and ignores recurrenceCount.
 */
package com.pelrolio.personalaccounting.application.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import persian.calendar.PersianCalendar;

public class RecurringHelper {

    /**
     * Orders integers from largest to smallest; the weekday list is sorted with it.
     */
    public static  Comparator<Integer> comparator =  new Comparator<Integer>() {
        @Override
        public int compare(Integer n1, Integer n2) {
            return n2.compareTo(n1);
        }
    };
    public static long getNextDateFromSchedule(long recurrence, long recurrenceCount,
                                               ArrayList<Integer> recurrenceDay,
                                               long trxDate) {
        int calendarField = 0;
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(trxDate);

        if (recurrence == 1)
            calendarField = Calendar.DAY_OF_MONTH;
        else if (recurrence == 2) {
            // weekly: move to the next scheduled day of week, wrapping to the following week
            int nextDay, maxRecentness;
            // The caller's list is sorted in place, and an empty list makes Collections.max throw
            // NoSuchElementException.
            Collections.sort(recurrenceDay, comparator);
            maxRecentness=Collections.max(recurrenceDay);
            // When today's weekday equals the largest listed day, the else branch wraps to the
            // next week, so a date never maps to itself; with days {5} and weekday 5 it adds 7.
            if(calendar.getPersianWeekDay() < maxRecentness ){
                nextDay=calendar.getPersianWeekDay();
                // list is sorted descending, so scan from the end to find the nearest later day
                for(int i=recurrenceDay.size() - 1;i >= 0;i--){
                    if(recurrenceDay.get(i)> nextDay){
                        nextDay=recurrenceDay.get(i);
                        break;
                    }
                }
                calendar.addPersianDate(Calendar.DAY_OF_MONTH, nextDay-calendar.getPersianWeekDay());
            }else{
                nextDay=Collections.min(recurrenceDay);
                // For example, with days {2,5}, getPersianWeekDay()=3 picks 5 with offset 2. With 5 it wraps
                // to 2 with offset 7-5+2 = 4.
                calendar.addPersianDate(Calendar.DAY_OF_MONTH, 7-calendar.getPersianWeekDay() + nextDay);
            }
        }
        else if (recurrence == 3)
            calendarField = Calendar.MONTH;
        else if (recurrence == 4)
            calendarField = Calendar.YEAR;
        // The weekly branch has already moved the date, so only the other codes add
        // recurrenceCount here.
        if (recurrence != 2)
            calendar.addPersianDate(calendarField, (int) recurrenceCount);
        return calendar.getTimeInMillis();
    }
}
