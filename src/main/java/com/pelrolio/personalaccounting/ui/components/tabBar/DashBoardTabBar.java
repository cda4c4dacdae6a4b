/*
 * Groups three BaseTabBar values for this month, this week and today, and tracks which one is
 * selected through a period code. The selection is a stored reference that is copied when
 * setCurrentPeriod runs. Replacing a period's bar afterwards does not change the current bar until
 * the period is set again. Equality looks only at the three period bars.
 */
package com.pelrolio.personalaccounting.ui.components.tabBar;

public class DashBoardTabBar {

    private BaseTabBar mThisMonthTabBar;
    private BaseTabBar mThisWeekTabBar;
    private BaseTabBar mTodayTabBar;
    private BaseTabBar mCurrentTabBar;
    /**
     * Defaults to 0, and the current bar stays null until setCurrentPeriod or setCurrentTabBar is
     * called.
     */
    private int mCurrentPeriod;

    public DashBoardTabBar() {
    }

    public DashBoardTabBar(BaseTabBar thisMonthTabBar, BaseTabBar thisWeekTabBar, BaseTabBar todayTabBar) {
        this.mThisMonthTabBar = thisMonthTabBar;
        this.mThisWeekTabBar = thisWeekTabBar;
        this.mTodayTabBar = todayTabBar;
    }

    public int getCurrentPeriod() {
        return mCurrentPeriod;
    }

    public BaseTabBar getCurrentTabBar() {
        return mCurrentTabBar;
    }

    public BaseTabBar getThisMonthTabBar() {
        return mThisMonthTabBar;
    }

    public BaseTabBar getThisWeekTabBar() {
        return mThisWeekTabBar;
    }

    public BaseTabBar getTodayTabBar() {
        return mTodayTabBar;
    }

    /**
     * Any code other than 7 or 6 selects today, e.g. 0 or 5. After setCurrentPeriod(7), calling
     * setThisMonthTabBar leaves the current bar pointing at the old month bar.
     */
    public void setCurrentPeriod(int currentPeriod) {
        this.mCurrentPeriod = currentPeriod;
        // 7: this month, 6: this week, otherwise today
        this.mCurrentTabBar = currentPeriod == 7 ? this.getThisMonthTabBar() : (currentPeriod == 6 ? this.getThisWeekTabBar() : this.getTodayTabBar());
    }

    /**
     * Sets the bar directly without changing the period, so the two can disagree.
     */
    public void setCurrentTabBar(BaseTabBar currentTabBar) {
        this.mCurrentTabBar = currentTabBar;
    }

    public void setThisMonthTabBar(BaseTabBar thisMonthTabBar) {
        this.mThisMonthTabBar = thisMonthTabBar;
    }

    public void setThisWeekTabBar(BaseTabBar thisWeekTabBar) {
        this.mThisWeekTabBar = thisWeekTabBar;
    }

    public void setTodayTabBar(BaseTabBar todayTabBar) {
        this.mTodayTabBar = todayTabBar;
    }

    /**
     * Ignores the current bar and the period. A null bar equals only a null bar, and non-null bars
     * are compared with BaseTabBar.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DashBoardTabBar) {
            DashBoardTabBar dashBoardTabBar = (DashBoardTabBar) obj;
            return (this.getThisMonthTabBar() == null ? this.getThisMonthTabBar() == dashBoardTabBar.getThisMonthTabBar() : this.getThisMonthTabBar().equals(dashBoardTabBar.getThisMonthTabBar())) &&
                    (this.getThisWeekTabBar() == null ? this.getThisWeekTabBar() == dashBoardTabBar.getThisWeekTabBar() : this.getThisWeekTabBar().equals(dashBoardTabBar.getThisWeekTabBar())) &&
                    (this.getTodayTabBar() == null ? this.getTodayTabBar() == dashBoardTabBar.getTodayTabBar() : this.getTodayTabBar().equals(dashBoardTabBar.getTodayTabBar()));
        } else {
            return false;
        }
    }
}
