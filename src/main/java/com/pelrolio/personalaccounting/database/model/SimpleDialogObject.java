package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

/**
 * One choice in a simple selection list: a caller-defined tag, a title, a description, an icon
 * name, an optional overlay icon name and whether the choice is selected.
 */
public class SimpleDialogObject implements Serializable {

    private Object mTag;
    private String mTitle;
    private String mDescription;
    private String mImageId;
    private String mImagePlus;
    private boolean mIsSelected;

    public SimpleDialogObject(Object tag, String title, String description, String imageId, String imagePlus, boolean isSelected) {
        mTag = tag;
        mTitle = title;
        mDescription = description;
        mImageId = imageId;
        mImagePlus = imagePlus;
        mIsSelected = isSelected;
    }

    public Object getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getImagePlus() {
        return mImagePlus;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
