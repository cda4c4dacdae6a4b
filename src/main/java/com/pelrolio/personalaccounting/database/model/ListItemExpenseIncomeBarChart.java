/*
 * Carries the data for a bar chart row: a list of ListItemSearchTotalHeader totals and a month
 * count. Both are stored as given, through the constructor or the setters.
 */
package com.pelrolio.personalaccounting.database.model;

import java.util.List;

/**
* this class hold data for the expense/income bar chart item
*/
public class ListItemExpenseIncomeBarChart extends ListItemSearchItem {

    private List<ListItemSearchTotalHeader> listItemSearchTotalHeaders;

    private int monthsNumber;

    public ListItemExpenseIncomeBarChart(List<ListItemSearchTotalHeader> listItemSearchTotalHeaders, int monthsNumber) {
        // The list is kept by reference, so later changes the caller makes to it show up here.
        this.listItemSearchTotalHeaders = listItemSearchTotalHeaders;
        this.monthsNumber = monthsNumber;
    }

    public List<ListItemSearchTotalHeader> getListItemSearchTotalHeaders() {
        return listItemSearchTotalHeaders;
    }

    public int getMonthsNumber() {
        return monthsNumber;
    }

    public void setListItemSearchTotalHeaders(List<ListItemSearchTotalHeader> listItemSearchTotalHeaders) {
        this.listItemSearchTotalHeaders = listItemSearchTotalHeaders;
    }

    public void setMonthsNumber(int monthsNumber) {
        this.monthsNumber = monthsNumber;
    }
}
