package com.pelrolio.personalaccounting.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import persian.calendar.PersianCalendar;

/**
 * Base of the date view pagers: one page per period (day, week, month, year or one custom range)
 * between mFromDate and mToDate. Subclasses count the pages, title them and map positions to date
 * ranges; the page fragments come from the DateViewPagerSlideGetItem callback.
 */
public abstract class ViewPagerBaseAdapter extends FragmentStatePagerAdapter {

    public interface DateViewPagerSlideGetItem {
        Fragment onDatePageSlideGetItem(long fromDate, long toDate, int viewType, int maxItemCount, String title);
    }

    protected Context mContext;
    protected int mViewMode;
    protected int mItemsCount;
    protected PersianCalendar mFromDate;
    protected PersianCalendar mToDate;
    protected DateViewPagerSlideGetItem mGetItem;

    public ViewPagerBaseAdapter(FragmentManager fm, Context context, int viewMode, long fromDate, long toDate, DateViewPagerSlideGetItem getItem) {
        super(fm);
        mContext = context;
        mViewMode = viewMode;
        mFromDate = new PersianCalendar();
        mFromDate.setTimeInMillis(fromDate);
        mToDate = new PersianCalendar();
        mToDate.setTimeInMillis(toDate);
        mGetItem = getItem;
    }

    public abstract void calcItemsCount();

    public abstract int getItemPositionByDate(Long date);

    public abstract PersianCalendar[] getFilterDateByPosition(int position);

    @Override
    public int getCount() {
        return mItemsCount;
    }

    /**
     * The page runs from the start of its first day to the end of its last day, so a day page
     * (one instant as both ends) covers the whole day.
     */
    @Override
    public Fragment getItem(int position) {
        PersianCalendar[] range = getFilterDateByPosition(position);
        PersianCalendar from = new PersianCalendar(range[0].getTimeInMillis());
        PersianCalendar to = new PersianCalendar(range[range.length - 1].getTimeInMillis());
        from.setTimeOfDay(0, 0, 0, 0);
        to.setTimeOfDay(23, 59, 59, 999);
        CharSequence title = getPageTitle(position);
        return mGetItem.onDatePageSlideGetItem(from.getTimeInMillis(), to.getTimeInMillis(),
                mViewMode, mItemsCount, title == null ? "" : title.toString());
    }
}
