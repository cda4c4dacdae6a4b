/*
 * Supplies subscription fragments to a ViewPager, keeping them in insertion order and exposing
 * each page's CardView and a fixed base elevation through the
 * SubscriptionSlideAdapter.CardViewAdapter interface. Fragments are added with addCardFragment
 * before paging.
 */
package com.pelrolio.personalaccounting.adapter;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelrolio.personalaccounting.ui.fragments.FragmentBaseSubscription;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends FragmentStatePagerAdapter implements SubscriptionSlideAdapter.CardViewAdapter {

    private List<FragmentBaseSubscription> mItemList;
    /**
     * Elevation passed in at construction and returned unchanged to callers of getBaseElevation.
     */
    private float mBaseElevation;

    public CardPagerAdapter(FragmentManager fm, float baseElevation) {
        super(fm);
        mItemList = new ArrayList<>();
        this.mBaseElevation = baseElevation;
    }

    public void addCardFragment(FragmentBaseSubscription fragment) {
        mItemList.add(fragment);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Works only after the fragment has its card view; the position must be within the added
        // fragments.
        return mItemList.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter can hand back a fragment restored from saved state in place of
        // the one from getItem, so the list entry is replaced to keep getCardViewAt pointing at
        // the fragment actually shown.
        Object fragment = super.instantiateItem(container, position);
        mItemList.set(position, (FragmentBaseSubscription) fragment);
        return fragment;
    }
}
