/*
 * Alarm receiver that forwards the intent's "EntityId" extra (null when absent) to
 * NotificationHelper to build a transaction reminder notification.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;

public class TransactionReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.createTransactionReminderNotification(context, intent.getStringExtra("EntityId"));
    }
}
