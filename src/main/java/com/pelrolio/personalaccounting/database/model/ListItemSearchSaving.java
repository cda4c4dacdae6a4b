/*
 * Wraps one Saving for search lists; toString and equals delegate to the wrapped Saving, so a null
 * saving on this side throws in both.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemSearchSaving {
    private Saving mSaving;

    public ListItemSearchSaving(Saving saving) {
        this.mSaving = saving;
    }

    public Saving getSaving() {
        return mSaving;
    }

    public void setSaving(Saving saving) {
        this.mSaving = saving;
    }

    @Override
    public String toString() {
        return getSaving().toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListItemSearchSaving) {
            ListItemSearchSaving cmpObj = (ListItemSearchSaving) obj;
            return getSaving().equals(cmpObj.getSaving());
        } else {
            return false;
        }
    }
}
