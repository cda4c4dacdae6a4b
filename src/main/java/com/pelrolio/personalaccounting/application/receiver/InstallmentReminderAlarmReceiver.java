/*
 * Handles an installment reminder alarm by loading the installment named in the "EntityId" extra
 * and raising its notification.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.model.Installment;

public class InstallmentReminderAlarmReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String installmentId = intent.getStringExtra("EntityId");
        // Only the part before the first ';' is the lookup key: "abc;2" looks up "abc", while the
        // full extra is still passed to the notification.
        Installment installment= InstallmentDAO.selectById(installmentId.split(";")[0]);
        if(installment != null){
            NotificationHelper.createInstallmentNotification(context,installment, installmentId);
        }
    }
}
