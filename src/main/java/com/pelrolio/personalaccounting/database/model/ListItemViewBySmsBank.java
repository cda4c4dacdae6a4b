/*
 * List item for a group of entries shown under an SMS or bank heading, with a title, a count and
 * an image id. Two items count as equal when image id and title match, whatever their counts.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemViewBySmsBank extends ListItemSearchItem {
    /**
     * Image ids for the two group kinds, meant to be passed as mImageId.
     */
    public static final String IC_SIGN_BANK = "ic_sign_group_bank";
    public static final String IC_SIGN_SMS = "ic_sign_group_sms";
    private int mCount;
    private String mImageId;
    private String mTitle;

    public ListItemViewBySmsBank() {
    }

    public ListItemViewBySmsBank(String mTitle, int mCount, String mImageId) {
        setTitle(mTitle);
        setCount(mCount);
        setImageId(mImageId);
    }

    public boolean equals(Object obj) {
        if (obj instanceof ListItemViewBySmsBank) {
            ListItemViewBySmsBank item = (ListItemViewBySmsBank) obj;
            // The count is ignored. This item's image id and title must be non-null, or the equals
            // call on them throws NullPointerException.
            return getImageId().equals(item.getImageId()) && getTitle().equals(item.getTitle());
        } else {
            return false;
        }
    }

    public int getCount() {
        return mCount;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setImageId(String imageId) {
        this.mImageId = imageId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
