/*
 * Serves a list of fragments with titles to a pager: getItem, getCount and getPageTitle all read
 * mFragmentItems, which holds fragment and title pairs.
 */
package com.pelrolio.personalaccounting.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.database.model.PagerFragmentItemHolder;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerSimpleAdapter extends FragmentPagerAdapter {

    private List<PagerFragmentItemHolder> mFragmentItems = new ArrayList<>();

    public ViewPagerSimpleAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentItems.get(position).getFragmentItem();
    }

    @Override
    public int getCount() {
        return mFragmentItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentItems.get(position).getTitle();
    }

    /**
     * Returns the live list, so a caller that adds to it changes what the pager reports.
     */
    public List<PagerFragmentItemHolder> getFragmentList() {
        if (mFragmentItems == null) {
            mFragmentItems = new ArrayList<>();
        }
        return mFragmentItems;
    }

    public void setFragmentList(List<PagerFragmentItemHolder> fragmentList) {
        // Copies the given entries into the existing list rather than keeping the caller's list; a
        // null argument throws after the list has been cleared.
        mFragmentItems.clear();
        mFragmentItems.addAll(fragmentList);

    }

}
