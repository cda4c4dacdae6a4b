/*
 * Holds one banner as two strings, the image to show and the address to open. It has an empty
 * constructor and setters so it can also be filled field by field. It is Serializable, so both
 * fields are written when a banner is serialized.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

/**
* this class hold data for each banner
*/
public class ListItemBanner implements Serializable {
    private String imgLink;

    private String destinationUrl;

    public ListItemBanner() {
    }

    public ListItemBanner(String imgLink, String destinationUrl) {
        this.imgLink = imgLink;
        this.destinationUrl = destinationUrl;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }
}
