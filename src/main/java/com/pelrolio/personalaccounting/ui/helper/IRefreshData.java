/*
 * Declares one callback with no arguments and no result, for callers to invoke on implementing
 * classes.
 */
package com.pelrolio.personalaccounting.ui.helper;

public interface IRefreshData {
    /***
     * Refresh Data
     */
    void refreshData();
}
