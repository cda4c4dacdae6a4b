/*
 * Alarm receiver for one cheque reminder. It passes the intent's "ChequeId" extra, which is null
 * if absent, to NotificationHelper to build the notification.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;

public class ChequeReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.createChequeReminderNotification(context, intent.getStringExtra("ChequeId"));
    }
}
