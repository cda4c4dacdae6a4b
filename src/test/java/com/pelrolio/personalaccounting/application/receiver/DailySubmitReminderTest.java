/*
 * Records one transaction dated seven days back and schedules the daily reminder through the app's
 * helper. It fires that alarm with Robolectric's alarm shadow and checks that the single
 * notification posted carries the week-long text. The alarm's repeat interval is checked as one
 * day before it is fired.
 */
package com.pelrolio.personalaccounting.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import persian.calendar.PersianCalendar;

/** The daily alarm reminds a user who recorded nothing for days. */
@RunWith(RobolectricTestRunner.class)
public class DailySubmitReminderTest {

    @Test
    public void dailyAlarmPostsTheReminderAfterAWeekWithoutTransactions() {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        PersianCalendar weekAgo = new PersianCalendar();
        // 7 × 24 × 3600 × 1000 gives 604,800,000 ms, a week back from now, and the L makes the
        // product long.
        weekAgo.setTimeInMillis(System.currentTimeMillis() - 7L * 24 * 3600 * 1000);
        Fixtures.transaction(wallet, Fixtures.account(wallet, "Food", 2L), weekAgo, 500);

        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the alarm due first, expected to be the one just scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Firing sends the alarm's pending intent, and the idle below lets the receiver's work on
        // the main looper finish.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The text must match the string for a week without entries, which fits the seven-day gap
        // set above.
        assertEquals(app.getString(R.string.notification_touch_to_submit_transaction_week),
                String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
