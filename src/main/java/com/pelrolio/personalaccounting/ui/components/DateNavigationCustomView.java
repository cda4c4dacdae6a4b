/*
 * Shows a date period as a title between previous and next arrow images, and keeps that period as
 * a PersianCalendar from/to pair. The view type set through setViewType decides which title
 * builder runs and which period indices go to DateRangeHelper. Arrow clicks shift the stored range
 * through setPeriod, rebuild the title in refreshData, then report the new range to the single
 * registered listener. refreshData fills the range only while both ends are null, so switching
 * view type keeps the existing range and only re-titles it.
 */
package com.pelrolio.personalaccounting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import persian.calendar.PersianCalendar;

import unnamed.DateTextFormatter;
import unnamed.DateRangeHelper;

public class DateNavigationCustomView extends LinearLayout {

    private TextView txtPeriodName;
    private ImageView btnPreviousPeriod, btnNextPeriod;

    private OnDateNavigationClickListener mOnClickListener;
    /**
     * Both bounds stay null until refreshData runs with a known view type. The title builders
     * dereference them, so a range must exist before any of them is called.
     */
    private PersianCalendar mFromDate, mToDate;

    /**
     * Zero after construction, which matches no case in refreshData, so nothing is computed or
     * shown until setViewType is called.
     */
    private int mViewType;

    public DateNavigationCustomView(Context context) {
        super(context);
        this.init(context);
    }

    public DateNavigationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Replaces both bounds with the pair DateRangeHelper returns: element 0 is the new start and
     * element 1 the new end. With an existing range the helper gets it as a base; with no range it
     * works from the index alone.
     */
    private void setPeriod(int periodIndex) {
        PersianCalendar[] fromAndToDate;
        if (mFromDate != null && mToDate != null)
            fromAndToDate = DateRangeHelper.calculatePeriod(periodIndex, mFromDate, mToDate);
        else
            fromAndToDate = DateRangeHelper.calculatePeriod(periodIndex);
        mFromDate = fromAndToDate[0];
        mToDate = fromAndToDate[1];
    }

    private void setTitle(String title) {
        this.txtPeriodName.setText(title);
    }

    // calendar fields: 1 = year, 2 = month, 5 = day of month
    public String getDayTitle() {
        // Stays empty unless a relative label applies; a blank label falls back to mFromDate.getPersianShortDate().
        String dayTitle = "";
        // Rebuilt on each call, so the relative label follows the clock rather than the time the
        // view was created.
        PersianCalendar nowDate = new PersianCalendar();
        nowDate.setTimeInMillis(System.currentTimeMillis());

        if (nowDate.get(1) == mFromDate.get(1) &&
            nowDate.get(2) == mFromDate.get(2)) {
            // Day of month is compared only inside the same year and month. Example: today is day
            // 10 and mFromDate is day 11, so 10 + 1 == 11 gives the tomorrow label; day 13 matches
            // nothing and falls back to the short date.
            if (nowDate.get(5) == mFromDate.get(5)) {
                dayTitle = getContext().getResources().getString(R.string.date_title_today);
            }
            else if (nowDate.get(5) + 1 == mFromDate.get(5)) {
                dayTitle = getContext().getResources().getString(R.string.date_title_tomorrow);
            }
            else if (nowDate.get(5) - 1 == mFromDate.get(5)) {
                dayTitle = getContext().getResources().getString(R.string.date_title_yesterday);
            }
        }

        return DateTextFormatter.format(dayTitle.trim().equals("") ? mFromDate.getPersianShortDate() : dayTitle);
    }


    public OnDateNavigationClickListener getListener() {
        return mOnClickListener;
    }

