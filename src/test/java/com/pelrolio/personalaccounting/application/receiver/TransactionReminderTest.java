/*
 * Schedules a transaction reminder through ReminderHelper for 24 hours ahead and checks that the
 * next alarm triggers at exactly that time. The test then fires the alarm through Robolectric's
 * shadow alarm manager and drains the main looper. It expects exactly one notification, whose text
 * ends with the account name.
 */
package com.pelrolio.personalaccounting.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import persian.calendar.PersianCalendar;

/** A transaction's reminder alarm, set as the transaction form sets it, posts its notification when it fires. */
@RunWith(RobolectricTestRunner.class)
public class TransactionReminderTest {

    @Test
    public void reminderAlarmFiresTheTransactionNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        AccTransaction transaction = Fixtures.transaction(wallet, Fixtures.account(wallet, "Rent", 2L), new PersianCalendar(), 900);
        // 24 × 3600 × 1000 = 86,400,000 ms. The 24L keeps the product in long arithmetic.
        long remindAt = System.currentTimeMillis() + 24L * 3600 * 1000;
        transaction.setReminderGeDate(remindAt);

        ReminderHelper.createTransactionReminder(app, transaction);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm scheduled; fireAlarm below then sends its
        // PendingIntent as the system would at trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(remindAt, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // The receiver's work runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // The leading space makes the match the whole word Rent at the end of the text. The text
        // itself is the failure message.
        assertTrue(text, text.endsWith(" Rent"));
    }
}
