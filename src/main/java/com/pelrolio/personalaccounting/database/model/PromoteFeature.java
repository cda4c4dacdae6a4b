/*
 * Serializable holder for one promoted feature: a title, a description and an image reference, all
 * held as given.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class PromoteFeature implements Serializable {
    private String title;
    private String description;
    /**
     * An image reference string, stored and returned unchanged.
     */
    private String imgFeature;

    public PromoteFeature() {
    }

    public PromoteFeature(String title, String description, String imgFeature) {
        this.title          = title;
        this.description    = description;
        this.imgFeature     = imgFeature;
    }

    /**
     * Returns the single description string, despite the plural name.
     */
    public String getDescriptionItems() {
        return description;
    }

    public String getImgFeature() {
        return imgFeature;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the same single description string that getDescriptionItems returns.
     */
    public void setDescriptionItems(String description) {
        this.description = description;
    }

    public void setImgFeature(String imgFeature) {
        this.imgFeature = imgFeature;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
