/*
 * Alarm receiver that, on each broadcast, asks NotificationHelper to build the automatic cheque
 * notification; it reads nothing from the intent.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;

public class ChequeAutoNotifierAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.createChequeAutoNotification(context);
    }
}
