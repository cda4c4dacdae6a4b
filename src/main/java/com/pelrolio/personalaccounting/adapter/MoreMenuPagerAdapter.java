/*
 * Supplies the three pages of the more menu to a ViewPager2: settings, then profile, then about.
 * Each fragment is created when the pager asks for its position.
 */
package com.pelrolio.personalaccounting.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelrolio.personalaccounting.ui.fragments.AboutMenuFragment;
import com.pelrolio.personalaccounting.ui.fragments.ProfileMenuFragment;
import com.pelrolio.personalaccounting.ui.fragments.SettingMenuFragment;

public class MoreMenuPagerAdapter extends FragmentStateAdapter {
    public MoreMenuPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 or 1 yields the about page, so the count of 3 in getItemCount
        // and these branches must change together.
        if (position == 0) {
            return new SettingMenuFragment();
        } else if (position == 1) {
            return new ProfileMenuFragment();
        } else {
            return new AboutMenuFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
