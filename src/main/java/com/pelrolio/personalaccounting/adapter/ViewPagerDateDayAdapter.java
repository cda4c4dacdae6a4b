/*
 * Pages a date range one day per page. calcItemsCount counts the days between mFromDate and
 * mToDate, and getFilterDateByPosition offsets mFromDate by the page index in days.
 * getItemPositionByDate goes the other way, from a timestamp to an index. Titles show today,
 * tomorrow or yesterday for nearby days and the Persian short date otherwise.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;

import java.util.Calendar;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;

/**
 * Date View Pager Adpater
 *
 */
public class ViewPagerDateDayAdapter extends ViewPagerBaseAdapter {



    public ViewPagerDateDayAdapter(FragmentManager fm, Context context, int viewMode, Long fromDate, Long toDate, DateViewPagerSlideGetItem getItem) {
        super(fm, context, viewMode, fromDate, toDate, getItem);
          this.mViewMode = 1;
        calcItemsCount();
    }

    @Override
    public void calcItemsCount() {
        // A range that daysBetween reports as 7 days gives 7 pages, indexed 0 to 6.
        this.mItemsCount = DateRangeHelper.daysBetween(this.mFromDate.getTimeInMillis(), this.mToDate.getTimeInMillis());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PersianCalendar currentDate = new PersianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());

        PersianCalendar[] filterDateRange = getFilterDateByPosition(position);
        if (filterDateRange.length == 2) {
            PersianCalendar fromDate = filterDateRange[0];
            String name = "";
            // Inside the current month, the page's day of month is compared with today's: equal
            // gives today, one higher gives tomorrow and one lower gives yesterday.
            if (currentDate.get(Calendar.YEAR) == fromDate.get(Calendar.YEAR)
                    && currentDate.get(Calendar.MONTH) == fromDate.get(Calendar.MONTH) ) {
                //current year and month that date will be checked
                if (currentDate.get(Calendar.DAY_OF_MONTH) == fromDate.get(Calendar.DAY_OF_MONTH)) {
                    name = mContext.getResources().getString(R.string.date_title_today);
                } else if (currentDate.get(Calendar.DAY_OF_MONTH) + 1 == fromDate.get(Calendar.DAY_OF_MONTH)) {
                    name = mContext.getResources().getString(R.string.date_title_tomorrow);
                }
                else if (currentDate.get(Calendar.DAY_OF_MONTH) - 1 == fromDate.get(Calendar.DAY_OF_MONTH)){
                    name = mContext.getResources().getString(R.string.date_title_yesterday);
                }

            }

            if (name.trim().equals("")) {
                name = fromDate.getPersianShortDate();
            }
            return DateTextFormatter.format(name);
        }
        return "";
    }


    @Override
    public int getItemPositionByDate(Long date) {
        PersianCalendar itemDate = new PersianCalendar();
        itemDate.setTimeInMillis(date.longValue());
        // Both dates are moved to midnight so the time of day does not affect the day difference;
        // the call on the next step also changes mFromDate's stored time.
        itemDate.setTimeOfDay(0, 0, 0, 0);

        this.mFromDate.setTimeOfDay(0, 0, 0, 0);

        return DateRangeHelper.daysBetween(this.mFromDate.getTimeInMillis(), itemDate.getTimeInMillis());
    }

    @Override
    public PersianCalendar[] getFilterDateByPosition(int position) {
         PersianCalendar slideDate = new PersianCalendar();
        slideDate.setTimeInMillis(this.mFromDate.getTimeInMillis());
        slideDate.addPersianDate(Calendar.DAY_OF_MONTH, position);
        // Both elements are the same object, so the filter covers one day and editing one entry
        // edits the other; position 3 gives mFromDate plus 3 days.
        return new PersianCalendar[]{slideDate, slideDate};
    }
}
