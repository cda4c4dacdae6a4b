/*
 * Marker for the empty state of a search list; it holds no data, so any two instances are equal
 * and its text is the fully qualified class name.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemSearchEmptyState {

    @Override
    public String toString() {
        return getClass().getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListItemSearchEmptyState) {
            ListItemSearchEmptyState cmpObj = (ListItemSearchEmptyState) obj;
            return true;
        } else {
            return false;
        }
    }
}
