/*
 * Builds a swipeable pager of monthly cheque screens over a fixed span of Persian calendar months.
 * getItem turns each page position into a year and month and creates a ChequeMainFragment whose
 * arguments carry that month, plus any view options set through setViewPeriod and setViewBy.
 * getPageTitle applies the same mapping and returns the month name with formatted year digits.
 * Both methods overwrite the shared persianCalendar field, so it holds whichever month was asked
 * for last.
 */
package com.pelrolio.personalaccounting.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelrolio.personalaccounting.mvvm.ui.tools.cheque.ChequeMainFragment;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import unnamed.DateTextFormatter;

public class ChequePagerAdapter extends FragmentStatePagerAdapter {

    public Fragment fragment;
    /**
     * -1 marks the option as unset, and getItem then leaves its key out of the fragment arguments.
     */
    public int viewPeriod = -1;
    public int viewBy = -1;
    public PersianCalendar persianCalendar = new PersianCalendar();

    public ChequePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A remainder of 0 is read as the twelfth month of the previous year: position 0 gives
        // month 12 of 1379, position 1 gives month 1 of 1380, and position 13 gives month 1 of
        // 1381.
        int month = position % 12;
        int year = (position / 12) + 1380;

        if (month == 0) {
            month = 12;
            year -= 1;
        }

        persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(year, month, 1);
        fragment = new ChequeMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year", persianCalendar.getPersianYear());
        bundle.putInt("month", persianCalendar.getPersianMonth());

        if (viewPeriod != -1) {
            bundle.putInt("viewPeriod", viewPeriod);
        }

        if (viewBy!= -1) {
            bundle.putInt("viewBy", viewBy);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // 240 pages cover twenty years; the last position, 239, is month 11 of 1399.
        return 240;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int month = position % 12;
        int year = (position / 12) + 1380;

        if (month == 0) {
            month = 12;
            year -= 1;
        }

        persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(year, month, 1);

        return persianCalendar.getPersianMonthName() + " " + DateTextFormatter.formatDigits(String.valueOf(persianCalendar.getPersianYear()));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void setViewPeriod(int viewPeriod) {
        this.viewPeriod = viewPeriod;
    }

    public void setViewBy(int viewBy) {
        this.viewBy = viewBy;
    }
}
