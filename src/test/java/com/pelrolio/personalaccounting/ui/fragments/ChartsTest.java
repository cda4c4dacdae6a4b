/*
 * Seeds one expense of 1234 in a "Food" account, starts the main screen, and follows the
 * dashboard's pie chart to its detail list and the bar chart to its detail chart. row() returns
 * the bound view for a position in a fragment's list. While MainScreen.idleUntil runs the looper,
 * it waits until the list exists, is shown, and has that position, then scrolls there. The pie is
 * hit with a made-up down/up touch pair, while the bar chart takes performClick. barsMax scans
 * every bar entry by absolute value, so an expense drawn below zero still counts.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

/** The dashboard's pie and bar charts open Fragment_ChartDetails and Fragment_BarChartDetail on the saved transactions. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Test
    public void dashboardChartsOpenTheirDetailScreens() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        // pieChartPosition is read again on every looper round until it is positive.
        assertTrue(MainScreen.idleUntil(() -> dashboard.pieChartPosition > 0));

        // A tap on the pie's slice opens the breakdown of this month's expenses.
        View pie = row(dashboard, R.id.fragment_listBase_rv_mainBoard, dashboard.pieChartPosition).findViewById(R.id.pieChart);
        // With a single expense there is a single slice, and a point on the centre line, a quarter
        // of the height down, falls inside the pie above its middle.
        tap(pie, pie.getWidth() / 2f, pie.getHeight() / 4f);
        Fragment_ChartDetails details = MainScreen.current(main, Fragment_ChartDetails.class);
        // The returned view is unused; the call waits until the details list has a second row.
        row(details, R.id.rvEntity, 1);
        String texts = AppStart.visibleTexts(main).toString();
        // The visible texts are the failure message; 1234 appears with grouping as "1,234".
        assertTrue(texts, texts.contains("Food") && texts.contains("1,234"));

        // Back on the dashboard, the bar chart opens the monthly income and expense chart.
        main.onBackPressed();
        Fragment_Dashboard back = MainScreen.current(main, Fragment_Dashboard.class);
        // The bar chart row sits just below the pie row.
        row(back, R.id.fragment_listBase_rv_mainBoard, back.pieChartPosition + 1).findViewById(R.id.barChart).performClick();
        Fragment_BarChartDetail detail = MainScreen.current(main, Fragment_BarChartDetail.class);
        BarChart bars = detail.getView().findViewById(R.id.barChart);
        assertTrue(MainScreen.idleUntil(() -> barsMax(bars) >= 1234));

        // Its two choosers say what each chooses before one is chosen.
        for (int id : new int[]{R.id.data_range_spinner, R.id.transaction_type_spinner}) {
            TextView chooser = detail.getView().findViewById(id);
            // An empty chooser is judged by its hint instead.
            CharSequence shown = chooser.getText().length() > 0 ? chooser.getText() : chooser.getHint();
            assertTrue(chooser.isShown() && shown != null && shown.length() > 0);
        }
    }

    /** The row at the position of the fragment's list, scrolled into view (the list looked up afresh while the screen settles). */
    private static View row(Fragment fragment, int listId, int position) {
        // A one-element array lets the lambda hand back the view it finds.
        View[] found = new View[1];
        assertTrue(MainScreen.idleUntil(() -> {
            RecyclerView list = fragment.getView() == null ? null : fragment.getView().findViewById(listId);
            // Returning false keeps idleUntil looping while the view is gone, the list is hidden
            // or has no adapter, or it holds too few items; position 1 needs at least 2.
            if (list == null || !list.isShown() || list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.scrollToPosition(position);
            // The scroll takes effect at the next layout, so the holder may be found only on a
            // later round.
            list.requestLayout();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            found[0] = holder == null ? null : holder.itemView;
            return found[0] != null;
        }));
        // Lets the layout settle before the view is handed back.
        MainScreen.idle();
        return found[0];
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms later, which is read as a short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreen.idle();
    }

    private static float barsMax(BarChart chart) {
        float max = 0;
        if (chart.getData() != null) {
            for (IBarDataSet set : chart.getData().getDataSets()) {
                // The cast assumes every data set is a BarDataSet.
                for (BarEntry entry : ((BarDataSet) set).getValues()) {
                    max = Math.max(max, Math.abs(entry.getY()));
                }
            }
        }
        return max;
    }
}
