/*
 * Checks that an activated user with one wallet, one account and one transaction ends up on Main
 * after a launcher start. The amount must show on the dashboard, and the bottom bar must sit on
 * its home item. The fixtures are written before the start so the app finds them when its screens
 * come up.
 */
package com.pelrolio.personalaccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import persian.calendar.PersianCalendar;

/** Each start test class runs in a JVM of its own (surefire reuseForks=false): the app keeps its state in statics. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void activatedUserWithAWalletReachesTheDashboard() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        // The amount 1234 should show on the dashboard as "1,234", the grouped form the assertion
        // below looks for.
        Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);

        // Two screens are expected on the way from the launcher, and the list's last entry is
        // taken as the screen the start ends on.
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        assertEquals(Activity_Main.class, main.getClass());
        List<String> texts = AppStart.visibleTexts(main);
        // The texts become the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), String.join(" ", texts).contains("1,234"));
        // The tab shown, Home's dashboard, is the tab the bottom bar highlights.
        assertTrue(MainScreen.current((Activity_Main) main, Fragment_Dashboard.class) != null);
        // getSelectedItemId gives a resource id, and its entry name is compared so the menu item
        // is checked by name.
        assertEquals("nav_home", main.getResources().getResourceEntryName(
                ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId()));
    }
}
