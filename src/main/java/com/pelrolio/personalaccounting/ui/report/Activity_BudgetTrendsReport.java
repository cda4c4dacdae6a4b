/*
 * Shows one budget, passed in through the launching intent as a serialized object, as a summary of
 * dates, amounts and a progress bar, plus a line chart of cumulative spending per day across the
 * budget period. The base activity's hooks set the order. initBundleData loads the budget.
 * onActivityFirstInit binds the views and fills the summary through initCharts and initData.
 * onResume rebuilds the chart data from the database. The account filter for each query uses the
 * budget's wallet and either its account group or its account together with that account's
 * children.
 */
package com.pelrolio.personalaccounting.ui.report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.github.mohsen.charting.charts.LineChart;
import com.github.mohsen.charting.utils.XLabels;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDateTrendsViewDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransactionTrend;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralBase;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import com.github.mohsen.charting.utils.LimitLine;
import com.github.mohsen.charting.data.LineData;
import com.github.mohsen.charting.data.LineDataSet;
import unnamed.NumberParser;
import com.github.mohsen.charting.data.Entry;

public class Activity_BudgetTrendsReport extends Activity_GeneralBase {

    /**
     * Extras key under which the caller stores the Budget; initBundleData reads it.
     */
    public static String KEY_SELECTED_BUDGET = "SelectedBudget";
    /**
     * Stays null when the intent carried no budget; initData, onResume and getActionBarTitle each
     * check for that before using it.
     */
    public Budget mCurrentBudget;
    public TextView txtTotalRemainingAmountTitle;
    public FragmentManager fragManager;
    public View vBox_LineChart;
    public View vBox_ShowTransactions;
    public TextView txtBudgetAmount;
    public TextView txtBudgetFromDate;
    public TextView txtBudgetToDate;
    public TextView txtRemainingDays;
    public TextView txtRemainingDaysTitle;
    public TextView txtTotalSpentAmount;
    public TextView txtTotalRemainingAmount;
    public ProgressBar progressBudget;
    private LineChart mLineChart;

    /**
     * Loads per-day trend rows for the budget period and gives every calendar day one row, using
     * zero amounts where none matched. It then plots the running total of expense amounts as a
     * single data set, with the budget amount drawn as a dashed limit line. It needs mLineChart
     * and vBox_LineChart, so it must run after initComponents.
     */
    private void createLineChart() {

        Typeface mTfLight = FontHelper.getSystemTextStyleTypeFace();

        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("WalletId", "=", mCurrentBudget.getWalletId());

        // An empty account id, or one containing "-200" or "-100", is filtered by account group.
        // Any other id is filtered to that account plus its children, so id "12" with children
        // "13" and "14" yields the list '12','13','14'.
        if (mCurrentBudget.getAccountId().equals("") || mCurrentBudget.getAccountId().contains("-200") || mCurrentBudget.getAccountId().contains("-100")) {
            filterGroup.add("AccountGroupId", "=", mCurrentBudget.getAccountGroupId());
        } else {
            List<Account> childs = AccountDAO.selectAllChildren(mCurrentBudget.getAccountId());

            String accids = "'" + mCurrentBudget.getAccountId() + "'";

            // A null children list leaves only the budget's own account in the list.
            if (childs != null) {
                for (int i = 0; i < childs.size(); i++) {
                    accids += ",'" + childs.get(i).getAccountId() + "'";
                }
            }
            filterGroup.add("AccountId", "in", accids);
        }


        final List<AccTransactionTrend> incomes = new ArrayList<AccTransactionTrend>();

        // Matched rows are removed from this list below, so each row is used by at most one day.
        List<AccTransactionTrend> allTrans = AccTransactionDateTrendsViewDAO.selectTrends(mCurrentBudget.getBudgetStartDate(), mCurrentBudget.getBudgetEndDate(), false, filterGroup.getFilterString());

        // The walk starts at the budget start date at a fixed time of day and advances one Persian
        // calendar day per pass, continuing while that moment is not past the end date.
        PersianCalendar pcFrom = new PersianCalendar();
        pcFrom.setTimeInMillis(mCurrentBudget.getBudgetStartDate());
        pcFrom.setTimeOfDay(5, 0, 0, 0);

        //حلقه اول : نمایش تراکنشهای هر روز
        do {

            AccTransactionTrend TrendsPerDay = null;
            for (int k = 0; k < allTrans.size(); k++) {
                // The date text is split on "/" and its three parts are parsed as numbers, then
                // compared with the current calendar day.
                String[] temp = allTrans.get(k).getFaDate().split("/");
                int day = NumberParser.parseInt(temp[0]);
                int month = NumberParser.parseInt(temp[1]);
                int year = NumberParser.parseInt(temp[2]);
                if (day == pcFrom.getPersianYear() && month == pcFrom.getPersianMonth() && year == pcFrom.getPersianDay()) {
                    TrendsPerDay = allTrans.get(k);
                    // Removing by index is followed at once by break, so the loop never reads a
                    // shifted index.
                    allTrans.remove(k);
                    break;
                }
            }

            // A day with no matching row gets a placeholder with zero amounts and labels taken
            // from the calendar, so the chart has exactly one point per day.
            if (TrendsPerDay == null) {
                TrendsPerDay = new AccTransactionTrend(0.0, 0.0, 0.0, pcFrom.getPersianShortDate(), String.valueOf(pcFrom.getPersianDay()), String.valueOf(pcFrom.getPersianWeekDayName()), pcFrom.getPersianMonthName(), String.valueOf(pcFrom.getPersianYear()));
            }

            incomes.add(TrendsPerDay);

            pcFrom.addPersianDate(Calendar.DAY_OF_MONTH, 1);
        } while (pcFrom.getTimeInMillis() <= mCurrentBudget.getBudgetEndDate());

        // generate Line Chart
        ArrayList<Entry> incomeEntries = new ArrayList<Entry>();

        // The y-values are a running total of absolute expense amounts, each truncated to int
        // before abs. For example, expenses 100.7, -50 and 0 give points 100, 150 and 150 at x 0,
        // 1 and 2.
        int sumIncome = 0;
        for (int i = 0; i < incomes.size(); i++) {
            sumIncome += Math.abs((int) incomes.get(i).getExpenseAmount());
            incomeEntries.add(new Entry(sumIncome, i));
        }


        LineDataSet setComp1 = new LineDataSet(incomeEntries, mCurrentBudget.getAccountName());
        setComp1.setLineWidth(2f);
        setComp1.setCircleRadius(2f);
        setComp1.setColor(Color.rgb(244, 117, 117));
        setComp1.setCircleColor(getResources().getColor(R.color.blue));
        setComp1.setFillColor(getResources().getColor(R.color.blue));

        ArrayList<LineDataSet> bl = new ArrayList<LineDataSet>();
        bl.add(setComp1);
        // The chart container is made visible only once data has been built.
        vBox_LineChart.setVisibility(View.VISIBLE);

        ArrayList<String> xLables = new ArrayList<String>();
        // Labels run "1" to "n", one per day; the label at index i-1 is i.
        for (int i = 1; i <= incomes.size(); i++)
            xLables.add(i - 1, i + "");

        LineData dataLine = new LineData(xLables, bl);

        // The limit line sits at the budget amount, so the point where the cumulative line crosses
        // it marks the day spending passed the budget.
        LimitLine ll = new LimitLine((float) mCurrentBudget.getBudgetAmount());
        ll.setLineWidth(2f);
        ll.enableDashedLine(10f, 5f, 0f);


        ll.setLineColor(getResources().getColor(R.color.red));
        dataLine.addLimitLine(ll);

        mLineChart.setData(dataLine);
        mLineChart.animateX(2500);

        mLineChart.getLegend().setTypeface(mTfLight);
        mLineChart.getYLabels().setTypeface(mTfLight);
    }

