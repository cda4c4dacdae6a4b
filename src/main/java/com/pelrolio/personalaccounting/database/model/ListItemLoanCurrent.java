/*
 * Wraps one Loan with a header position for a list of current loans, built the same way as the
 * archive row. Rows are equal when their loan ids are equal, and toString returns the loan's own
 * text.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* class for each item in current state list
*/
public class ListItemLoanCurrent {

    //region Fields

    private Loan mLoan;
    private int mHeaderPosition;

    //endregion

    public ListItemLoanCurrent(Loan debt) {
        setLoan(debt);
    }

    @Override
    public boolean equals(Object o) {
        boolean isTheSame = false;

        if (o instanceof ListItemLoanCurrent) {
            ListItemLoanCurrent item = (ListItemLoanCurrent) o;
            // getLoanId().equals is called directly, so both loans and this side's id must be set.
            // The header position plays no part.
            isTheSame = (getLoan().getLoanId().equals(item.getLoan().getLoanId()));
        }

        return isTheSame;
    }

    public int getHeaderPosition() {
        return mHeaderPosition;
    }

    public Loan getLoan() {
        return mLoan;
    }

    public void setHeaderPosition(int headerPosition) {
        mHeaderPosition = headerPosition;
    }

    public void setLoan(Loan debt) {
        mLoan = debt;
    }

    @Override
    public String toString() {
        return getLoan().toString();
    }
}