    public String getMonthTitle() {
        String monthTitle = "";

        PersianCalendar nowDate = new PersianCalendar();
        nowDate.setTimeInMillis(System.currentTimeMillis());

        // A label is used only when getPersianYear() matches and getPersianMonth() is equal or differs by exactly one.
        if (nowDate.getPersianYear() == mFromDate.getPersianYear()) {
            // Example: now in month 5 and mFromDate in month 6 of the same year gives 5 + 1 == 6,
            // which is the next-month label.
            if (nowDate.getPersianMonth() == mFromDate.getPersianMonth()) {
                monthTitle = getContext().getResources().getString(R.string.date_title_this_month);
            }
            else if (nowDate.getPersianMonth() + 1 == mFromDate.getPersianMonth()) {
                monthTitle = getContext().getResources().getString(R.string.date_title_next_month);
            }
            else if (nowDate.getPersianMonth() - 1 == mFromDate.getPersianMonth()) {
                monthTitle = getContext().getResources().getString(R.string.date_title_previous_month);
            }
        }

        // The fallback joins mFromDate.getPersianMonthName() and mToDate.getPersianYear() with a space.
        return DateTextFormatter.format(monthTitle.trim().equals("") ? (mFromDate.getPersianMonthName() + " " + mToDate.getPersianYear()) : monthTitle);
    }


    public int getViewType() {
        return this.mViewType;
    }

    // calendar fields: 1 = year, 2 = month, 3 = week of year
    public String getWeekTitle() {
        String weekTitle = "";

        PersianCalendar nowDate = new PersianCalendar();
        nowDate.setTimeInMillis(System.currentTimeMillis());

        // Week numbers are compared only when year and month also match, so a neighbouring week in
        // another month gets the date-range text instead of a relative label.
        if (nowDate.get(1) == mFromDate.get(1) &&
                nowDate.get(2) == mFromDate.get(2)) {
            if (nowDate.get(3) == mFromDate.get(3)) {
                weekTitle = getContext().getResources().getString(R.string.date_title_this_week);
            }
            else if (nowDate.get(3) + 1 == mFromDate.get(3)) {
                weekTitle = getContext().getResources().getString(R.string.date_title_next_week);
            }
            else if (nowDate.get(3) - 1 == mFromDate.get(3)) {
                weekTitle = getContext().getResources().getString(R.string.date_title_previous_week);
            }
        }

        // The fallback joins both getPersianShortDate() texts around a fixed separator string.
        return DateTextFormatter.format(weekTitle.trim().equals("") ? ((mFromDate.getPersianShortDate() + " \u062a\u0627 " + mToDate.getPersianShortDate())) : weekTitle);
    }

    public String getYearTitle() {
        String yearTitle = "";

        PersianCalendar nowDate = new PersianCalendar();
        nowDate.setTimeInMillis(System.currentTimeMillis());

        // Unlike the other titles there is no outer check. getPersianYear() values more than one apart fall
        // back to the range text.
        if (nowDate.getPersianYear() == mFromDate.getPersianYear()) {
            // A start year one below the current year gives the previous-year label; a start year
            // two below gives the range text.
            yearTitle = getContext().getResources().getString(R.string.date_title_this_year);
        }
        else if (nowDate.getPersianYear() + 1 == mFromDate.getPersianYear()) {
            yearTitle = getContext().getResources().getString(R.string.date_title_next_year);
        }
        else if (nowDate.getPersianYear() - 1 == mFromDate.getPersianYear()) {
            yearTitle = getContext().getResources().getString(R.string.date_title_previous_year);
        }

        return DateTextFormatter.format(yearTitle.trim().equals("") ? mFromDate.getPersianShortDate() + " \u062a\u0627 " + mToDate.getPersianShortDate(): yearTitle);
    }

    /**
     * The order matters: the views must be inflated and bound before refreshData can set a title.
     * At construction mViewType is still zero, so refreshData returns at its default case.
     */
    public void init(Context context) {
        this.initComponents(context);
        this.refreshData();
    }

