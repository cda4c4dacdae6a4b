/*
 * Schedules and cancels the app's AlarmManager broadcasts. These are one-shot exact reminders for
 * transactions, cheques, installments and contacts, plus repeating alarms for the daily
 * submit-transaction reminder, the cheque auto notifier, recurring transactions and auto backup.
 * Each alarm is a broadcast PendingIntent aimed at a receiver class and keyed by a request code.
 * Repeating alarms use fixed constants. One-shot reminders take a new id from the "alarmId"
 * sequence and store it under "<entityId>:alarm" in the "notif" variable group. Cancel methods
 * rebuild a PendingIntent with the same receiver class and request code, so they only reach an
 * alarm created with those same values.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.receiver.AutoBackupAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.ChequeAutoNotifierAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.ChequeReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.DailySubmitTransactionReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.DebtReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.InstallmentReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.RecurringAccTransactionAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.TransactionReminderAlarmReceiver;
import com.pelrolio.personalaccounting.database.DAO.MetaSequenceDAO;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Installment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import persian.calendar.PersianCalendar;

public class AlarmManagerHelper
{
    /**
     * Fixed request codes for alarms that exist once per app; create and cancel calls reuse the
     * same code so AlarmManager can match, replace or remove the one registration.
     */
    private static final int TRANSACTION_AUTO_NOTIFIER_ALARM  = Integer.MAX_VALUE - 1;
    private static final int CHEQUE_AUTO_NOTIFIER_ALARM       = Integer.MAX_VALUE - 2;
    private static final int AUTO_BACKUP_RECURRING_ALARM      = Integer.MAX_VALUE - 3;
    private static final int RECURRING_ACC_TRANSACTION_ALARM  = Integer.MAX_VALUE - 400;


    /**
     * Maps a FlagType to PendingIntent flags by API level. Immutable gives FLAG_IMMUTABLE from API
     * 23, mutable gives FLAG_MUTABLE only from API 31, and every other case gives 0. For example,
     * mutable on API 28 returns 0, which is already mutable by default there.
     */
    private static int getPendingIntentFlags(NotificationHelper.FlagType flagType) {
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (flagType.equals(NotificationHelper.FlagType.immutable)){
                flag = PendingIntent.FLAG_IMMUTABLE;
            }else if(flagType.equals(NotificationHelper.FlagType.mutable) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                flag = PendingIntent.FLAG_MUTABLE;
            }else{
                flag = 0;
            }
        }else{
            flag = 0;
        }
        return flag;
    }

    /**
     * Rebuilds the PendingIntent with the same receiver and CHEQUE_AUTO_NOTIFIER_ALARM code used
     * in createChequeAutoNotifierAlarm; if getSystemService returns null, nothing is cancelled.
     */
    public static void cancelChequeAutoNotifierAlarm(Context context)
    {
        Intent intent = new Intent(context, ChequeAutoNotifierAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, CHEQUE_AUTO_NOTIFIER_ALARM, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(sender);
    }

    public static void cancelChequeReminderAlarm(Context context, String chequeId)
    {
        // Reads the request code stored by createChequeReminderAlarm; unlike cancelReminderAlarm,
        // this leaves the stored key in place.
        int alarmId = ApplicationVariablesHelper.getIntParameterValue(chequeId + ":alarm", "notif");

        Intent intent = new Intent(context, ChequeReminderAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(sender);
    }

    public static void cancelAutoBackupRecurringAlarm(Context context)
    {
        Intent intent = new Intent(context, AutoBackupAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, AUTO_BACKUP_RECURRING_ALARM, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(sender);
    }

    /**
     * Generic cancel for one-shot reminders. It looks up the stored request code, removes both the
     * ":alarm" and ":notification" variables for the entity, then cancels the PendingIntent built
     * for idClass. The variables are deleted even when context is null, so a later cancel for the
     * same entity will not find the id.
     */
    public static void cancelReminderAlarm(Context context, String entityId, Class<?> idClass)
    {
        int alarmId = 0;
        try {
            // If the lookup throws, the message is logged and alarmId stays 0, so the cancel below
            // targets request code 0 for idClass.
            alarmId = ApplicationVariablesHelper.getIntParameterValue(entityId + ":alarm", "notif");
        }catch (Exception e){
            L.d(e.getMessage());
        }

        ApplicationVariablesHelper.deleteParameterValue(entityId + ":alarm", "notif");
        ApplicationVariablesHelper.deleteParameterValue(entityId + ":notification", "notif");

        if (context != null) {
            Intent intent = new Intent(context, idClass);

            PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                    getPendingIntentFlags(NotificationHelper.FlagType.mutable));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.cancel(sender);
        }
    }

    /**
     * Schedules one exact wake-up at the transaction's reminder time; a reminder date of 0 stores
     * and schedules nothing.
     */
    public static void createTransactionReminderAlarm(Context context, AccTransaction accTransaction)
    {
        if (accTransaction.getReminderGeDate() == 0L)
            return;

        // Each reminder takes a new id from the shared "alarmId" sequence and records it under the
        // transaction id; cancelReminderAlarm later reads it to rebuild the same PendingIntent.
        Long nextReminderIdSequence = MetaSequenceDAO.getPatternNextSequence("alarmId");
        int alarmId = nextReminderIdSequence.intValue();
        ApplicationVariablesHelper.putApplicationVariableValue(accTransaction.getAccTransactionId() + ":alarm", alarmId, "notif");

        Intent intent = new Intent(context, TransactionReminderAlarmReceiver.class);
        // The receiver reads the entity id from this extra; extras are not part of PendingIntent
        // matching, so cancel calls need not set it.
        intent.putExtra("EntityId", accTransaction.getAccTransactionId());

        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, accTransaction.getReminderGeDate(), sender);
        }
    }

    /**
     * Schedules the daily submit-transaction reminder at the value from settings; any setting
     * below 12 cancels the alarm instead.
     */
    public static void createDailySubmitTransactionReminderAlarm(Context context)
    {
        Long autoNotifierTime = GlobalParams.getSettingSubmitTransactionReminder();
        if(autoNotifierTime < 12L) {
            cancelDailySubmitTransactionReminderAlarm(context);
            return;
        }

        Intent intent = new Intent(context, DailySubmitTransactionReminderAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context,
                TRANSACTION_AUTO_NOTIFIER_ALARM, intent, getPendingIntentFlags(NotificationHelper.FlagType.immutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            // Finds the next occurrence of the configured time. For example, a setting of 20 at
            // 21:30 first gives 20:00 today, which has passed, so the date moves one Persian day
            // ahead. setTimeOfDay is applied again after the day shift. The alarm repeats every
            // INTERVAL_DAY and first fires one second after that time.
            PersianCalendar c = new PersianCalendar();
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeOfDay(autoNotifierTime.intValue(), 0, 0, 0);
            if(System.currentTimeMillis() > c.getTimeInMillis()) {
                c.addPersianDate(Calendar.DAY_OF_MONTH, 1);
                c.setTimeOfDay(autoNotifierTime.intValue(), 0, 0, 0);
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    c.getTimeInMillis() + 1000L,
                    AlarmManager.INTERVAL_DAY, sender);
        }
    }

    /**
     * Same scheduling as the daily submit reminder, but only a setting of 0 turns it off, and the
     * first trigger is five seconds after the time. For example, a setting of 9 at 08:00 gives
     * 09:00:05 today.
     */
    public static void createChequeAutoNotifierAlarm(Context context)
    {
        Long autoNotifierTime = GlobalParams.getSettingChequeAutoReminder();
        if(autoNotifierTime == 0L) {
            cancelChequeAutoNotifierAlarm(context);
            return;
        }

        Intent intent = new Intent(context, ChequeAutoNotifierAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context,
                CHEQUE_AUTO_NOTIFIER_ALARM, intent, getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            PersianCalendar c = new PersianCalendar();
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeOfDay(autoNotifierTime.intValue(), 0, 0, 0);
            if(System.currentTimeMillis() > c.getTimeInMillis()) {
                c.addPersianDate(Calendar.DAY_OF_MONTH, 1);
                c.setTimeOfDay(autoNotifierTime.intValue(), 0, 0, 0);
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    c.getTimeInMillis() + 5000L,
                    AlarmManager.INTERVAL_DAY, sender);
        }
    }

    /**
     * Re-registers the recurring-transaction alarm to repeat daily from 06:00 AM of the current
     * day. HOUR is the 12-hour field, so AM_PM is set alongside it. The start is not moved to
     * tomorrow when 06:00 has already passed.
     */
    public static void createRecurringAccTransactionsAlarm(Context mContext)
    {
        Intent intent = new Intent(mContext, RecurringAccTransactionAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(mContext,
                RECURRING_ACC_TRANSACTION_ALARM, intent, getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Service.ALARM_SERVICE);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        if (alarmManager != null) {
            // Cancelling first drops any earlier registration under the same code before
            // setRepeating adds the new one.
            alarmManager.cancel(sender);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, sender);
        }
    }

    /**
     * Always cancels the existing backup alarm first, then reschedules it every N days, where N is
     * the auto-backup setting; N of 0 leaves it cancelled.
     */
    public static void createAutoBackupRecurringAlarm(Context mContext)
    {
        cancelAutoBackupRecurringAlarm(mContext);

        // Interval in milliseconds: for example, a setting of 7 gives 7 * 86,400,000 =
        // 604,800,000.
        long r = GlobalParams.getSettingAutoBackup() * AlarmManager.INTERVAL_DAY;

        if (r == 0)
            return;

        Intent intent = new Intent(mContext, AutoBackupAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(mContext,
                AUTO_BACKUP_RECURRING_ALARM, intent, getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Service.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is the start of tomorrow plus ten seconds: adding one day, then
        // 12-hour HOUR 0 with AM, gives 00:00:10.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 10);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        if (alarmManager != null) {
            alarmManager.cancel(sender);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    r, sender);
        }
    }

    /**
     * Uses the same receiver, TRANSACTION_AUTO_NOTIFIER_ALARM code and immutable flag type as
     * createDailySubmitTransactionReminderAlarm, so the rebuilt PendingIntent matches the
     * scheduled one.
     */
    public static void cancelDailySubmitTransactionReminderAlarm(Context context)
    {
        Intent intent = new Intent(context, DailySubmitTransactionReminderAlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, TRANSACTION_AUTO_NOTIFIER_ALARM, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.immutable));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

        if (alarmManager != null)
            alarmManager.cancel(sender);
    }

    /**
     * Cheque counterpart of createTransactionReminderAlarm. It skips a 0 reminder date, stores a
     * new sequence id under the cheque id, and passes the id as the "ChequeId" extra rather than
     * "EntityId".
     */
    public static void createChequeReminderAlarm(Context context, Cheque cheque)
    {
        if (cheque.getReminderGeDate() == 0L)
            return;

        Long nextReminderIdSequence = MetaSequenceDAO.getPatternNextSequence("alarmId");
        int alarmId = nextReminderIdSequence.intValue();
        ApplicationVariablesHelper.putApplicationVariableValue(cheque.getChequeId() + ":alarm", alarmId, "notif");

        Intent intent = new Intent(context, ChequeReminderAlarmReceiver.class);
        intent.putExtra("ChequeId", cheque.getChequeId());

        // request code must match the stored alarm id so cancelChequeReminderAlarm can find it
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cheque.getReminderGeDate(), sender);
        }
    }

    /**
     * Schedules an exact installment reminder at geReminderTime unless the payment status is 1 or
     * fkId is null. The entity key joins the installment id and fkId with ";", for example
     * "12;abc", so a cancel must pass that same composite string.
     */
    public static void createInstallmentReminderAlarm(Context context, Installment installment, String fkId, long geReminderTime)
    {
        if(installment.getPaymentStatus() == 1)
            return;

        if (fkId == null)
            return;

        Long nextReminderIdSequence = MetaSequenceDAO.getPatternNextSequence("alarmId");
        int alarmId = nextReminderIdSequence.intValue();

        String installmentId = installment.getInstallmentId() + ";" + fkId;
        ApplicationVariablesHelper.putApplicationVariableValue(installmentId + ":alarm", alarmId, "notif");

        Intent intent = new Intent(context, InstallmentReminderAlarmReceiver.class);
        intent.putExtra("EntityId", installmentId);

        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, geReminderTime, sender);
        }
    }

    /**
     * Contact debt reminder with no date or status check: it always takes a sequence id and stores
     * it under the contact id, then schedules an exact alarm at geDate.
     */
    public static void createContactReminderAlarm(Context context, String contactId, long geDate)
    {
        Intent intent = new Intent(context, DebtReminderAlarmReceiver.class);

        Long nextReminderIdSequence = MetaSequenceDAO.getPatternNextSequence("alarmId");
        int alarmId = nextReminderIdSequence.intValue();

        ApplicationVariablesHelper.putApplicationVariableValue(
                contactId + ":alarm", alarmId, "notif");

        intent.putExtra("EntityId", contactId);

        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent,
                getPendingIntentFlags(NotificationHelper.FlagType.mutable));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, geDate, sender);
        }
    }

}
