/*
 * Pairs an account total node with a percentage and an indent level, forming one row of a chart or
 * list. The constructor stores a copy of the node, while the setter stores whatever node it is
 * given.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class AccTransactionViewByChart implements Serializable {
    private AccTransactionViewByAccount mAccTransaction;
    private double mPercentage;
    private int mIndentLevel;

    /**
     * Copies the node through the copy constructor, so later field changes on the caller's node do
     * not show here, though its children are shared.
     */
    public AccTransactionViewByChart (AccTransactionViewByAccount accTransaction, double percentag, int ident){
        this.mPercentage = percentag;
        this.mIndentLevel = ident;
        this.mAccTransaction = new AccTransactionViewByAccount(accTransaction);
    }

    public AccTransactionViewByAccount getAccTransaction() {
        return mAccTransaction;
    }

    public int getIndentLevel() {
        return mIndentLevel;
    }

    public double getPercentage() {
        return mPercentage;
    }
    /**
     * Stores the given node itself, without making a copy as the constructor does.
     */
    public void setAccTransaction(AccTransactionViewByAccount accTransaction) {
        this.mAccTransaction = accTransaction;
    }
    public void setIndentLevel(int indentLevel) {
        this.mIndentLevel = indentLevel;
    }

    public void setPercentage(double percentage) {
        this.mPercentage = percentage;
    }

}
