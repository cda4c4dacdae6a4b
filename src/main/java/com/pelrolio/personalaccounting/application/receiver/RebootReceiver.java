/*
 * After device boot, reinitializes the app and rebuilds the alarms and notifications that
 * AlarmManager loses on reboot. These are the wallet status-bar notification, the daily
 * transaction reminder, the auto-backup alarm, reminders for transactions, cheques and contacts
 * whose reminder date is still ahead, budget spend checks, and loan reminders. An exception in any
 * step skips the rest, and it is only logged.
 */
package com.pelrolio.personalaccounting.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.NotificationHelper;
import com.pelrolio.personalaccounting.application.common.ReminderHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;

import java.util.List;

public class RebootReceiver  extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent rebootIntent) {
        try {
            // Initialization runs before any of the settings or DAO reads below.
            ApplicationInitializeHelper.initialApp();
            AppHelper.createActiveWalletStatusBarNotification(context,true);
            AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(context);

            long hours = GlobalParams.getSettingAutoBackup();
            // The backup alarm is cancelled every time and recreated only when the hours setting
            // is positive, so zero or a negative value leaves auto-backup off.
            AlarmManagerHelper.cancelAutoBackupRecurringAlarm(context);
            if(hours>0)
                AlarmManagerHelper.createAutoBackupRecurringAlarm(context);

            // One FilterGroup is reused, and clear() between queries stops earlier conditions from
            // carrying into the next query. Each query keeps only records dated now or later.
            FilterGroup filter = new FilterGroup();
            filter.add("ReminderGeDate", ">=",System.currentTimeMillis());
            List<AccTransaction> accTransactionList =AccTransactionDAO.selectAll(filter.getFilterString());
            for(AccTransaction accTransaction : accTransactionList)
            {
                ReminderHelper.createTransactionReminder(context, accTransaction);
            }

            filter.clear();
            filter.add("ReminderGeDate", ">=",System.currentTimeMillis());
            List<Cheque> chequeList =ChequeDAO.selectAll(filter.getFilterString());
            for(Cheque cheque : chequeList)
            {
                AlarmManagerHelper.createChequeReminderAlarm(context, cheque);
            }

            filter.clear();
            filter.add("ReminderGeDate", ">=",System.currentTimeMillis());
            List<Contact> contactList =ContactDAO.selectAll(filter.getFilterString());
            for(Contact contact : contactList)
            {
                ReminderHelper.createContactReminder(context,contact);
            }

            filter.clear();
            // Budgets are filtered by end date instead, so only budgets still running get a spend
            // check.
            filter.add("BudgetEndDate", ">=",System.currentTimeMillis());
            List<Budget> budgetList =BudgetDAO.selectAll(filter.getFilterString());
            for(Budget budget : budgetList)
            {
                NotificationHelper.checkAndCreateBudgetSpendNotification(context,budget);
            }

            ReminderHelper.reCreateAllLoanReminders(context);
        }catch (Exception ex)
            {
                // The error is logged and not rethrown, so the broadcast completes normally even
                // when later steps were skipped.
                L.e(ex.getMessage(), new Throwable(ex));
            }
    }


}
