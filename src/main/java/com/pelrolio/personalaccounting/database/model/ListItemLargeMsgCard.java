/*
 * Holds a large message card: title, subtitle, image id, subtitle font size, background colour,
 * and an untyped tag that two constructors take as the click event. equals checks the title,
 * subtitle, image id and font size, comparing strings null-safely through isEqual. It leaves out
 * the colour and the tag.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for message item in message card
*/
public class ListItemLargeMsgCard {

    //region Fields

    private String mTitle;
    private String mSubtitle;
    private String mImageId;
    /**
     * Set only through its setter and 0 otherwise. equals compares it exactly as a float.
     */
    private float mSubtitleFontSize;
    /**
     * Set only by the five-argument constructor or the setter, and 0 otherwise. It has no effect
     * on equality.
     */
    private int mBackgroundColor;
    private Object mTag;

    //endregion

    public ListItemLargeMsgCard() {
    }

    public ListItemLargeMsgCard(String title, String subtitle, String imageId) {
        mTitle = title;
        mSubtitle = subtitle;
        mImageId = imageId;
    }

    /**
     * The clickEvent argument is stored as the tag, so getTag returns it.
     */
    public ListItemLargeMsgCard(String title, String subtitle, String imageId, int backgroundColor, Object clickEvent) {
        mTitle = title;
        mSubtitle = subtitle;
        mImageId = imageId;
        mBackgroundColor = backgroundColor;
        mTag = clickEvent;
    }

    public ListItemLargeMsgCard(String title, String subtitle, String imageId, Object clickEvent) {
        mTitle = title;
        mSubtitle = subtitle;
        mImageId = imageId;
        mTag = clickEvent;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemLargeMsgCard) {
            ListItemLargeMsgCard card = (ListItemLargeMsgCard) obj;
            isTheSame = (isEqual(card.getTitle(), getTitle()) && isEqual(card.getSubtitle(), getSubtitle()) && card.getSubtitleFontSize() == getSubtitleFontSize() && isEqual(card.getImageId(), getImageId()));
        }

        return isTheSame;
    }

    /**
     * True when both are null or a equals b. For example, (null, null) gives true and (null, "x")
     * gives false.
     */
    private static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public float getSubtitleFontSize() {
        return mSubtitleFontSize;
    }

    public Object getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setSubtitleFontSize(float subtitleFontSize) {
        mSubtitleFontSize = subtitleFontSize;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
