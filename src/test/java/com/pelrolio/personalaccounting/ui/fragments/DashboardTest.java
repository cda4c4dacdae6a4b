package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mohsen.charting.charts.PieChart;

import com.github.mohsen.charting.data.Entry;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.adapter.DashBoardMainBoardListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.BlogDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Blog;
import com.pelrolio.personalaccounting.database.model.ListItemBanksList;
import com.pelrolio.personalaccounting.database.model.ListItemBanner;
import com.pelrolio.personalaccounting.database.model.ListItemExpenseIncomeBarChart;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import persian.calendar.PersianCalendar;

/**
 * The home dashboard shows the active wallet's total and its expense pie by period; the app
 * config's banner for the user's subscription status, or else its public banner, and today's blog
 * post, each from the stand-in server, a tap opening its page in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void showsWalletTotalAndPieOfThePeriod() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);

        ActivityController<Activity_Main> home = MainScreen.startControlled();
        Activity_Main main = home.get();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        RecyclerView list = dashboard.getView().findViewById(R.id.fragment_listBase_rv_mainBoard);
        assertTrue(MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4));
        // A new wallet: the income and expense card and the Cash and bank card show their no-data cards.
        View bars = row(list, item(list, ListItemExpenseIncomeBarChart.class));
        assertTrue(bars.findViewById(R.id.barChart_no_data_container).isShown());
        assertFalse(bars.findViewById(R.id.barChart).isShown());
        assertTrue(row(list, item(list, ListItemBanksList.class)).findViewById(R.id.banks_list_no_data_container).isShown());

        // Entries and a bank are added, and Home comes back: the same cards show the bars and the bank list.
        Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);
        PersianCalendar lastYear = new PersianCalendar();
        lastYear.add(Calendar.YEAR, -1);
        Fixtures.transaction(wallet, food, lastYear, 5000);
        BankDAO.insert(new Bank("", "City bank", "icon_b_1", 2L, "", "", "", "", "", "", "", "", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        home.pause().resume();
        MainScreen.idle();
        bars = row(list, item(list, ListItemExpenseIncomeBarChart.class));
        assertTrue(bars.findViewById(R.id.barChart).isShown());
        assertFalse(bars.findViewById(R.id.barChart_no_data_container).isShown());
        View banks = row(list, item(list, ListItemBanksList.class));
        assertTrue(banks.findViewById(R.id.vBox_Container).isShown());
        assertFalse(banks.findViewById(R.id.banks_list_no_data_container).isShown());

        list.scrollToPosition(0);
        MainScreen.idle();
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

        // The "Cash and bank" card shows only the words its holder fills.
        row(list, item(list, ListItemBanksList.class));
        texts = String.join(" ", AppStart.visibleTexts(main));
        assertFalse(texts, texts.contains("Title") || texts.contains("First Tab"));
        assertEquals(texts, 1, texts.split(main.getString(R.string.nav_li_cash_and_bank), -1).length - 1);

        // Each card's header names the card.
        DashBoardMainBoardListAdapter adapter = (DashBoardMainBoardListAdapter) list.getAdapter();
        int[][] headers = {
                {DashBoardMainBoardListAdapter.VIEW_TYPE_PIE_CHART, R.id.pieChart_header, R.string.dashboard_piechart_title},
                {DashBoardMainBoardListAdapter.VIEW_TYPE_BAR_CHART, R.id.barChart_header, R.string.dashboard_barchart_title},
                {DashBoardMainBoardListAdapter.VIEW_TYPE_BUDGET, R.id.budgeting_header, R.string.budgeting},
                {DashBoardMainBoardListAdapter.VIEW_TYPE_SAVING, R.id.saving_header, R.string.saving},
                {DashBoardMainBoardListAdapter.VIEW_TYPE_BANKS_LIST, R.id.banks_list_header, R.string.nav_li_cash_and_bank},
                {DashBoardMainBoardListAdapter.VIEW_TYPE_BANNER, R.id.banner_header, R.string.dashboard_banner_title}};
        for (int[] header : headers) {
            TextView words = adapter.createViewHolder(list, header[0]).itemView.findViewById(header[1]);
            assertEquals(main.getResources().getResourceEntryName(header[1]), main.getString(header[2]), words.getText().toString());
        }
        // The pie's card, with this month's expense, shows its header once.
        list.scrollToPosition(dashboard.pieChartPosition);
        MainScreen.idle();
        texts = String.join(" ", AppStart.visibleTexts(main));
        assertEquals(texts, 1, texts.split(main.getString(R.string.dashboard_piechart_title), -1).length - 1);
    }

    @Test
    public void showsTheBannerOfTheStatusOrThePublicOneAndTodaysBlogPost() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // The first start fetches the app config and the blog posts in the background.
        MainScreen.start();
        assertTrue(MainScreen.idleUntil(() -> GlobalParams.getAppConfig() != null && blogPosts() > 0));

        // The next start's dashboard shows the unpaid user's banner and today's post.
        Activity_Main main = MainScreen.start();
        RecyclerView list = dashboardList(main);
        ListItemBanner banner = item(list, ListItemBanner.class);
        assertEquals("https://pfm.service.example/cdn/img/banner-not-initiated.png", banner.getImgLink());
        assertTrue(MainScreen.idleUntil(() -> server.log().contains("/cdn/img/banner-not-initiated.png 200")));
        assertEquals("https://acmefinance.example/payment?product=pfm",
                tap(main, list, banner, R.id.vBox_Container).getDataString());
        Blog post = item(list, Blog.class);
        assertEquals(BlogDAO.selectTodayBlog().getUrl(), tap(main, list, post, 0).getDataString());
        assertTrue(post.getUrl().startsWith("https://blog.acmefinance.example/"));

        // A status that no banner of the config is for gets the public banner.
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        assertEquals("https://pfm.service.example/cdn/img/banner-public.png",
                item(dashboardList(MainScreen.start()), ListItemBanner.class).getImgLink());
    }

    private static int blogPosts() {
        try {
            return BlogDAO.getCountItems();
        } catch (Exception e) {
            return 0;
        }
    }

    private static RecyclerView dashboardList(Activity_Main main) {
        RecyclerView list = MainScreen.current(main, Fragment_Dashboard.class).getView().findViewById(R.id.fragment_listBase_rv_mainBoard);
        assertTrue(MainScreen.idleUntil(() -> list.getAdapter() != null && item(list, Blog.class) != null));
        return list;
    }

    /** The dashboard's first row of the type, or null. */
    private static <T> T item(RecyclerView list, Class<T> type) {
        for (Object row : ((DashBoardMainBoardListAdapter) list.getAdapter()).getDataSet()) {
            if (type.isInstance(row)) {
                return type.cast(row);
            }
        }
        return null;
    }

    /** Taps the row (its view of the id, or the row itself); the browser intent it starts. */
    private static Intent tap(Activity_Main main, RecyclerView list, Object row, int viewId) {
        View view = row(list, row);
        shadowOf(main).clearNextStartedActivities();
        (viewId == 0 ? view : view.findViewById(viewId)).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser;
    }

    /** The row's view, scrolled into sight. */
    private static View row(RecyclerView list, Object row) {
        int position = ((DashBoardMainBoardListAdapter) list.getAdapter()).getDataSet().indexOf(row);
        list.scrollToPosition(position);
        MainScreen.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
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
