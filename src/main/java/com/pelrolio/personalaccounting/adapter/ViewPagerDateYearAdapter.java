/*
 * Pages a date range one Persian year per page. calcItemsCount is the difference between the end
 * and start years, and getFilterDateByPosition shifts mFromDate by the page index in years and
 * spans from month 1 day 1 to month 12 of that year. getItemPositionByDate returns a timestamp's
 * year offset from mFromDate. Titles say this, next or previous year relative to today, and
 * otherwise show the span's short dates.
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
public class ViewPagerDateYearAdapter extends ViewPagerBaseAdapter {



    public ViewPagerDateYearAdapter(FragmentManager fm, Context context, int viewMode,Long fromDate,Long toDate, DateViewPagerSlideGetItem getItem) {
        super(fm, context, viewMode, fromDate,toDate, getItem);
         this.mViewMode = 5;
        calcItemsCount();
    }

    @Override
    public void calcItemsCount() {
        // A start in 1400 and an end in 1403 give 3 pages; two dates in the same year give 0.
        this.mItemsCount = this.mToDate.getPersianYear() - this.mFromDate.getPersianYear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PersianCalendar currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());

        PersianCalendar[] filterDateRange = getFilterDateByPosition(position);

        if (filterDateRange.length == 2) {
            PersianCalendar fromDate = filterDateRange[0];
            PersianCalendar toDate = filterDateRange[1];
            String name = "";

            if (currentDate.getPersianYear() == fromDate.getPersianYear()) {
                name = mContext.getResources().getString(R.string.date_title_this_year);
            } else if (currentDate.getPersianYear() + 1 == fromDate.getPersianYear()) {
                name = mContext.getResources().getString(R.string.date_title_next_year);
            } else if (currentDate.getPersianYear() - 1 == fromDate.getPersianYear()) {
                name = mContext.getResources().getString(R.string.date_title_previous_year);
            }

            if (name.trim().equals("")) {
                name = fromDate.getPersianShortDate() + " تا " + toDate.getPersianShortDate();
            }
            return DateTextFormatter.format(name);
        }
        return "";
    }

    @Override
    public int getItemPositionByDate(Long date) {
        PersianCalendar itemDate = new PersianCalendar();
        itemDate.setTimeInMillis(date.longValue());
        itemDate.setTimeOfDay(0, 0, 0, 0);

        // With mFromDate in 1400, a date in 1402 gives page 2; a date before mFromDate's year
        // gives a negative index.
        return (itemDate.getPersianYear() - this.mFromDate.getPersianYear());

    }

    @Override
    public PersianCalendar[] getFilterDateByPosition(int position) {
        PersianCalendar fromDate = new PersianCalendar();
        PersianCalendar toDate = new PersianCalendar();

        fromDate.setTimeInMillis(this.mFromDate.getTimeInMillis());
        // The year is shifted on copies of mFromDate before the month and day are overwritten, so
        // only the start date's year decides the span.
        fromDate.addPersianDate(Calendar.YEAR, position);

        toDate.setTimeInMillis(this.mFromDate.getTimeInMillis());
        toDate.addPersianDate(Calendar.YEAR, position);

        fromDate.setPersianDate(fromDate.getPersianYear(), 1, 1);
        toDate.setPersianDate(toDate.getPersianYear(), 12, toDate.getPersianMonthLength());

        return new PersianCalendar[]{fromDate, toDate};
    }

}
