/*
 * Serializable value for one debt row in search results: a people-ids string with a matching names
 * string, a total, a wallet id and a reminder date held as a long. The five-argument constructor
 * routes every value through the setters. The no-argument constructor leaves the strings null and
 * the numbers zero so the setters can fill them later.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class ListItemSearchDebt implements Serializable {
    private String mPeopleIds;
    private String mPeopleNames;
    private double mTotalAmount;
    private String mWalletId;
    /**
     * Raw long whose unit and epoch are set by whoever builds the row; equals compares it exactly.
     */
    private long mReminderGeDate;

    public ListItemSearchDebt() {
    }

    public ListItemSearchDebt(String people_ids, String people_names, double totalAmount, String walletID,
                              long reminderGeDate) {
        setPeopleIds(people_ids);
        setPeopleNames(people_names);
        setTotalAmount(totalAmount);
        setWalletId(walletID);
        setReminderGeDate(reminderGeDate);
    }

    public String getPeopleIds() {
        return mPeopleIds;
    }

    public void setPeopleIds(String peopleIds) {
        this.mPeopleIds = peopleIds;
    }

    public long getReminderGeDate() {
        return mReminderGeDate;
    }

    public void setReminderGeDate(long reminderGeDate) {
        this.mReminderGeDate = reminderGeDate;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
    }

    /**
     * Pairs with setPeopleNames; both address the same names field.
     */
    public String getPeopleName() {
        return mPeopleNames;
    }

    public void setPeopleNames(String mPeopleName) {
        this.mPeopleNames = mPeopleName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemSearchDebt) {
            ListItemSearchDebt cmpObj = (ListItemSearchDebt) obj;
            // Equality uses the people ids, the total amount and the reminder date, with exact double
            // comparison. Names and wallet are ignored.
            if (cmpObj.getTotalAmount() == getTotalAmount() && cmpObj.getReminderGeDate() == getReminderGeDate()
                    && (mPeopleIds == null ? cmpObj.getPeopleIds() == null : mPeopleIds.equals(cmpObj.getPeopleIds()))) {
                result = true;
            }
        }
        return result;
    }
}
