/*
 * Wraps a ListItemSearchDebt for the archive list and records the position of the header it sits
 * under, with equality handed to the wrapped item.
 */
package com.pelrolio.personalaccounting.database.model;

/**
 * Holds data for a debt item in the archive (finished) state.
 */
public class ListItemDebtArchive {

    private ListItemSearchDebt mTransaction;
    /**
     * Stays 0 until setHeaderPosition is called by whoever builds the list.
     */
    private int mHeaderPosition;

    public ListItemDebtArchive(ListItemSearchDebt transaction) {
        mTransaction = transaction;
    }

    /**
     * The header position plays no part, so one debt placed under two headers compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ListItemDebtArchive) {
            return ((ListItemDebtArchive) o).getTransaction().equals(getTransaction());
        }
        return false;
    }

    public int getHeaderPosition() {
        return mHeaderPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        mHeaderPosition = headerPosition;
    }

    public ListItemSearchDebt getTransaction() {
        return mTransaction;
    }

    @Override
    public String toString() {
        return getTransaction().toString();
    }
}
