/*
 * Checks that a BOOT_COMPLETED broadcast re-registers the app's alarms. The test sets an
 * auto-backup value and stores a transaction and a cheque with reminder times in the future. It
 * confirms the alarm manager starts empty, sends the broadcast to the app's own package and drains
 * the main looper so the receiver runs. It then maps each scheduled alarm's target receiver class
 * to its trigger time and checks that map.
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
import android.content.Intent;
import android.os.Looper;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

/** After a reboot the app re-arms its daily reminder and auto-backup alarms, and the reminders for their time. */
@RunWith(RobolectricTestRunner.class)
public class RebootReceiverTest {

    @Test
    public void bootCompletedReArmsTheDailyAndBackupAlarmsAndTheRemindersForTheirTime() {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // The auto-backup setting gets a value here so that, as asserted below, the backup alarm
        // is among those re-armed.
        GlobalParams.setSettingAutoBackup(7L);
        // A transaction reminder due in two hours and a cheque reminder due in three.
        long inTwoHours = System.currentTimeMillis() + 2 * 3600_000L;
        AccTransaction transaction = Fixtures.transaction(wallet, Fixtures.account(wallet, "Food", 2L), new PersianCalendar(), 1234);
        transaction.setReminderGeDate(inTwoHours);
        // The row is updated after the reminder time is set, so the stored transaction carries
        // that time.
        AccTransactionDAO.update(transaction, false);
        Cheque cheque = new Cheque();
        cheque.setWalletId(wallet.getWalletId());
        cheque.setChequeNo("2002");
        cheque.setReminderGeDate(inTwoHours + 3600_000L);
        ChequeDAO.insert(cheque, true, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting from zero alarms shows that everything asserted later was scheduled by the boot
        // broadcast, not by the fixture or DAO calls above.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // setPackage aims the broadcast at this app's receivers. Delivery is queued on the main
        // looper, so the idle() call below is what actually runs them.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The map is keyed by class name, so a second alarm for the same receiver overwrites the
        // first. A size of 4 therefore means four distinct receivers.
        Map<String, Long> receivers = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The PendingIntent's saved intent names the receiver component, and the trigger time
            // is the alarm's absolute wall-clock millis.
            receivers.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getTriggerAtMs());
        }
        // The map's text is the failure message, so a wrong count shows which receivers were
        // scheduled.
        assertEquals(receivers.toString(), 4, receivers.size());
        assertEquals(true, receivers.containsKey(DailySubmitTransactionReminderAlarmReceiver.class.getName()));
        assertEquals(true, receivers.containsKey(AutoBackupAlarmReceiver.class.getName()));
        // Each reminder alarm must fire at its stored time: now plus 7,200,000 ms for the
        // transaction, and 3,600,000 ms later for the cheque.
        assertEquals(Long.valueOf(inTwoHours), receivers.get(TransactionReminderAlarmReceiver.class.getName()));
        assertEquals(Long.valueOf(inTwoHours + 3600_000L), receivers.get(ChequeReminderAlarmReceiver.class.getName()));
        // Nothing is posted before its time: only the active wallet's ongoing notification.
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Every posted notification is checked against the ongoing flag mask. The loop passes
            // if nothing is posted at all.
            assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        }
    }
}
