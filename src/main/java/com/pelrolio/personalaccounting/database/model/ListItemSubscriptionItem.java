package com.pelrolio.personalaccounting.database.model;

/**
 * One feature row of the subscription list: an icon resource id and its title.
 */
public class ListItemSubscriptionItem {

    private int mImageId;
    private String mTitle;

    public ListItemSubscriptionItem(int imageId, String title) {
        mImageId = imageId;
        mTitle = title;
    }

    public int getImageId() {
        return mImageId;
    }

    public String getTitle() {
        return mTitle;
    }
}
