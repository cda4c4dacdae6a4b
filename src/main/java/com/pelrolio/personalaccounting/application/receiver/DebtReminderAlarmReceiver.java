/*
 * Handles a debt reminder alarm: it loads the contact whose ID is in the "EntityId" extra and
 * raises a debt notification for that contact.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.model.Contact;

public class DebtReminderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Contact contact = ContactDAO.selectByContactID(intent.getStringExtra("EntityId"));
        // When no contact matches the ID, the alarm produces no notification.
        if(contact != null){
            NotificationHelper.createDebtNotification(context,contact);
        }
    }
}
