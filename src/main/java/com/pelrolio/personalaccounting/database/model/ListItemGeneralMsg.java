/*
 * Holds a general message for display: a title, subtitle, content, image id, numeric id and an
 * untyped tag. The constructors set the title, content and image id, with the tag optional. The id
 * and subtitle are filled only through setKeyId and setSubtitle. equals compares the id and the
 * four strings but not the tag.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for each general message
*/
public class ListItemGeneralMsg {

    //region Fields

    private int mId;
    /**
     * The strings start empty rather than null, so equals can call equals on them even when they
     * were never set.
     */
    private String mTitle = "";
    private String mSubtitle = "";
    private String mContent = "";
    private String mImageId = "";
    private Object mTag;

    //endregion

    public ListItemGeneralMsg() {
    }

    public ListItemGeneralMsg(String title, String content, String imageId) {
        mTitle = title;
        mContent = content;
        mImageId = imageId;
    }

    public ListItemGeneralMsg(String title, String content, String imageId, Object tag) {
        mTitle = title;
        mContent = content;
        mImageId = imageId;
        mTag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemGeneralMsg) {
            ListItemGeneralMsg msg = (ListItemGeneralMsg) obj;
            isTheSame = (getId() == msg.getId() && getTitle().equals(msg.getTitle()) &&
                    getSubtitle().equals(msg.getSubtitle()) && getContent().equals(msg.getContent()) &&
                    getImageId().equals(msg.getImageId()));
        }

        return isTheSame;
    }

    public String getContent() {
        return mContent;
    }

    public int getId() {
        return mId;
    }

    public String getImageId() {
        return mImageId;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public Object getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    /**
     * The only way to set mId, which equals compares. An id that was never set is 0.
     */
    public void setKeyId(int keyId) {
        mId = keyId;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
