/*
 * Shows a whole date range as a single pager page. The page count is fixed at 1, and the filter
 * for that page is the adapter's full mFromDate to mToDate. The title is the caller's text or,
 * when that text is blank, the formatted start and end short dates joined by a separator.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import persian.calendar.PersianCalendar;

import unnamed.DateTextFormatter;

/**
 * Date View Pager Adpater
 *
 */
public class ViewPagerDateCustomAdapter extends ViewPagerBaseAdapter {

    public String mTitleText;
    public ViewPagerDateCustomAdapter(FragmentManager fm, Context context, int viewMode, long fromDate, long toDate,String title, DateViewPagerSlideGetItem getItem) {
        super(fm, context, viewMode, fromDate, toDate, getItem);
        this.mTitleText = title;
        this.mViewMode = 7;
        calcItemsCount();
    }

    @Override
    public void calcItemsCount() {
        this.mItemsCount = 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title throws NullPointerException here; blank or whitespace-only text falls back
        // to the date range.
        if (mTitleText.trim().equals("")){
            return DateTextFormatter.format(mFromDate.getPersianShortDate() + " تا " + mToDate.getPersianShortDate());
        }else{
            return mTitleText;
        }

    }

    @Override
    public int getItemPositionByDate(Long date) {
        return 0;//now at ViewPagerCustomAdapter it has only  one page
 }

    @Override
    public PersianCalendar[] getFilterDateByPosition(int position) {
        // Returns the adapter's own calendar objects, so changing the returned entries changes the
        // stored range.
        return new PersianCalendar[]{mFromDate, mToDate};
    }

}
