package com.pelrolio.personalaccounting.database.model;

/**
 * Dashboard banner: an image address (may be null) and the page it opens.
 */
public class TakhfifanBanner {

    private String mImageUrl;
    private String mDestinationUrl;

    public TakhfifanBanner(String imageUrl, String destinationUrl) {
        mImageUrl = imageUrl;
        mDestinationUrl = destinationUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getDestinationUrl() {
        return mDestinationUrl;
    }
}
