/*
 * Pages a date range one Persian month per page. calcItemsCount turns the year and month
 * difference between mFromDate and mToDate into a month count. getFilterDateByPosition moves from
 * mFromDate's month by the page index and returns that month's first and last day, and
 * getItemPositionByDate inverts the same arithmetic for a timestamp. Titles use this, next or
 * previous month relative to today, and otherwise the month name and year.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;

import java.util.Calendar;

import persian.calendar.PersianCalendar;

import unnamed.DateTextFormatter;

/**
 * Date View Pager Adpater
 *
 */
public class ViewPagerDateMonthAdapter extends ViewPagerBaseAdapter {

    public ViewPagerDateMonthAdapter(FragmentManager fm, Context context, int viewMode,Long fromDate,Long toDate,DateViewPagerSlideGetItem getItem) {
        super(fm, context, viewMode, fromDate,toDate, getItem);
          this.mViewMode = 3;
        calcItemsCount();
    }

    @Override
    public void calcItemsCount() {
        // From month 11 of 1401 to month 2 of 1402 gives 12 * 1 + 2 - 11 = 3 pages.
        this.mItemsCount = 12 * (this.mToDate.getPersianYear() - this.mFromDate.getPersianYear()) + this.mToDate.getPersianMonth() - this.mFromDate.getPersianMonth();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PersianCalendar currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());

        PersianCalendar[] filterDateRange = getFilterDateByPosition(position);

        if (filterDateRange.length == 2) {
            PersianCalendar fromDate = filterDateRange[0];
            PersianCalendar toDate = filterDateRange[1];
            int year = currentDate.getPersianYear();
            int month = currentDate.getPersianMonth();
            // Neighbour months wrap across years: in month 12 the next month is 1 of year + 1, and
            // in month 1 the previous month is 12 of year - 1.
            int currentMonthNextIndex = currentDate.getPersianMonth() + 1;
            int currentMonthPreviousIndex = currentDate.getPersianMonth() - 1;
            int currentMonthNextYear = year;
            int currentMonthPreviousYear = year;
            if (currentMonthNextIndex == 13) {
                currentMonthNextIndex = 1;
                currentMonthNextYear = year + 1;
            }
            if (currentMonthPreviousIndex == 0) {
                currentMonthPreviousIndex = 12;
                currentMonthPreviousYear = year - 1;
            }
            String name = "";
            // Relative labels are given when the page's year and month match the labelled month.
            if (year == fromDate.getPersianYear() && month == fromDate.getPersianMonth()) {
                name = mContext.getResources().getString(R.string.date_title_this_month);
            } else if (currentMonthNextYear == fromDate.getPersianYear() && currentMonthNextIndex == fromDate.getPersianMonth()) {
                name = mContext.getResources().getString(R.string.date_title_next_month);
            } else if (currentMonthPreviousYear == fromDate.getPersianYear() && currentMonthPreviousIndex == fromDate.getPersianMonth()) {
                name = mContext.getResources().getString(R.string.date_title_previous_month);
            }
            if (name.trim().equals("")) {
                // toDate lies in the same month as fromDate, so its year is the page's year.
                name = fromDate.getPersianMonthName() + " " + toDate.getPersianYear();
            }
            return DateTextFormatter.format(name);
        }
        return "";
    }

    @Override
    public int getItemPositionByDate(Long date) {
        PersianCalendar currentDate = new PersianCalendar();
        // A null date leaves the calendar at whatever time new PersianCalendar() gives it.
        if (date != null) {
            currentDate.setTimeInMillis(date);
        }
        // With mFromDate in month 11 of 1401 and a date in month 3 of 1402, this gives 12 + 3 - 11
        // = 4.
        return ((currentDate.getPersianYear() - this.mFromDate.getPersianYear()) * 12 + currentDate.getPersianMonth() - this.mFromDate.getPersianMonth());
    }

    @Override
    public PersianCalendar[] getFilterDateByPosition(int position) {
              PersianCalendar slideDate = new PersianCalendar(this.mFromDate.getTimeInMillis());
         // Anchoring on day 15, which every Persian month has, keeps the month addition from
         // running past the end of a shorter month.
         slideDate.setPersianDate(slideDate.getPersianYear(), slideDate.getPersianMonth(), 15);
        slideDate.addPersianDate(Calendar.MONTH, position);
        PersianCalendar fromDate = new PersianCalendar(slideDate.getTimeInMillis());
        PersianCalendar toDate = new PersianCalendar(slideDate.getTimeInMillis());
        // The first and last day are set on copies of the shifted date, giving a filter from the
        // start of day 1 to the end of the month's last day.
        fromDate.setTimeOfDay(0, 0, 0, 1);
        fromDate.setPersianDate(slideDate.getPersianYear(), slideDate.getPersianMonth(), 1);
        toDate.setTimeOfDay(23, 59, 59, 1);
        toDate.setPersianDate(slideDate.getPersianYear(), slideDate.getPersianMonth(), toDate.getPersianMonthLength());
        return new PersianCalendar[]{fromDate, toDate};
    }
}
