package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import persian.calendar.PersianCalendar;

/** J16: the dashboard's pie and bar charts open Fragment_ChartDetails and Fragment_BarChartDetail on the saved transactions. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Test
    public void dashboardChartsOpenTheirDetailScreens() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        RecyclerView list = dashboard.getView().findViewById(R.id.fragment_listBase_rv_mainBoard);
        assertTrue(MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4));

        // A tap on the pie's slice opens the breakdown of this month's expenses.
        View pie = row(list, dashboard.pieChartPosition).findViewById(R.id.pieChart);
        tap(pie, pie.getWidth() / 2f, pie.getHeight() / 4f);
        Fragment_ChartDetails details = MainScreen.current(main, Fragment_ChartDetails.class);
        RecyclerView accounts = details.getView().findViewById(R.id.rvEntity);
        assertTrue(MainScreen.idleUntil(() -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() == 2));
        row(accounts, 1);
        String texts = AppStart.visibleTexts(main).toString();
        assertTrue(texts, texts.contains("Food") && texts.contains("1,234"));

        // Back on the dashboard, the bar chart opens the monthly income and expense chart.
        main.onBackPressed();
        Fragment_Dashboard back = MainScreen.current(main, Fragment_Dashboard.class);
        RecyclerView rows = back.getView().findViewById(R.id.fragment_listBase_rv_mainBoard);
        row(rows, back.pieChartPosition + 1).findViewById(R.id.barChart).performClick();
        Fragment_BarChartDetail detail = MainScreen.current(main, Fragment_BarChartDetail.class);
        BarChart bars = detail.getView().findViewById(R.id.barChart);
        assertTrue(MainScreen.idleUntil(() -> barsMax(bars) >= 1234));
    }

    private static View row(RecyclerView list, int position) {
        MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.requestLayout();
        MainScreen.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreen.idle();
    }

    private static float barsMax(BarChart chart) {
        float max = 0;
        if (chart.getData() != null) {
            for (IBarDataSet set : chart.getData().getDataSets()) {
                for (BarEntry entry : ((BarDataSet) set).getValues()) {
                    max = Math.max(max, Math.abs(entry.getY()));
                }
            }
        }
        return max;
    }
}
