package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import persian.calendar.PersianCalendar;

/** J12: the Transactions tab lists today's saved transaction on the page of its date. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTabTest {

    @Test
    public void transactionsTabListsTodaysTransaction() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account taxi = Fixtures.account(wallet, "Taxi", 2L);
        Fixtures.transaction(wallet, taxi, new PersianCalendar(), -5678);

        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        assertEquals(Activity_Main.class, main.getClass());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_transaction);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The page of the current period, scrolled down to its last row.
        ViewPager pager = main.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.lstEntityItems);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = AppStart.visibleTexts(main);
        String all = String.join(" | ", texts);
        assertTrue(all, texts.contains("Taxi"));
        assertTrue(all, all.contains("5,678"));
    }
}
