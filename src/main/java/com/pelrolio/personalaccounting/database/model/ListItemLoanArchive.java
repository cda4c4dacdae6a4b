/*
 * Wraps one Loan with a header position for a list of archived loans. equals matches rows by loan
 * id alone, and toString uses the loan's own text.
 */
package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for loan item in archive state
*/
public class ListItemLoanArchive {

    //region Fields

    private Loan mLoan;
    private int mHeaderPosition;

    //endregion

    public ListItemLoanArchive(Loan loan) {
        setLoan(loan);
    }

    @Override
    public boolean equals(Object o) {
        boolean isTheSame = false;

        if (o instanceof ListItemLoanArchive) {
            ListItemLoanArchive item = (ListItemLoanArchive) o;
            // getLoanId().equals is called directly, so both loans and this loan's id must be
            // non-null. The header position is ignored.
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

    public void setLoan(Loan loan) {
        mLoan = loan;
    }

    @Override
    public String toString() {
        return getLoan().toString();
    }
}
