/*
 * Holds the data for one tool tile: a title, description, image resource id, notification count,
 * background gradient and position index. Every field has a plain getter and setter, and none of
 * them checks or changes its value, so callers may set the fields in any order.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.tools.common.GraphicHelper;

public class Tools {

    private String mTitle;

    private String mDescription;

    private int mImageId;

    private int mNotificationCount;

    private GraphicHelper.Gradient mBackgroundGradient;

    private int mToolsIndex;

    /**
     * Sets every field at once; the index is stored as given, with no range check.
     */
    public Tools (String title, String description, int imageId, int notificationCount, GraphicHelper.Gradient backgroundGradient , int toolsIndex) {
        mTitle = title;
        mDescription = description;
        mImageId = imageId;
        mNotificationCount = notificationCount;
        mBackgroundGradient = backgroundGradient;
        mToolsIndex = toolsIndex;
    }

    /**
     * Sets only the index; title, description and gradient stay null, and image id and
     * notification count stay 0.
     */
    public Tools (int toolsIndex) {
        mToolsIndex = toolsIndex;
    }

    public Tools () {

    }

    public GraphicHelper.Gradient getBackgroundGradient() {
        return mBackgroundGradient;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getNotificationCount() {
        return mNotificationCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getToolsIndex() {
        return mToolsIndex;
    }

    public void setBackgroundGradient(GraphicHelper.Gradient backgroundGradient) {
        mBackgroundGradient = backgroundGradient;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public void setNotificationCount(int notificationCount) {
        mNotificationCount = notificationCount;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setToolsIndex(int toolsIndex) {
        mToolsIndex = toolsIndex;
    }
}
