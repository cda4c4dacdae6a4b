/*
 * Holds one project row of a search result: a Project with a caller-supplied total amount and
 * transaction count. Equality and text use only the project and the count.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemSearchProject {
    private Project mProject;
    private double mTotalAmount;
    private int mTransactionCount;

    public ListItemSearchProject(Project project, double totalAmount, int totalCount) {
        this.mProject = project;
        this.mTotalAmount = totalAmount;
        this.mTransactionCount = totalCount;
    }

    public Project getProject() {
        return mProject;
    }

    public void setProject(Project project) {
        this.mProject = project;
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
        // A null project throws here; with a count of 5 the text is the project's own text
        // followed by " 5".
        return getProject().toString() + " " + getTransactionCount();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ListItemSearchProject) {
            ListItemSearchProject cmpObj = (ListItemSearchProject) obj;
            // The amount is left out of the comparison, so rows that differ only in total are
            // equal.
            if (getProject().equals(cmpObj.getProject()) && getTransactionCount() == cmpObj.getTransactionCount()) {
                result = true;
            }
        }
        return result;
    }
}
