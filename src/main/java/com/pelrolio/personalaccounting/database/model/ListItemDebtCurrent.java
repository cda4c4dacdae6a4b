/*
 * Wraps one ListItemSearchDebt with a header position for a list of current debts. Equality and
 * toString both hand off to the wrapped item, so two rows match whenever their debts match,
 * whatever their header positions.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for debt item in current state
*/
public class ListItemDebtCurrent {
    //region Fields


    private ListItemSearchDebt mTransaction;
    /**
     * The index of the header this row sits under. It is set separately and is ignored by equals.
     */
    private int mHeaderPosition;
    //endregion

    public ListItemDebtCurrent(ListItemSearchDebt transaction) {
        setTransaction(transaction);
    }

    @Override
    public boolean equals(Object o) {
        boolean isTheSame = false;

        if (o instanceof ListItemDebtCurrent) {
            ListItemDebtCurrent item = (ListItemDebtCurrent) o;
            isTheSame = (item.getTransaction().equals(getTransaction()));
        }

        return isTheSame;
    }

    public int getHeaderPosition() {
        return mHeaderPosition;
    }

    public ListItemSearchDebt getTransaction() {
        return mTransaction;
    }

    public void setHeaderPosition(int headerPosition) {
        mHeaderPosition = headerPosition;
    }

    public void setTransaction(ListItemSearchDebt item) {
        mTransaction = item;
    }

    @Override
    public String toString() {
        return getTransaction().toString();
    }
}
