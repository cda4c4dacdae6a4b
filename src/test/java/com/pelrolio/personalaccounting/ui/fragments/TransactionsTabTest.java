/*
 * Seeds a Taxi expense today and another on the 15th of last month, starts the app from the
 * launcher and switches the bottom navigation to the Transactions tab. Each check finds the
 * ViewPager's current page fragment through its adapter and collects the texts of its list rows.
 * The options button opens a popup whose period item opens a second popup. Choosing day view or
 * week view rebuilds the pages, after which the count and totals are read again. For weeks, the
 * selected tab title must also equal the this-week string.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * The Transactions tab lists on each period's page that period's transactions, with its
 * count and totals; the tab's options switch to day pages and to week pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTabTest {

    @Test
    public void eachPeriodPageListsAndTotalsItsOwnTransactions() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account taxi = Fixtures.account(wallet, "Taxi", 2L);
        Fixtures.transaction(wallet, taxi, new PersianCalendar(), -5678);
        PersianCalendar lastMonth = new PersianCalendar();
        // Setting day 15 before stepping back a month keeps the date valid in any Persian month
        // (29 to 31 days) and places it inside last month, never in the current one.
        lastMonth.setPersianDate(lastMonth.getPersianYear(), lastMonth.getPersianMonth(), 15);
        lastMonth.addPersianDate(PersianCalendar.MONTH, -1);
        Fixtures.transaction(wallet, taxi, lastMonth, -9876);

        // The last screen of the launch chain is expected to be the main one; the class check
        // fails early if start-up stopped on another screen.
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        assertEquals(Activity_Main.class, main.getClass());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_transaction);
        // idleFor advances the main looper's clock by two seconds and runs tasks posted within
        // that span, so the tab's pages can load before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // This month's page: today's transaction only (last month's counts in the balance carried over).
        List<String> shown = new ArrayList<>();
        View page = currentPage(main, shown);
        String texts = String.join(" | ", shown);
        assertTrue(texts, texts.contains("Taxi") && texts.contains("5,678"));
        // The check runs on whole texts, not the joined string, so a row showing -9,876 fails it
        // while a balance text that merely contains those digits does not.
        assertFalse(texts, shown.contains("-9,876"));
        assertEquals("1", ((TextView) page.findViewById(R.id.txtTransactionCount)).getText().toString());

        // The tab's options: period, then day.
        main.findViewById(R.id.btnOptions).performClick();
        choose(main.getString(R.string.date_period_selection));
        choose(main.getString(R.string.popup_option_date_day_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // shown still holds the texts of the earlier page; here it serves only as the failure
        // message, while the asserts read the new page's total and count fields.
        page = currentPage(main, shown);
        assertTrue(String.join(" | ", shown), ((TextView) page.findViewById(R.id.txtTotalExpenseAmount)).getText().toString().contains("5,678"));
        assertEquals("1", ((TextView) page.findViewById(R.id.txtTransactionCount)).getText().toString());

        // Week pages open on the week (Saturday to Friday) that holds today.
        main.findViewById(R.id.btnOptions).performClick();
        choose(main.getString(R.string.date_period_selection));
        choose(main.getString(R.string.popup_option_date_week_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(main.getString(R.string.date_title_this_week), selectedTab(main));
        page = currentPage(main, shown);
        assertEquals("1", ((TextView) page.findViewById(R.id.txtTransactionCount)).getText().toString());
    }

    /** The title of the tab shown as selected over the pages. */
    private static String selectedTab(Activity main) {
        // Tab headers are rows of a list; the first row whose title view is marked selected gives
        // the answer.
        ViewGroup tabs = main.findViewById(R.id.recycler_tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(R.id.txtHeaderTitle);
            if (title.isSelected()) {
                return title.getText().toString();
            }
        }
        throw new AssertionError("no tab selected");
    }

    /** The view of the pager's current page at its top; adds the texts of its rows, top to bottom. */
    private static View currentPage(Activity main, List<String> shown) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.lstEntityItems);
        // Waits until the adapter is set and holds at least one row, so the last position used
        // below is 0 or more.
        MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView binds only rows near the viewport, so texts are read once at the last row
        // and again at the top. Rows seen in both passes are added twice, and the list is left at
        // its top.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shown.addAll(texts(list));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        shown.addAll(texts(list));
        return page.getView();
    }

    /** Clicks the item of this title in the popup shown last. */
    private static void choose(String title) {
        // The shadow application keeps the popup windows that were shown. The latest is the one
        // the previous click opened, and each of its rows has the item title as its first child.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) items.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                row.performClick();
                // Idling here lets a second popup opened by this item appear before the next
                // choose call looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only a shown TextView adds its text; a hidden one adds nothing. Only ViewGroups are
        // searched further, so only what a user can see is collected.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
