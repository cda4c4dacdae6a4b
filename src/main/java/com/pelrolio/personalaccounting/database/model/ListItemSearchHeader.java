/*
 * Serializable section header for search lists: a title, an optional amount, and flags for
 * expandable, amount shown and selectable. Every constructor resets the same defaults before
 * applying its arguments. setAmount also raises the amount flag, so the order of setter calls
 * decides whether an amount is shown. Equality rests on the title alone.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class ListItemSearchHeader implements Serializable {
    private String mTitle;
    private double mAmount;
    private boolean mIsExpandable;
    private boolean mIsHaveAmount;
    private boolean mIsSelectable;

    public ListItemSearchHeader(AccTransactionViewByDate viewByDate) {
        mTitle = "";
        mAmount = 0;
        mIsExpandable = false;
        mIsHaveAmount = false;
        mIsSelectable = true;

        // setAmount marks mIsHaveAmount true, so a header built from a date view reports an
        // amount.
        setTitle(viewByDate.getTitle());
        setAmount(viewByDate.getAmount());
    }

    public ListItemSearchHeader(AccTransactionViewByDate viewByDate, boolean haveAmount) {
        mTitle = "";
        mAmount = 0;
        mIsExpandable = false;
        mIsHaveAmount = false;
        mIsSelectable = true;

        setTitle(viewByDate.getTitle());
        setAmount(viewByDate.getAmount());
        // Running after setAmount, this overrides the flag setAmount just raised; passing false
        // hides the amount even though it was copied.
        setHaveAmount(haveAmount);
    }

    public ListItemSearchHeader(String desc, boolean isIncludeCheckBox) {
        mTitle = "";
        mAmount = 0;
        mIsExpandable = false;
        mIsHaveAmount = false;
        mIsSelectable = true;

        setTitle(desc);
        // The checkbox argument lands in the selectable flag, which is true in the other
        // constructors.
        setSelectable(isIncludeCheckBox);
    }

    public ListItemSearchHeader(String desc) {
        mTitle = "";
        mAmount = 0;
        mIsExpandable = false;
        mIsHaveAmount = false;
        mIsSelectable = true;

        setTitle(desc);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
        // Any call, even with 0, marks the amount as present; call setHaveAmount(false) afterwards
        // to hide it.
        mIsHaveAmount = true;
    }

    public boolean isExpandable() {
        return mIsExpandable;
    }

    public void setIsExpandable(boolean isExpandable) {
        this.mIsExpandable = isExpandable;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public boolean isHaveAmount() {
        return mIsHaveAmount;
    }

    public void setHaveAmount(boolean haveAmount) {
        this.mIsHaveAmount = haveAmount;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void setSelectable(boolean isSelectable) {
        this.mIsSelectable = isSelectable;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ListItemSearchHeader) {
            ListItemSearchHeader cmpObj = (ListItemSearchHeader) obj;
            // Only titles are compared; a null title on this side throws NullPointerException.
            return getTitle().equals(cmpObj.getTitle());
        } else {
            return false;
        }
    }
}
