/*
 * Serializable container for a search result split into two untyped lists, charts and
 * transactions. The copy constructor takes the source's list references rather than copying the
 * lists, so changes made through either object show in both. isEmpty, equals and toString each
 * handle null lists without throwing.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;
import java.util.List;

public class ListItemSearchResult implements Serializable {
    private List<Object> mCharts;
    private List<Object> mTransactions;

    public ListItemSearchResult() {
    }

    public ListItemSearchResult(List<Object> charts, List<Object> transactions) {
    }

    public ListItemSearchResult(ListItemSearchResult src) {
        mCharts = src.getCharts();
        mTransactions = src.getTransactions();
    }

    public List<Object> getCharts() {
        return mCharts;
    }

    public void setCharts(List<Object> charts) {
        this.mCharts = charts;
    }

    public List<Object> getTransactions() {
        return mTransactions;
    }

    public void setTransactions(List<Object> transactions) {
        this.mTransactions = transactions;
    }

    public boolean isEmpty() {
        // Empty means the transaction list exists with no items, or both lists are null; null
        // transactions with a chart list present is not empty, and a non-empty transaction list is
        // never empty whatever the charts hold.
        return (mTransactions != null && mTransactions.size() == 0) || (mTransactions == null && mCharts == null);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemSearchResult) {
            ListItemSearchResult cmpObj = (ListItemSearchResult) obj;
            // Each list matches when both are null or when List.equals finds the same elements in
            // the same order.
            if (
                    (getCharts() == null ? getCharts() == cmpObj.getCharts() : getCharts().equals
                            (cmpObj.getCharts())) &&
                            (getTransactions() == null ? getTransactions() == cmpObj.getTransactions() : getTransactions()
                                    .equals(cmpObj.getTransactions()))
                    ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Transactions come first, then charts; a null list adds nothing, so two null lists give
        // "".
        return ((mTransactions != null) ? mTransactions.toString() : "") + ((mCharts != null) ? mCharts.toString()
                : "");
    }
}
