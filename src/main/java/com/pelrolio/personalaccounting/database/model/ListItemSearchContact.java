/*
 * Holds one contact row of a search result: the Contact with a summed amount and a transaction
 * count, both given by the caller rather than computed here. Equality and the text form use only
 * the contact and the count.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemSearchContact {
    private Contact mContact;
    private double mTotalAmount;
    private int mTransactionCount;

    public ListItemSearchContact(Contact contact, double totalAmount, int totalCount) {
        this.mContact = contact;
        this.mTotalAmount = totalAmount;
        this.mTransactionCount = totalCount;
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public int getTransactionCount() {
        return mTransactionCount;
    }

    public void getTransactionCount(int transactionCount) {
        this.mTransactionCount = transactionCount;
    }

    @Override
    public String toString() {
        // A null contact throws NullPointerException here; with a count of 3 the text is the
        // contact's own text followed by " 3".
        return getContact().toString() + " " + getTransactionCount();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemSearchContact) {
            ListItemSearchContact cmpObj = (ListItemSearchContact) obj;
            // The total amount is not compared, so two rows for the same contact and count are
            // equal even when their amounts differ.
            if (getContact().equals(cmpObj.getContact()) && getTransactionCount() == cmpObj.getTransactionCount()) {
                result = true;
            }
        }
        return result;
    }
}
