/*
 * Holds cheque totals for one people entry: a names string plus overall, incoming and outgoing
 * amounts, each set by the constructor and replaceable through setters.
 */
package com.pelrolio.personalaccounting.database.model;

import android.widget.LinearLayout;

import java.io.Serializable;

public class ChequeViewByPeople implements Serializable {

    /**
     * Parameter order is names, total, incoming, outgoing. The total is stored as given, not
     * computed from the other two.
     */
    public ChequeViewByPeople(String peopleNames
            , double totalAmount
            , double totalInAmount
            , double totalOutAmount) {
        mPeopleNames = peopleNames;
        mTotalInAmount = totalInAmount;
        mTotalOutAmount = totalOutAmount;
        mTotalAmount = totalAmount;
    }
    private String mPeopleNames;
    public String getPeopleNames() {
        return mPeopleNames;
    }
    private double mTotalAmount;
    public double getTotalAmount() {
        return mTotalAmount;
    }
    private double mTotalInAmount;
    public double getTotalInAmount() {
        return mTotalInAmount;
    }
    private double mTotalOutAmount;
    public double getTotalOutAmount() {
        return mTotalOutAmount;
    }
    public void setPeopleNames(String mPeopleNames) {
        this.mPeopleNames = mPeopleNames;
    }
    public void setTotalAmount(double mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
    }
    public void setTotalInAmount(double mTotalInAmount) {
        this.mTotalInAmount = mTotalInAmount;
    }
    public void setTotalOutAmount(double mTotalOutAmount) {
        this.mTotalOutAmount = mTotalOutAmount;
    }

    private LinearLayout mDetailView;
}
