/*
 * Serializable holder for one tutorial page: title, subtitle, description text, a background
 * colour value and the page's index, all set through the constructor or individual setters with no
 * checks.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class ListItemTutorial implements Serializable {
    /**
     * An int colour value, held as-is and never checked.
     */
    private int mBackgroundColor;
    private String mDescription;
    /**
     * The page's position as set by the caller; nothing here keeps it unique or in range.
     */
    private int mIndex;
    private String mSubtitle;
    private String mTitle;

    public ListItemTutorial() {
    }

    /**
     * Arguments come in title, subtitle, description, colour, index order, unlike the field
     * declaration order.
     */
    public ListItemTutorial(String mTitle, String mSubtitle, String mDescription, int mBackgroundColor, int mIndex) {
        this.mTitle             = mTitle;
        this.mSubtitle          = mSubtitle;
        this.mDescription       = mDescription;
        this.mBackgroundColor   = mBackgroundColor;
        this.mIndex             = mIndex;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