    /**
     * Sets chart appearance once, before any data arrives. Where a setter is called twice, the
     * later call holds, so the Y axis starts at zero.
     */
    private void initCharts() {
        Typeface mTfLight = FontHelper.getSystemTextStyleTypeFace();

        mLineChart.setDescription("");
        mLineChart.setHighlightIndicatorEnabled(false);
        mLineChart.setDrawBorder(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawVerticalGrid(false);
        mLineChart.setDrawHorizontalGrid(true);
        mLineChart.setStartAtZero(false);
        mLineChart.setDrawYValues(false);

        mLineChart.setDescription("");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawXLabels(true);
        mLineChart.setStartAtZero(true);
        XLabels xl = mLineChart.getXLabels();
        xl.setAvoidFirstLastClipping(true);
        xl.setPosition(XLabels.XLabelPosition.TOP);
        xl.setTypeface(mTfLight);

        mLineChart.getYLabels().setLabelCount(5);
    }

    /**
     * Binds views, applies fonts, wires the transactions box, then calls initCharts and initData.
     * initData writes into the text views found here, so the binding must come first.
     */
    private void initComponents() {
        vBox_ShowTransactions = findViewById(R.id.vBox_ShowTransactionsSetting);
        vBox_LineChart = findViewById(R.id.vBox_LineChart);

        txtBudgetAmount = (TextView) findViewById(R.id.txtBudgetAmount);
        txtBudgetFromDate = (TextView) findViewById(R.id.txtBudgetFromDate);
        txtBudgetToDate = (TextView) findViewById(R.id.txtBudgetToDate);
        txtRemainingDays = (TextView) findViewById(R.id.txtRemainingDays);
        txtRemainingDaysTitle = (TextView) findViewById(R.id.txtRemainingDaysTitle);
        txtTotalRemainingAmount = (TextView) findViewById(R.id.txtTotalRemainingAmount);
        txtTotalSpentAmount = (TextView) findViewById(R.id.txtTotalSpendAmount);
        progressBudget = (ProgressBar) findViewById(R.id.progressBudget);
        txtTotalRemainingAmountTitle = (TextView) findViewById(R.id.txtTotalRemainingTitle);

        mLineChart = (LineChart) findViewById(R.id.lineChart);

        // The text typeface is applied to the whole content tree first; the digit typeface then
        // overrides it on the three amount views.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        FontHelper.setViewDigitTypeFace(txtBudgetAmount);
        FontHelper.setViewDigitTypeFace(txtTotalRemainingAmount);
        FontHelper.setViewDigitTypeFace(txtTotalSpentAmount);

        vBox_ShowTransactions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the filter for the budget's transactions: wallet, a date range inclusive
                // at both ends, and either the account group or the account list. Here the special
                // ids are matched exactly, while createLineChart checks whether the id contains
                // them.
                FilterGroup mFilterAndGroup = new FilterGroup();
                mFilterAndGroup.add("WalletId", "=", mCurrentBudget.getWalletId());
                mFilterAndGroup.add("RegGeDate", ">=", mCurrentBudget.getBudgetStartDate());
                mFilterAndGroup.add("RegGeDate", "<=", mCurrentBudget.getBudgetEndDate());

                if (mCurrentBudget.getAccountId().equals("-200") || mCurrentBudget.getAccountId().equals("-100") || mCurrentBudget.getAccountId().equals("")) {
                    mFilterAndGroup.add("AccountGroupId", "=", mCurrentBudget.getAccountGroupId());
                } else {
                    List<Account> childs = AccountDAO.selectAllChildren(mCurrentBudget.getAccountId());
                    String accids = "'" + mCurrentBudget.getAccountId() + "'";
                    if (childs != null) {
                        for (int i = 0; i < childs.size(); i++) {
                            accids += ",'" + childs.get(i).getAccountId() + "'";
                        }
                    }
                    mFilterAndGroup.add("AccountId", "in", accids);
                }

                Bundle b = new Bundle();
                b.putSerializable("FilterList", mFilterAndGroup);
            }
        });

        fragManager = getSupportFragmentManager();

        initCharts();
        initData();
    }

    /**
     * Fills the summary texts and progress bar from the budget; does nothing when no budget was
     * passed.
     */
    private void initData() {
        if (mCurrentBudget == null)
            return;

        PersianCalendar pc = new PersianCalendar();
        pc.setTimeInMillis(mCurrentBudget.getBudgetStartDate());
        txtBudgetFromDate.setText(pc.getPersianShortDate());

        pc.setTimeInMillis(mCurrentBudget.getBudgetEndDate());
        txtBudgetToDate.setText(pc.getPersianShortDate());

        txtRemainingDays.setText(String.valueOf(mCurrentBudget.getRemainingDays()));

        txtBudgetAmount.setText(CurrencyFormatter.format(mCurrentBudget.getBudgetAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        txtTotalSpentAmount.setText(CurrencyFormatter.format(mCurrentBudget.getSpentAmount(), GlobalParams.getActiveWalletCurrencyFaName()));
        txtTotalRemainingAmount.setText(CurrencyFormatter.format(mCurrentBudget.getRemainingAmount(), GlobalParams.getActiveWalletCurrencyFaName()));


        // With zero days left, the count is blanked and its title switches to the finished text.
        if (mCurrentBudget.getRemainingDays() == 0) {
            txtRemainingDays.setText("");
            txtRemainingDaysTitle.setText(getString(R.string.title_tab_finished));
        }

        double spentAmount = mCurrentBudget.getSpentAmount();
        double budgetAmount = mCurrentBudget.getBudgetAmount();
        // The bar's maximum is the budget amount truncated to int, and its progress is the
        // remaining amount. A budget of 1000 with 700 remaining shows the bar 70% full. When
        // spending exceeds the budget, progress is 0 and the remaining amount turns red under the
        // overspent title.
        progressBudget.setMax((int) mCurrentBudget.getBudgetAmount());

        if (spentAmount > budgetAmount) {
            progressBudget.setProgress(0);

            txtTotalRemainingAmount.setTextColor(getResources().getColor(R.color.red));
            txtTotalRemainingAmountTitle.setText(getString(R.string.overspent));
        } else {
            progressBudget.setProgress(mCurrentBudget.getRemainingAmount().intValue());

            txtTotalRemainingAmount.setTextColor(getResources().getColor(R.color.blue));
            txtTotalRemainingAmountTitle.setText(getString(R.string.remaining));
        }

        progressBudget.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_main));
    }

    @Override
    public String getActionBarTitle() {
        // Yields the budget title alone, or followed by a space and the account name when a budget
        // is present.
        return getString(R.string.budget) + (mCurrentBudget == null ? "" : " " + mCurrentBudget.getAccountName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActivityLayout() {
        return R.layout.activity_budget_trends_report;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initBundleData() {
        // Extras can be null when the activity starts without them; the budget then stays null.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            if (b.containsKey(KEY_SELECTED_BUDGET)) {
                mCurrentBudget = (Budget) b.getSerializable(KEY_SELECTED_BUDGET);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityFirstInit() {

        // initialize components
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a budget was passed in, the chart is rebuilt on every resume, so transactions
        // changed elsewhere show up when the user returns.
        if (mCurrentBudget != null)
            createLineChart();
    }


}
