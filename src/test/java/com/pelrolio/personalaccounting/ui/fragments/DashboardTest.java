package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mohsen.charting.charts.PieChart;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mohsen.charting.data.Entry;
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

import java.util.Calendar;

import persian.calendar.PersianCalendar;

/** J13: the home dashboard shows the active wallet's total and its expense pie by period. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void showsWalletTotalAndPieOfThePeriod() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);
        PersianCalendar lastYear = new PersianCalendar();
        lastYear.add(Calendar.YEAR, -1);
        Fixtures.transaction(wallet, food, lastYear, 5000);

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        RecyclerView list = dashboard.getView().findViewById(R.id.fragment_listBase_rv_mainBoard);
        assertTrue(MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4));
        String texts = String.join(" ", AppStart.visibleTexts(main));
        assertTrue(texts, texts.contains("Home") && texts.contains("6,234"));

        // This month's pie holds only this month's expense, not last year's.
        assertEquals(1234, pieTotal(list, dashboard.pieChartPosition), 0.01);
        // The "today" tab switches the pie to today's expenses.
        list.scrollToPosition(0);
        MainScreen.idle();
        main.findViewById(R.id.btnThirdTab).performClick();
        MainScreen.idle();
        assertTrue(((TextView) main.findViewById(R.id.txtExpenseAmount)).getText().toString().contains("1,234"));
        assertEquals(1234, pieTotal(list, dashboard.pieChartPosition), 0.01);
    }

    private static double pieTotal(RecyclerView list, int position) {
        list.scrollToPosition(position);
        MainScreen.idle();
        PieChart chart = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pieChart);
        double total = 0;
        if (chart != null && chart.getData() != null) {
            for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) {
                total += entry.getVal();
            }
        }
        return total;
    }
}
