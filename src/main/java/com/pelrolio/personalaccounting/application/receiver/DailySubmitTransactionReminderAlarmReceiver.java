/*
 * When the daily reminder alarm fires, runs two notification steps in order: the general daily
 * transaction check, then the vendor transaction reminder with the fixed key "tmb".
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;

public class DailySubmitTransactionReminderAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.checkAndCreateDailySubmitTransaction(context);
        NotificationHelper.createDailySubmitVendorTransactionReminderNotification(context, "tmb");
    }
}
