/*
 * Serializable search-list entry that only remembers the position of its header, which is 0 until
 * setHeaderPosition is called.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class ListItemSearchItem implements Serializable {
    private int mHeaderPosition;

    public int getHeaderPosition() {
        return mHeaderPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.mHeaderPosition = headerPosition;
    }
}
