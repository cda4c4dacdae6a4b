/*
 * Pairs one fragment with a title and an icon resource id, for example one page of a pager with
 * its tab label and icon. Fields are held as given, with no checks.
 */
package com.pelrolio.personalaccounting.database.model;

import androidx.fragment.app.Fragment;

public class PagerFragmentItemHolder {
    private Fragment mFragmentItem;
    private String mTitle;
    /**
     * An Android resource id, passed straight through by the caller.
     */
    private int mIconResId;

    public PagerFragmentItemHolder(Fragment fragmentItem, String title, int iconResourceId) {
        this.mFragmentItem  = fragmentItem;
        this.mTitle         = title;
        this.mIconResId     = iconResourceId;
    }

    public Fragment getFragmentItem() {
        return mFragmentItem;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setFragmentItem(Fragment fragmentItem) {
        this.mFragmentItem = fragmentItem;
    }

    public void setIconResId(int iconResId) {
        this.mIconResId = iconResId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
