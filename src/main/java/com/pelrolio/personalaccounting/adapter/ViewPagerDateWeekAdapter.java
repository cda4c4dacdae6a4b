/*
 * Pages a date range one week per page, using DateRangeHelper to snap dates to Gregorian week
 * starts and ends. calcItemsCount counts weeks across the snapped range, and
 * getFilterDateByPosition builds a seven-day span from the snapped start of mFromDate.
 * getItemPositionByDate turns a timestamp into a week index the same way. Titles label this,
 * previous or next week relative to today, and otherwise show the span's two short dates.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;

/**
 * Date View Pager Adpater
 *
 */
public class ViewPagerDateWeekAdapter extends ViewPagerBaseAdapter {

    public ViewPagerDateWeekAdapter(FragmentManager fm, Context context, int viewMode,Long fromDate,Long toDate, DateViewPagerSlideGetItem getItem) {
        super(fm, context, viewMode, fromDate,toDate, getItem);
        this.mViewMode = 2;
        calcItemsCount();
    }

    @Override
    public void calcItemsCount() {
        // Equal start and end give no pages, before any week snapping is done.
        if (this.mFromDate.equals(this.mToDate)) {
            this.mItemsCount = 0;
            return;
        }
        GregorianCalendar fromDate = DateRangeHelper.toGregorianWeekStart(this.mFromDate);
        GregorianCalendar toDate = DateRangeHelper.toGregorianWeekEnd(this.mToDate);
        int days = DateRangeHelper.daysBetween(fromDate.getTimeInMillis(), toDate.getTimeInMillis());

        // Snapped ranges under 7 days give 0 pages. Otherwise 20 days, for example, gives 20 / 7 +
        // 1 = 3 pages, plus one more when mToDate equals the snapped end.
        if (days == 0 || days < 7) {
            this.mItemsCount = 0;
        } else {
            int weeks = (days / 7) + 1;
            if (this.mToDate.equals(toDate)) {
                weeks++;
            }
            this.mItemsCount = weeks;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PersianCalendar currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());

        PersianCalendar[] filterDateRange = getFilterDateByPosition(position);
        if (filterDateRange.length == 2) {
            PersianCalendar fromDate = filterDateRange[0];
            PersianCalendar toDate = filterDateRange[1];
            // Counts whole days from the page start to today. A value of 0..6 means this week,
            // 7..13 previous week and -6..-1 next week. Anything else shows the date range.
            int dayFarq = DateRangeHelper.daysBetween(fromDate.getTimeInMillis(), currentDate.getTimeInMillis());
            String n = "";

            if (dayFarq >= 0) {
                if (dayFarq < 7) {
                    n = mContext.getResources().getString(R.string.date_title_this_week);
                } else if (dayFarq < 14) {
                    n = mContext.getResources().getString(R.string.date_title_previous_week);
                }
            } else {
                //(dayFarq < 0)
                if (Math.abs(dayFarq) < 7) {
                    n = mContext.getResources().getString(R.string.date_title_next_week);
                }
            }

            if (n.trim().equals("")) {
                n = fromDate.getPersianShortDate() + " تا " + toDate.getPersianShortDate();
            }
            return DateTextFormatter.format(n);
        }
        return "";
    }


    @Override
    public int getItemPositionByDate(Long date) {
        PersianCalendar itemDate = new PersianCalendar();
        itemDate.setTimeInMillis(date);
        // Midnight truncation and week snapping put every day of one week on the same page.
        itemDate.setTimeOfDay(0, 0, 0, 0);

        GregorianCalendar viewFromDate = DateRangeHelper.toGregorianWeekStart(this.mFromDate);
        GregorianCalendar itemDayWeekStartDate = DateRangeHelper.toGregorianWeekStart(itemDate);

        int daysBetweenViewAndItem = DateRangeHelper.daysBetween(viewFromDate.getTimeInMillis(), itemDayWeekStartDate.getTimeInMillis());
        // Dates in or before the first week map to page 0; a week start 14 days after the view's
        // start gives 14 / 7 = 2.
        if (daysBetweenViewAndItem <= 0) {
            return 0;
        }
        return daysBetweenViewAndItem / 7;
    }

    @Override
    public PersianCalendar[] getFilterDateByPosition(int position) {
        PersianCalendar fromDate;
        PersianCalendar toDate;

        GregorianCalendar weekStart = DateRangeHelper.toGregorianWeekStart(this.mFromDate);
        // toDate is the snapped start plus 7 * position days, and fromDate is six days before it.
        // Position 0 runs from six days before the snapped start up to it, and position 2 covers
        // days 8 to 14 after it.
        int day_add = position * 7;
        fromDate = new PersianCalendar();
        fromDate.setTimeInMillis(weekStart.getTimeInMillis());
        fromDate.addPersianDate(Calendar.DAY_OF_MONTH, day_add - 6);


        toDate = new PersianCalendar();
        toDate.setTimeInMillis(weekStart.getTimeInMillis());
        toDate.addPersianDate(Calendar.DAY_OF_MONTH, day_add);

        return new PersianCalendar[]{fromDate, toDate};
    }

}
