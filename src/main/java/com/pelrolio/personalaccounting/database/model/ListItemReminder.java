/*
 * Holds one reminder row: a title, subtitle, tag, type code, and the entity it is about. The
 * entity is kept as an Object so any of the four kinds can be attached. The constructor sets
 * everything except the tag, which stays empty. equals compares the title, subtitle, tag and type,
 * never the entity.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

/**
* this class hold data for an reminder(debt, installment, . . .)
*/
public class ListItemReminder implements Serializable {

    //region Fields

    public static final int TYPE_INSTALLMENT = 1;
    public static final int TYPE_DEBT = 2;
    public static final int TYPE_TRANSACTION = 3;
    public static final int TYPE_BUDGET = 4;

    private String mTitle = "";
    private String mSubtitle = "";
    private String mTag = "";
    /**
     * The class is Serializable, so serializing a reminder also requires this entity to be
     * serializable. Otherwise Java serialization fails with a NotSerializableException.
     */
    private Object mEntity;
    /**
     * Expected to hold one of the TYPE_ codes 1 to 4, but setType accepts any int.
     */
    private int mType;

    //endregion

    public ListItemReminder() {
    }

    public ListItemReminder(Object entity, String title, String subtitle, int type) {
        setEntity(entity);
        setTitle(title);
        setSubtitle(subtitle);
        setType(type);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemReminder) {
            ListItemReminder eventManagerFragment = (ListItemReminder) obj;
            isTheSame = (getTitle().equals(eventManagerFragment.getTitle()) && getSubtitle().equals(eventManagerFragment.getSubtitle()) && getTag().equals(eventManagerFragment.getTag()) && getType() == eventManagerFragment.getType());
        }

        return isTheSame;
    }

    public Object getEntity() {
        return mEntity;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setEntity(Object entity) {
        mEntity = entity;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }
}
