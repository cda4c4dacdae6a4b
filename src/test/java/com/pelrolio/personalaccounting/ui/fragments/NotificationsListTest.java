package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persian.calendar.PersianCalendar;

/**
 * The dashboard bell opens Fragment_NotificationsList: a due transaction reminder is listed,
 * opens its transaction and is removed; the SMS group row opens the SMS transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsListTest {

    @Test
    public void dueTransactionReminderIsListedOpenedAndRemovedAndTheSmsGroupOpens() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        AccTransaction transaction = Fixtures.transaction(wallet, food, new PersianCalendar(), 1234);
        // A reminder saved with the transaction, as ActivityCU_Transaction does, now due.
        transaction.setReminderGeDate(System.currentTimeMillis() - 60_000);
        AccTransactionDAO.update(transaction, false);
        ReminderHelper.createTransactionReminder(RuntimeEnvironment.getApplication(), transaction);
        // A transaction read from a bank SMS, waiting to be confirmed.
        GlobalParams.setSettingReadSmsBank(true);
        AccTransaction sms = Fixtures.transaction(wallet, food, new PersianCalendar(), 500);
        sms.setAccountId("sms_transaction");
        AccTransactionDAO.update(sms, false);

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        assertTrue(MainScreen.idleUntil(() -> dashboard.getView().findViewById(R.id.vBox_notification) != null));
        dashboard.getView().findViewById(R.id.vBox_notification).performClick();

        Fragment_NotificationsList list = MainScreen.current(main, Fragment_NotificationsList.class);
        assertTrue(AppStart.visibleTexts(main).toString(),
                MainScreen.idleUntil(() -> AppStart.visibleTexts(main).contains("Transaction reminder")));
        assertTrue(AppStart.visibleTexts(main).toString().contains("Food: "));

        // A tap on the reminder opens its transaction; its remove button dismisses it.
        tap(text(list.getView(), "Transaction reminder"));
        assertEquals(Activity_PreviewTransaction.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((View) text(list.getView(), "Transaction reminder").getParent().getParent()).findViewById(R.id.btnRemoveAlert).performClick();
        assertTrue(MainScreen.idleUntil(() -> !AppStart.visibleTexts(main).contains("Transaction reminder")));
        assertTrue(ReminderHelper.getAllNotificationReminder(main).isEmpty());

        // A tap on the SMS group row opens the SMS transactions.
        tap(text(list.getView(), "1 transactions read from SMS"));
        MainScreen.current(main, Fragment_SearchResult.class);
        assertTrue(AppStart.visibleTexts(main).toString(), MainScreen.idleUntil(() -> AppStart.visibleTexts(main).contains("-500")));
    }

    /** The shown text view with this text. */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the text: the first clickable view that holds it takes the click. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        MainScreen.idle();
    }
}