    public void initComponents(Context context) {
        // Inflating with this view as the root attaches the layout to it, so rootView is this view
        // and the lookups search the inflated children.
        View rootView = LinearLayout.inflate(context, R.layout.date_navigation_custom_view, this);
        this.txtPeriodName = (TextView) rootView.findViewById(R.id.txtPeriodName);
        this.btnPreviousPeriod = (ImageView) rootView.findViewById(R.id.btnPreviousPeriod);
        this.btnNextPeriod = (ImageView) rootView.findViewById(R.id.btnNextPeriod);
        FontHelper.setViewDigitTypeFace(this.txtPeriodName);
        // set buttons listener
        this.btnPreviousPeriod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is shifted and re-titled before the listener runs, so it receives the
                // new bounds; both arrow handlers pass true as fromUserAction.
                onPrevBtnClicked();
                if (mOnClickListener != null)
                    mOnClickListener.OnDatePeriodChanged(mFromDate, mToDate, true);
            }
        });

        this.btnNextPeriod.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextBtnClicked();
                if (mOnClickListener != null)
                    mOnClickListener.OnDatePeriodChanged(mFromDate, mToDate, true);
            }
        });
    }

    /**
     * Same as refreshData: it recomputes the title from the current range without moving it.
     */
    public void notifyDataSetChanged() {
        this.refreshData();
    }

    // view types: 1 = day, 2 = week, 3 = month, 5 = year
    public void onNextBtnClicked() {
        // Each view type maps to its own forward index for DateRangeHelper. Any other type changes
        // neither the range nor the title, because refreshData has the same four cases.
        switch (this.mViewType) {
            case 1:
                this.setPeriod(10);
                break;
            case 2:
                this.setPeriod(11);
                break;
            case 3:
                this.setPeriod(12);
                break;
            case 5:
                this.setPeriod(14);
                break;
        }
        this.refreshData();
    }

    public void onPrevBtnClicked() {
        // Mirror of onNextBtnClicked, using the backward indices 1 to 4.
        switch (this.mViewType) {
            case 1:
                this.setPeriod(1);
                break;
            case 2:
                this.setPeriod(2);
                break;
            case 3:
                this.setPeriod(3);
                break;
            case 5:
                this.setPeriod(4);
                break;
        }
        this.refreshData();
    }

    public void refreshData() {
        String title = "";
        // Each case first fills a missing range from its initial index (5, 6, 7 or 9), then builds
        // the matching title.
        switch (this.mViewType) {
            case 1:
                if (this.mFromDate == null && this.mToDate == null)
                    this.setPeriod(5);
                title = this.getDayTitle();
                break;
            case 2:
                if (this.mFromDate == null && this.mToDate == null)
                    this.setPeriod(6);
                title = this.getWeekTitle();
                break;
            case 3:
                if (this.mFromDate == null && this.mToDate == null)
                    this.setPeriod(7);
                title = this.getMonthTitle();
                break;
            case 5:
                if (this.mFromDate == null && this.mToDate == null)
                    this.setPeriod(9);
                title = this.getYearTitle();
                break;
            default:
                // Unknown types return before setTitle, so the text already shown is left as it
                // is.
                return;
        }
        this.setTitle(title);
    }

    /**
     * Stores one listener and replaces any earlier one; arrow clicks and setViewType both report
     * through it.
     */
    public void setOnTabBarClickListener(DateNavigationCustomView.OnDateNavigationClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setTextAndArrowColors(int color) {
        this.txtPeriodName.setTextColor(color);
        this.btnPreviousPeriod.setColorFilter(color);
        this.btnNextPeriod.setColorFilter(color);
    }

    /**
     * The refresh runs first, so the listener gets the range the new title was built from;
     * fromUserAction is passed through unchanged.
     */
    public void setViewType(int viewType, boolean fromUserAction) {
        this.mViewType = viewType;
        this.refreshData();
        if (this.mOnClickListener != null) {
            this.mOnClickListener.OnDatePeriodChanged(mFromDate, mToDate, fromUserAction);
        }
    }

    public interface OnDateNavigationClickListener {
        void OnDatePeriodChanged(PersianCalendar from, PersianCalendar to, boolean fromUserAction);
    }

}
