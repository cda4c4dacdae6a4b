/*
 * Draws a bar chart of per-month income and expense totals for the active wallet over the last
 * monthsNumber months. onCreateFragmentView configures the chart, starts an asynchronous load, and
 * sets up a range spinner and a transaction-type spinner. Each spinner updates monthsNumber or the
 * isIncomeOnly/isExpenseOnly flags and reloads. The load runs the DAO query on an RxJava io thread
 * and hands the resulting list to changeDataByType on the main thread. That method builds one
 * dataset or a grouped pair depending on the flags. requestPerMonth is disposed before each new
 * load and in onDestroy.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.chart.ChartHelper;
import com.pelrolio.personalaccounting.application.chart.MonthAmountMarker;
import com.pelrolio.personalaccounting.application.chart.MonthValueFormatter;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionMasterDateDAO;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.skydoves.powerspinner.SpinnerAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import com.github.mikephil.charting.components.MarkerView;
import androidx.core.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.data.BarData;
import io.reactivex.disposables.Disposable;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;

public class Fragment_BarChartDetail extends Fragment_GeneralBase implements OnChartValueSelectedListener {
    public BarChart barChart;
    public PowerSpinnerView dataRangeSpinner, transactionTypeSpinner;
    public MonthValueFormatter monthValueFormatter;
    /**
     * Holds the load that is in flight. Disposing the previous one before starting another stops
     * an older, slower result from overwriting the chart after a newer selection.
     */
    public Disposable requestPerMonth;
    /**
     * Set only by checkTransactionsType, so at most one is true. When both are false, the grouped
     * income-and-expense branch is drawn.
     */
    public boolean isIncomeOnly, isExpenseOnly;
    public ChartHelper.TransactionType transactionType = ChartHelper.TransactionType.ALL;
    /**
     * Number of months loaded. The default is 6; the range spinner may raise it, but values above
     * 6 pass only if the subscription check succeeds.
     */
    public int monthsNumber = 6;

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.bar_chart_title), null, true);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_bar_chart_detail;
    }

    @Override
    public void onCreateFragmentView() {
        initBarChart();
        getBarChartData();
        initSpinners();
    }

    /**
     * Rebuilds the chart from one list row per month. The x value of each bar is its index in the
     * list, and each entry carries its row as data. Income-only and expense-only draw a single
     * dataset through resetChart. Otherwise both sets are added and grouped per month.
     */
    private void changeDataByType(List<ListItemSearchTotalHeader> data) {
        barChart.clear();
        ArrayList<BarEntry> incomeValues = new ArrayList<>();
        ArrayList<BarEntry> expenseValues = new ArrayList<>();
        // One less than the month count; for example, 6 months gives 5, which is handed to the
        // formatter as its month range.
        int groupCountChart = monthsNumber - 1;
        monthValueFormatter.setMonthRange(groupCountChart);

        if (isIncomeOnly) {
            for (int i = 0; i < data.size(); i++) {
                incomeValues.add(new BarEntry(i, (float) data.get(i).getTotalIncomeAmount(), data.get(i)));
            }
            if (barChart.getData() == null ||
                    barChart.getData().getDataSetCount() <= 0) {
                BarDataSet incomeSet = new BarDataSet(incomeValues, getContext().getResources().getString(R.string.income));
                incomeSet.setColor(ContextCompat.getColor(getContext(), R.color.sea));

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(incomeSet);
                BarData incomeData = new BarData(dataSets);
                resetChart(incomeData);


            } else {
                BarDataSet incomeSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
                incomeSet.setValues(incomeValues);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
            }
        } else if (isExpenseOnly) {
            for (int i = 0; i < data.size(); i++) {
                // Flips the sign of the expense total, so a stored total of -250 plots as a bar of
                // height 250.
                expenseValues.add(new BarEntry(i, (float) (data.get(i).getTotalExpenseAmount()) * -1, data.get(i)));
            }
            if (barChart.getData() == null ||
                    barChart.getData().getDataSetCount() <= 0) {
                BarDataSet expenseSet = new BarDataSet(expenseValues, getContext().getResources().getString(R.string.expense));
                expenseSet.setColor(ContextCompat.getColor(getContext(), R.color.ruby));
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(expenseSet);
                BarData expenseData = new BarData(dataSets);
                resetChart(expenseData);
            } else {
                BarDataSet expenseSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
                expenseSet.setValues(expenseValues);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                // Income and expense share the same x value here; groupBars below moves them side
                // by side within each month's group.
                float groupSpace = i;
                expenseValues.add(new BarEntry(groupSpace, (float) (data.get(i).getTotalExpenseAmount()) * -1, data.get(i)));
                incomeValues.add(new BarEntry(groupSpace, (float) data.get(i).getTotalIncomeAmount(), data.get(i)));

            }
            if (barChart.getData() == null ||
                    barChart.getData().getDataSetCount() <= 0) {
                BarDataSet incomeSet = new BarDataSet(incomeValues, getContext().getResources().getString(R.string.income));
                incomeSet.setColor(ContextCompat.getColor(getContext(), R.color.sea));

                BarDataSet expenseSet = new BarDataSet(expenseValues, getContext().getResources().getString(R.string.expense));
                expenseSet.setColor(ContextCompat.getColor(getContext(), R.color.ruby));
                BarData data1 = new BarData(incomeSet, expenseSet);
                data1.setValueTypeface(FontHelper.getSystemDigitStyleTypeFace());


                barChart.setData(data1);
            } else {
                // Income is expected at index 0 and expense at index 1, matching the order passed
                // to the BarData constructor above.
                BarDataSet incomeSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
                BarDataSet expenseSet = (BarDataSet) barChart.getData().getDataSetByIndex(1);
                incomeSet.setValues(incomeValues);
                expenseSet.setValues(expenseValues);
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();

            }
            // The same two values go to getGroupWidth and to groupBars in the same order. This
            // keeps the axis maximum, which is the group width times monthsNumber, matched to the
            // grouped layout that starts at x 0.
            float groupSpace = 0.03f;
            float barWidth = 0.2f;

            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(barWidth, groupSpace) * monthsNumber);
            barChart.groupBars(0, barWidth, groupSpace);
        }
        barChart.invalidate();

    }

    /**
     * Maps the spinner's type to the two flags. ALL clears both, which selects the grouped branch
     * in changeDataByType.
     */
    private void checkTransactionsType(ChartHelper.TransactionType transactionType) {
        switch (transactionType) {
            case EXPENSE:
                isExpenseOnly = true;
                isIncomeOnly = false;
                break;
            case INCOME:
                isIncomeOnly = true;
                isExpenseOnly = false;
                break;
            case ALL:
                isIncomeOnly = false;
                isExpenseOnly = false;
                break;
        }
    }

    /**
     * Builds the integers from monthsNumber-1 down to 0; for example, 6 gives [5, 4, 3, 2, 1, 0].
     * These are sent to the DAO together with the active wallet id.
     */
    private void getBarChartData() {
        ArrayList<Integer> range = new ArrayList<>();
        for (int i = 0; i < monthsNumber; i++) {
            range.add(i);
        }
        Collections.reverse(range);
        if (requestPerMonth != null) {
            requestPerMonth.dispose();
        }
        // A failed query is logged and returns Boolean.FALSE. The instanceof check in the
        // subscriber then skips drawing, so the chart keeps whatever it showed before.
        requestPerMonth = Observable.fromCallable(() -> {
            try {
                return AccTransactionMasterDateDAO.getExpenseAndIncomePerMonth(range, GlobalParams.getActiveWallet().getWalletId());
            } catch (Exception e) {
                Log.e("Chart Error", "Failure", e);
                return Boolean.FALSE;
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Object o) -> {
                    if (o instanceof List) {
                        changeDataByType((List<ListItemSearchTotalHeader>) o);
                    }
                });
    }

    /**
     * Sets up the legend, the axes, the marker and the interaction once. changeDataByType later
     * only swaps data and axis bounds.
     */
    private void initBarChart() {
        barChart = mView.findViewById(R.id.barChart);
        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(8f);

        // Description Text
        barChart.getDescription().setEnabled(false);

        // Is Pinch Zoom Enable
        barChart.setPinchZoom(true);
        barChart.setDrawBarShadow(false);
        // Grid Background
        barChart.setDrawGridBackground(false);
        barChart.setClickable(false);
        barChart.animateXY(1000, 1000);
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
        yAxisRight.setEnabled(false);
        // xAxisRight and xAxisLeft are the same XAxis object. It stays disabled, and the later
        // settings only configure its typeface, granularity and position.
        XAxis xAxisRight = barChart.getXAxis();
        xAxisRight.setEnabled(false);
        barChart.setMaxVisibleValueCount(19);

        monthValueFormatter = new MonthValueFormatter(barChart, 5);
        XAxis xAxisLeft = barChart.getXAxis();
        xAxisLeft.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
        xAxisLeft.setGranularity(1);
        xAxisLeft.setGranularityEnabled(true);
        xAxisLeft.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The marker shares monthValueFormatter, so it follows the month range set in
        // changeDataByType.
        MarkerView mv = new MonthAmountMarker(getContext(), monthValueFormatter);
        mv.setChartView(barChart);
        barChart.setMarker(mv);


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(FontHelper.getSystemDigitStyleTypeFace());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        // The left axis starts at 0, so only positive bar values rise above the baseline.
        leftAxis.setAxisMinimum(0f);
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    private void initSpinners() {
        dataRangeSpinner = mView.findViewById(R.id.data_range_spinner);
        transactionTypeSpinner = mView.findViewById(R.id.transaction_type_spinner);
        dataRangeSpinner.setLifecycleOwner(this);
        transactionTypeSpinner.setLifecycleOwner(this);
        dataRangeSpinner.setItems(ChartHelper.getDataRangesString());
        transactionTypeSpinner.setItems(ChartHelper.getTransactionTypes());
        dataRangeSpinner.setSpinnerPopupAnimation(SpinnerAnimation.BOUNCE);
        transactionTypeSpinner.setSpinnerPopupAnimation(SpinnerAnimation.BOUNCE);
        dataRangeSpinner.setLifecycleOwner(this);

        // monthsNumber is set before the subscription check, so a refused check must reset it to
        // 6. Otherwise a later type change would load the refused range. After a refusal no reload
        // happens, and the chart keeps its current data.
        dataRangeSpinner.setOnSpinnerItemSelectedListener((int oldIndex, String oldItem, int i, String s) -> {
            monthsNumber = ChartHelper.getDataRangeNumber(i);
            if (monthsNumber > 6) {
                if (!isSubscriptionValid("", getResources().getString(R.string.chart_range_more_six_month))) {
                    dataRangeSpinner.clearSelectedItem();
                    monthsNumber = 6;
                    return;
                }
            }
            getBarChartData();
        });
        // A type change reloads the data because changeDataByType runs only from the load's
        // subscriber.
        transactionTypeSpinner.setOnSpinnerItemSelectedListener((int oldIndex, String oldItem, int i, String s) -> {
            transactionType = ChartHelper.getTransactionType(i);
            checkTransactionsType(transactionType);

            getBarChartData();
        });

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any pending load so that its callback never reaches the chart after destruction.
        requestPerMonth.dispose();
    }

    /**
     * Used for single-dataset modes. It clears the axis bounds that the grouped mode sets, fits
     * the bars to the data, and turns pinch zoom off. Pinch zoom is not turned back on elsewhere
     * in this class.
     */
    private void resetChart(BarData barData) {
        barData.setValueTypeface(FontHelper.getSystemDigitStyleTypeFace());
        barChart.getXAxis().resetAxisMaximum();
        barChart.getXAxis().resetAxisMinimum();
        barChart.setData(barData);
        barChart.setFitBars(true);

        barChart.setPinchZoom(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open spinner popup so that it does not remain over the screen while the
        // fragment is paused.
        dataRangeSpinner.dismiss();
        transactionTypeSpinner.dismiss();
    }
}
