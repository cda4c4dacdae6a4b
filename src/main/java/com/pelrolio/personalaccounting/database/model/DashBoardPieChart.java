/*
 * Bundles the month, week and today pie charts for the dashboard and tracks which one is current.
 * setCurrentPeriod records a period code and picks the matching chart into mCurrentChart, which
 * getCurrentChart then returns; setCurrentChart can also set it directly. Equality considers only
 * the three stored charts.
 */
package com.pelrolio.personalaccounting.database.model;

import java.io.Serializable;

public class DashBoardPieChart implements Serializable {
    public DashBoardPieChart(ListItemTransactionPieChart thisMonthChart
            , ListItemTransactionPieChart thisWeekChart
            , ListItemTransactionPieChart todayChart) {
        mThisMonthChart = thisMonthChart;
        mThisWeekChart = thisWeekChart;
        mTodayChart = todayChart;
    }

    /**
     * Each chart pair matches when both sides are null, or when this side is non-null and its
     * equals accepts the other. The current period and current chart play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DashBoardPieChart) {
            DashBoardPieChart other = (DashBoardPieChart) o;
            return (getThisMonthChart() == null && getThisMonthChart() == other.getThisMonthChart() ||
                    getThisMonthChart() != null && getThisMonthChart().equals(other.getThisMonthChart())) &&
                    (getThisWeekChart() == null && getThisWeekChart() == other.getThisWeekChart() ||
                            getThisWeekChart() != null && getThisWeekChart().equals(other.getThisWeekChart())) &&
                    (getTodayChart() == null && getTodayChart() == other.getTodayChart() ||
                            getTodayChart() != null && getTodayChart().equals(other.getTodayChart()));
        }
        return false;
    }

    private ListItemTransactionPieChart mCurrentChart;

    public ListItemTransactionPieChart getCurrentChart() {
        return mCurrentChart;
    }

    /**
     * Starts at 0, and mCurrentChart at null, until setCurrentPeriod or setCurrentChart runs.
     */
    private int mCurrentPeriod;

    public int getCurrentPeriod() {
        return mCurrentPeriod;
    }

    private ListItemTransactionPieChart mThisMonthChart;

    public ListItemTransactionPieChart getThisMonthChart() {
        return mThisMonthChart;
    }

    private ListItemTransactionPieChart mThisWeekChart;

    public ListItemTransactionPieChart getThisWeekChart() {
        return mThisWeekChart;
    }

    private ListItemTransactionPieChart mTodayChart;

    public ListItemTransactionPieChart getTodayChart() {
        return mTodayChart;
    }

    /**
     * Sets the chart without touching mCurrentPeriod, so the two can stop matching.
     */
    public void setCurrentChart(ListItemTransactionPieChart currentChart) {
        mCurrentChart = currentChart;
    }

    public void setCurrentPeriod(int currentPeriod) {
        mCurrentPeriod = currentPeriod;
        // 7 selects the month chart, 6 the week chart, anything else today's chart
        mCurrentChart = (currentPeriod == 7) ? getThisMonthChart() :
                (currentPeriod == 6) ? getThisWeekChart() :
                        getTodayChart();
    }

    /**
     * Replacing a chart does not refresh mCurrentChart. Call setCurrentPeriod again afterwards if
     * the current chart should follow.
     */
    public void setThisMonthChart(ListItemTransactionPieChart thisMonthChart) {
        mThisMonthChart = thisMonthChart;
    }

    public void setThisWeekChart(ListItemTransactionPieChart thisWeekChart) {
        mThisWeekChart = thisWeekChart;
    }

    public void setTodayChart(ListItemTransactionPieChart todayChart) {
        mTodayChart = todayChart;
    }
}
