package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertTrue;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persian.calendar.PersianCalendar;

/** J51: the dashboard bell opens Fragment_NotificationsList, which lists a due transaction reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsListTest {

    @Test
    public void dueTransactionReminderIsListed() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        AccTransaction transaction = Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);
        // A reminder saved with the transaction, as ActivityCU_Transaction does, now due.
        transaction.setReminderGeDate(System.currentTimeMillis() - 60_000);
        AccTransactionDAO.update(transaction, false);
        ReminderHelper.createTransactionReminder(RuntimeEnvironment.getApplication(), transaction);

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        assertTrue(MainScreen.idleUntil(() -> dashboard.getView().findViewById(R.id.vBox_notification) != null));
        dashboard.getView().findViewById(R.id.vBox_notification).performClick();

        MainScreen.current(main, Fragment_NotificationsList.class);
        assertTrue(AppStart.visibleTexts(main).toString(),
                MainScreen.idleUntil(() -> AppStart.visibleTexts(main).contains("Transaction reminder")));
        assertTrue(AppStart.visibleTexts(main).toString().contains("Food: "));
    }
}
