/*
 * Schedules, cancels and lists the app's reminders for contact debts, loan installments,
 * transactions and budgets. Scheduling pairs an alarm from AlarmManagerHelper with an application
 * variable keyed "<id>:notification", stored in group "notif" and holding the reminder time. The
 * list and count methods read those variables back with FilterGroup queries where Value is at or
 * before now, so only due reminders show. Installment alarms are told apart by a ";<type>" suffix
 * on the installment id, where type 0, 1, 2 or 7 is the number of days before the payment date.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;
import android.text.Spanned;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.receiver.DebtReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.InstallmentReminderAlarmReceiver;
import com.pelrolio.personalaccounting.application.receiver.TransactionReminderAlarmReceiver;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDebtDAO;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.ListItemReminder;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.Loan;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;

public class ReminderHelper {
    /**
     * Cancels the four installment alarm types. The key is built from the Installment object's
     * string form plus the type suffix.
     */
    public static void cancelAllInstallmentReminders(Context context, Installment i) {
        AlarmManagerHelper.cancelReminderAlarm(context, i + ";0", InstallmentReminderAlarmReceiver.class);
        AlarmManagerHelper.cancelReminderAlarm(context, i + ";1", InstallmentReminderAlarmReceiver.class);
        AlarmManagerHelper.cancelReminderAlarm(context, i + ";2", InstallmentReminderAlarmReceiver.class);
        AlarmManagerHelper.cancelReminderAlarm(context, i + ";7", InstallmentReminderAlarmReceiver.class);
    }

    /**
     * Every installment alarm key goes through here as "<installmentId>;<type>", so a cancel only
     * matches an alarm that was created under the same id and type.
     */
    private static void cancelInstallmentAlarmManager(Context context, String installmentId, String reminderDateType) {
        AlarmManagerHelper.cancelReminderAlarm(context, installmentId + ";" + reminderDateType
                , InstallmentReminderAlarmReceiver.class);
    }

    /**
     * The alarm and its variable are both written only when the reminder time is greater than the
     * value DateRangeHelper gives for 3 days. Otherwise nothing is scheduled and nothing is
     * stored.
     */
    public static void createContactReminder(Context context, Contact contact) {
        if (contact.getReminderGeDate() > DateRangeHelper.getMillisForDays(3)) {
            String keyName = contact.getContactId() + ":notification";
            // The stored time is what getAllNotificationReminder and getDebtReminderCounts compare
            // with the current time. removeContactReminder deletes it.
            ApplicationVariablesHelper.putApplicationVariableValue(keyName, Long.valueOf(contact.getReminderGeDate()), "notif");
            AlarmManagerHelper.createContactReminderAlarm(context, contact.getContactId(), contact.getReminderGeDate());
        }
    }

    /**
     * Each type is found by a substring check on reminderDateTypes, so a string such as "017"
     * schedules types 0, 1 and 7. Each offset is a whole number of days in milliseconds, with one
     * day being 86,400,000. For example, type 7 fires 604,800,000 ms before the payment date,
     * which still fits in an int.
     */
    public static void createInstallmentReminder(Context context, Installment installment, String reminderDateTypes) {
        if (reminderDateTypes.contains("0")) {
            createInstallmentReminderByReminderId(context, installment, "0", installment.getGePaymentDate());
        }
        if (reminderDateTypes.contains("1")) {
            createInstallmentReminderByReminderId(context, installment, "1", installment.getGePaymentDate() - (1000 * 60 * 60 * 24));
        }

        if (reminderDateTypes.contains("2")) {
            createInstallmentReminderByReminderId(context, installment, "2", installment.getGePaymentDate() - (2 * 1000 * 60 * 60 * 24));
        }

        if (reminderDateTypes.contains("7")) {
            createInstallmentReminderByReminderId(context, installment, "7", installment.getGePaymentDate() - (7 * 1000 * 60 * 60 * 24));
        }
    }

    private static void createInstallmentReminderByReminderId(Context context, Installment installment, String reminderDateType, long gePaymentDate) {
        AlarmManagerHelper.createInstallmentReminderAlarm(context, installment, reminderDateType, gePaymentDate);
    }

    /**
     * Follows the same rule as createContactReminder: nothing is stored or scheduled unless the
     * reminder time is greater than the 3-day value. The variable is keyed by the transaction id.
     */
    public static void createTransactionReminder(Context context, AccTransaction transaction) {
        if (transaction.getReminderGeDate() > DateRangeHelper.getMillisForDays(3)) {
            String keyName = transaction.getAccTransactionId() + ":notification";
            ApplicationVariablesHelper.putApplicationVariableValue(keyName, Long.valueOf(transaction.getReminderGeDate()), "notif");
            AlarmManagerHelper.createTransactionReminderAlarm(context, transaction);
        }
    }

    /**
     * The type code picks the cast: 1 is an Installment, 2 is a ListItemSearchDebt and 3 is an
     * AccTransaction. The entity must match its type code. Budget reminders (type 4) match no
     * branch, so nothing happens for them.
     */
    public static void dismissReminder(Context context, ListItemReminder reminder) {
        Object obj = reminder.getEntity();
        String tag = reminder.getTag();
        int reminderType = reminder.getType();
        if (reminderType == 2) {
            ListItemSearchDebt debt = (ListItemSearchDebt) obj;
            ReminderHelper.removeContactReminder(context, debt.getPeopleIds());
        } else if (reminderType == 1) {
            Installment installment = (Installment) obj;
            // The reminder's tag ("0", "1", "2" or "7") is passed as the type list. This cancels
            // that alarm and every alarm set further ahead of the payment date.
            ReminderHelper.removeInstallmentReminders(context, installment.getInstallmentId(), tag);
        } else if (reminderType == 3) {
            AccTransaction accTransaction = ((AccTransaction) obj);
            ReminderHelper.removeTransactionReminder(context, accTransaction.getAccTransactionId());
        }
    }

    /**
     * Builds one OR filter with a LIKE match on each budget id. It then keeps only the returned
     * variables whose id, after ":notification" is removed, contains "Budget", and looks each one
     * up again.
     */
    public static List<ListItemReminder> getAllBudgetRemindersByBudgetId(List<Budget> budgets) {
        String filterString;
        String msg;
        List<ListItemReminder> reminders = new ArrayList<>();

        FilterGroup filterGroup = new FilterGroup();

        // OR matters here: with the default grouping, a variable would need to contain every
        // budget id at once.
        filterGroup.setFilterType(FilterGroup.FilterType.Or);
        for (Budget b : budgets) {
            filterGroup.add("ApplicationVariableId", "like", "%" + b.getBudgetId() + "%");
        }

        List<ApplicationVariable> applicationVariables = ApplicationVariableDAO.selectAll(filterGroup.getFilterString());
        for (ApplicationVariable av : applicationVariables) {
            String budgetId = av.getApplicationVariableId();
            budgetId = budgetId.replace(":notification", "");
            if (budgetId.contains("Budget")) {
                Budget budget = BudgetDAO.selectByBudgetID(budgetId);
                if (budget != null) {
                    // Picks the message from the remaining amount. A negative amount gives the
                    // over-limit text, zero gives the fully spent text, and any amount below the
                    // budget amount gives the alert text with the alert percentage filled in. For
                    // example, with a budget of 1000, a remaining 300 gives the alert text, while
                    // a remaining 1000 leaves msg empty and adds no reminder.
                    if (budget.getRemainingAmount() < 0) {
                        Spanned remainingAmount = CurrencyFormatter.formatAmount(budget.getRemainingAmount(),
                                GlobalParams.getActiveWalletCurrencyFaName());
                        // The placeholders "amount", "account", "category" and "percentage" are
                        // replaced as plain substrings in the resource text.
                        filterString = NivoApplication.getAppContext().getString(R.string.spend_over_limit).replace("amount", remainingAmount);
                        msg = filterString.replace("account", budget.getAccountName());
                    } else if (budget.getRemainingAmount() == 0) {
                        msg = NivoApplication.getAppContext().getString(R.string.spend_equal_total_budget).replace("category", budget.getAccountName());
                    } else if (budget.getRemainingAmount() < budget.getBudgetAmount()) {
                        String percentage = DateTextFormatter.format(String.valueOf(budget.getAlertPercentage()));
                        filterString = NivoApplication.getAppContext().getString(R.string.spend_over_alert).replace("category", budget.getAccountName());
                        msg = filterString.replace("percentage", percentage);
                    } else {
                        msg = "";
                    }
                    if (!msg.isEmpty()) {
                        ListItemReminder reminder = new ListItemReminder(budget, msg, "", 4);
                        reminders.add(reminder);
                    }
                }
            }
        }
        return reminders;
    }

    /**
     * Lists every due reminder, meaning those whose stored time is at or before now, across
     * contacts, installments and transactions. The kind is chosen by a substring of the key, in
     * that order. Keys matching none of them are skipped, and so are entities that parse to null
     * because they were deleted.
     */
    public static List<ListItemReminder> getAllNotificationReminder(Context context) {
        List<ListItemReminder> reminders = new ArrayList<>();

        FilterGroup applicationVariableFilterGroup = new FilterGroup();
        applicationVariableFilterGroup.add("ApplicationVariableId", "like", "%notification%");
        applicationVariableFilterGroup.add("Value", "<=", System.currentTimeMillis());

        List<ApplicationVariable> notificationVariables = ApplicationVariableDAO.selectAll(applicationVariableFilterGroup.getFilterString());
        for (ApplicationVariable av : notificationVariables) {
            String keyName = av.getApplicationVariableId();
            keyName = keyName.replace(":notification", "");
            ListItemReminder reminder = null;
            if (keyName.contains("Contact")) {
                reminder = parseDebtReminder(context, keyName);
            } else if (keyName.contains("Installment")) {
                reminder = parseInstallmentReminder(context, keyName);
            } else if (keyName.contains("AccTransaction")) {
                reminder = parseTransactionReminder(context, keyName);
            }
            if (reminder != null)
                reminders.add(reminder);
        }

        return reminders;
    }

    /**
     * Counts due budget reminders for one wallet. The part of the key before the first ':' is used
     * as the budget id, and budgets that are missing or belong to another wallet are not counted.
     */
    public static int getBudgetReminderCounts(String walletId) {
        int reminderCounts = 0;
        FilterGroup applicationVariableFilterGroup = new FilterGroup();
        applicationVariableFilterGroup.add("ApplicationVariableId", "like", "%notification%");
        applicationVariableFilterGroup.add("ApplicationVariableId", "like", "%Budget%");
        applicationVariableFilterGroup.add("Value", "<=", System.currentTimeMillis());

        List<ApplicationVariable> notificationVariables = ApplicationVariableDAO.selectAll(applicationVariableFilterGroup.getFilterString());
        for (ApplicationVariable av : notificationVariables) {
            String[] parts = av.getApplicationVariableId().split(":");
            Budget budget = BudgetDAO.selectByBudgetID(parts[0]);
            if (budget != null && budget.getWalletId().equals(walletId)) reminderCounts++;
        }
        return reminderCounts;
    }

    /**
     * Works like getBudgetReminderCounts, but a contact is counted when its wallet id list
     * contains walletId, so one contact can count in several wallets.
     */
    public static int getDebtReminderCounts(String walletId) {
        int reminderCounts = 0;
        FilterGroup applicationVariableFilterGroupContact = new FilterGroup();
        applicationVariableFilterGroupContact.add("ApplicationVariableId", "like", "%notification%");
        applicationVariableFilterGroupContact.add("ApplicationVariableId", "like", "%Contact%");
        applicationVariableFilterGroupContact.add("Value", "<=", System.currentTimeMillis());

        List<ApplicationVariable> notificationVariablesContact = ApplicationVariableDAO.selectAll(applicationVariableFilterGroupContact.getFilterString());
        for (ApplicationVariable av : notificationVariablesContact) {
            String[] parts = av.getApplicationVariableId().split(":");
            Contact contact = ContactDAO.selectByContactID(parts[0]);
            if (contact != null && contact.getWalletIds().contains(walletId)) reminderCounts++;
        }
        return reminderCounts;
    }

    public static int getInstallmentReminderCounts(String walletId) {
        int reminderCounts = 0;
        FilterGroup applicationVariableFilterGroupInstallment = new FilterGroup();
        applicationVariableFilterGroupInstallment.add("ApplicationVariableId", "like", "%notification%");
        applicationVariableFilterGroupInstallment.add("ApplicationVariableId", "like", "%Installment%");
        applicationVariableFilterGroupInstallment.add("Value", "<=", System.currentTimeMillis());

        List<ApplicationVariable> notificationVariablesInstallment = ApplicationVariableDAO.selectAll(applicationVariableFilterGroupInstallment.getFilterString());
        for (ApplicationVariable av : notificationVariablesInstallment) {
            // Installment keys carry ";<type>", so splitting on ';' leaves the installment id in
            // parts[0].
            String[] parts = av.getApplicationVariableId().split(";");
            Installment installment = InstallmentDAO.selectById(parts[0]);
            if (installment != null && installment.getWalletId().equals(walletId)) reminderCounts++;
        }
        return reminderCounts;
    }

    /**
     * Returns null when the contact is gone or has no debt in the active wallet. A positive total
     * gets the debt subtitle, and zero or a negative total gets the request subtitle.
     */
    private static ListItemReminder parseDebtReminder(Context context, String keyName) {
        Contact contact = ContactDAO.selectByContactID(keyName);
        if (contact == null) return null;

        ListItemSearchDebt debt = AccTransactionDebtDAO.selectDebtByContact(GlobalParams.getActiveWallet().getWalletId(), contact);
        if (debt == null) return null;

        Spanned amount = CurrencyFormatter.formatAmount(debt.getTotalAmount(), GlobalParams.getActiveWalletCurrencyFaName());
        String title = context.getString(R.string.debt_reminder_title);
        String desc = "";
        if (debt.getTotalAmount() > 0) {
            desc += context.getString(R.string.debt_reminder_subtitle_debt);
        } else {
            desc += context.getString(R.string.debt_reminder_subtitle_request);
        }
        desc += " \u200f" + debt.getPeopleName() + ": " + amount;
        return new ListItemReminder(debt, title, desc, 2);
    }

    /**
     * The key must be "<installmentId>;<type>". Without a ';' part it returns null. Only the first
     * character after ';' becomes the tag. An unknown tag still returns a reminder, but its
     * description has no timing text and the installment's tag is left unset. For example, "X;1"
     * gives the one-day text and tag "1".
     */
    private static ListItemReminder parseInstallmentReminder(Context context, String keyName) {
        Installment i = InstallmentDAO.selectById(keyName.split(";")[0]);
        if (i == null) return null;
        Loan loan = LoanDAO.selectByLoanID(i.getLoanId());
        if (loan == null) return null;

        String title = context.getString(R.string.installment_reminder_title);
        String desc = context.getString(R.string.installment_reminder_subtitle).replace("name", loan.getLoanName()) + " ";
        String[] parts = keyName.split(";");
        if (parts.length > 1) {
            String tag = String.valueOf(parts[1].charAt(0));
            switch (tag) {
                case "0":
                    desc += context.getString(R.string.installment_today_reminder);
                    // The tag stored on the installment is what dismissReminder reads back to
                    // cancel this alarm and the ones set further ahead.
                    i.setTag("0");
                    break;
                case "1":
                    desc += context.getString(R.string.installment_one_day_reminder);
                    i.setTag("1");
                    break;
                case "2":
                    desc += context.getString(R.string.installment_two_day_reminder);
                    i.setTag("2");
                    break;
                case "7":
                    desc += context.getString(R.string.installment_one_week_reminder);
                    i.setTag("7");
                    break;
            }

            ListItemReminder reminder = new ListItemReminder(i, title, desc, 1);
            reminder.setTag(tag);
            return reminder;
        } else
            return null;
    }

    private static ListItemReminder parseTransactionReminder(Context context, String keyName) {
        AccTransaction accTransaction =
                AccTransactionDAO.selectByTransactionID(keyName);
        if (accTransaction == null) return null;

        PersianCalendar pc = new PersianCalendar();
        // The subtitle shows the transaction's registration date, not its reminder time. The first
        // two characters of the short Persian date are dropped.
        pc.setTimeInMillis(accTransaction.getRegGeDate());

        String title = context.getString(R.string.transaction_reminder);
        String subtitle = accTransaction.getAccountName() + ": " + pc.getPersianShortDate().substring(2) + " " + pc.getShortTime();
        return new ListItemReminder(accTransaction, title, subtitle, 3);
    }

    /**
     * Every installment with a past payment date and PaymentStatus other than 1 is read once, and
     * each takes the reminder types of its own loan.
     */
    public static void reCreateAllLoanReminders(Context context) {
        // PaymentStatus 1 is excluded. Loans that can no longer be found are skipped in the loop.
        FilterGroup installmentFilterGroup = new FilterGroup();
        installmentFilterGroup.add("GePaymentDate", "<", System.currentTimeMillis());
        installmentFilterGroup.add("PaymentStatus", "<>", 1);

        List<Installment> installmentList = InstallmentDAO.selectAll(installmentFilterGroup.getFilterString());
        for (Installment installment : installmentList) {
            Loan loan = LoanDAO.selectByLoanID(installment.getLoanId());
            if (loan == null) continue;
            reCreateInstallmentReminders(context, installment, loan.getReminderTypes());
        }
    }

    /**
     * The matching alarms are cancelled before new ones are created, so each type ends up with one
     * alarm for the current payment date.
     */
    public static void reCreateInstallmentReminders(Context context, Installment installment, String reminderDateTypes) {
        ReminderHelper.removeInstallmentReminders(context, installment.getInstallmentId(), reminderDateTypes);
        ReminderHelper.createInstallmentReminder(context, installment, reminderDateTypes);
    }

    /**
     * Cancels the alarm and deletes the stored due time. Without the delete, the reminder would
     * keep appearing in the due lists and counts.
     */
    public static void removeContactReminder(Context context, String contactId) {
        AlarmManagerHelper.cancelReminderAlarm(context, contactId, DebtReminderAlarmReceiver.class);
        removeNotificationFromAppVariable(contactId);
    }

    /**
     * Cancels all four types. A null id returns early, before any key is built.
     */
    public static void removeInstallmentReminders(Context context, String installmentId) {
        if (installmentId == null) return;
        cancelInstallmentAlarmManager(context, installmentId, "7");
        cancelInstallmentAlarmManager(context, installmentId, "2");
        cancelInstallmentAlarmManager(context, installmentId, "1");
        cancelInstallmentAlarmManager(context, installmentId, "0");
    }

    // Each reminder type also cancels the reminders set further ahead of the payment date.
    public static void removeInstallmentReminders(Context context, String installmentId, String reminderDateTypes) {
        // Null or empty type lists cancel nothing, which means reCreateInstallmentReminders then
        // schedules nothing either.
        if (reminderDateTypes == null || reminderDateTypes.length() <= 0) {
            return;
        }

        if (reminderDateTypes.contains("7")) {
            AlarmManagerHelper.cancelReminderAlarm(context, installmentId + ";7"
                    , InstallmentReminderAlarmReceiver.class);
        }

        if (reminderDateTypes.contains("2")) {
            cancelInstallmentAlarmManager(context, installmentId, "7");
            cancelInstallmentAlarmManager(context, installmentId, "2");
        }

        if (reminderDateTypes.contains("1")) {
            cancelInstallmentAlarmManager(context, installmentId, "7");
            cancelInstallmentAlarmManager(context, installmentId, "2");
            cancelInstallmentAlarmManager(context, installmentId, "1");
        }

        if (reminderDateTypes.contains("0")) {
            cancelInstallmentAlarmManager(context, installmentId, "7");
            cancelInstallmentAlarmManager(context, installmentId, "2");
            cancelInstallmentAlarmManager(context, installmentId, "1");
            cancelInstallmentAlarmManager(context, installmentId, "0");
        }
    }

    /**
     * Used for contact and transaction ids as well. The return value is whatever the variable
     * delete reports.
     */
    public static boolean removeNotificationFromAppVariable(String installmentId) {
        return ApplicationVariablesHelper.deleteParameterValue(installmentId + ":notification", "notif");
    }

    public static void removeTransactionReminder(Context context, String transactionId) {
        AlarmManagerHelper.cancelReminderAlarm(context, transactionId, TransactionReminderAlarmReceiver.class);
        removeNotificationFromAppVariable(transactionId);
    }
}
