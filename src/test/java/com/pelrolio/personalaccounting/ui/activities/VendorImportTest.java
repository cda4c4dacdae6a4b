/*
 * Seeds the bank app's archives through ArchivesProvider with two operations, fires the daily
 * reminder alarm, and opens the screen from the intent of the notification whose text asks to
 * submit a vendor transaction. The list's adapter and visible texts show which operations count as
 * new. Tapping the row starts an intent that the package manager must resolve to
 * ActivityCU_Transaction. The test builds that form and drives it through its amount calculator
 * and account dialog before submitting. The saved transaction is then read back through
 * AccTransactionDAO and compared with the form's date, the account, the amount and the note.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ada.budget.ArchivesProvider;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * The daily alarm tells of new operations in the Tejarat mobile-bank app; its list shows
 * them and one is exported to the transaction form, prefilled with its amount and title, then saved.
 * The wallet counts in Toman (currency 2): the bank's 5000 Rial are 500 in the list, the form and what is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorImportTest {

    @Test
    public void vendorReminderListsTheNewOperationsAndOneIsExportedToTheForm() {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        wallet.setCurrencyTypeId(2);
        WalletDAO.update(wallet, false);
        Fixtures.account(wallet, "Salary", 1L);
        ApplicationInitializeHelper.initialApp();
        // Read back from the database after the update, so the active wallet carries currency 2.
        GlobalParams.setActiveWallet(WalletDAO.selectByWalletID(wallet.getWalletId()));
        // The bank app holds a deposit made an hour ago and a bill paid a week ago.
        Robolectric.buildContentProvider(ArchivesProvider.class).create(ArchivesProvider.AUTHORITY);
        PersianCalendar hourAgo = new PersianCalendar();
        // 3_600_000 ms is one hour.
        hourAgo.setTimeInMillis(System.currentTimeMillis() - 3600_000);
        archive("archivesDeposit", hourAgo, "Through", "ATM");
        PersianCalendar weekAgo = new PersianCalendar();
        // 7 × 24 × 3600 × 1000 = 604_800_000 ms, one week, computed as a long because of the 7L.
        weekAgo.setTimeInMillis(System.currentTimeMillis() - 7L * 24 * 3600 * 1000);
        // Only the recent deposit gets listed: the checks below expect a single row that shows
        // ATM.
        archive("archivesPayBill", weekAgo, "BillId", "55");

        AlarmManagerHelper.createDailySubmitTransactionReminderAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The scheduled reminder is fired at once through the shadow alarm manager instead of
        // waiting for its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling lets the work posted by the alarm run, so the notifications exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification vendor = null;
        // If several notifications carry the vendor text the last one wins; if none does, vendor
        // stays null and reading its contentIntent fails.
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (app.getString(R.string.notification_touch_to_submit_vendor_transaction).equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                vendor = posted;
            }
        }
        // The last of the pending intent's saved intents is the screen the notification opens.
        Intent[] stack = shadowOf(vendor.contentIntent).getSavedIntents();

        Activity_VendorImport list = Robolectric.buildActivity(Activity_VendorImport.class, stack[stack.length - 1]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.vendorImportListAdapter.getCount());
        List<String> texts = AppStart.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("ATM") && !texts.contains(app.getString(R.string.no_import_transaction)));
        // The amount shown on the row that is tapped next; the form must show the same text.
        CharSequence shown = ((TextView) list.lstContent.getChildAt(1).findViewById(R.id.txtAmount)).getText();

        // Export the row: the form takes the action, with the operation's date, income group, amount and title.
        list.lstContent.getChildAt(1).performClick();
        // The started intent is resolved rather than read for a class, so the assertion proves
        // which activity handles it.
        Intent export = shadowOf(app).getNextStartedActivity();
        ResolveInfo handler = app.getPackageManager().resolveActivity(export, 0);
        assertEquals(ActivityCU_Transaction.class.getName(), handler.activityInfo.name);
        ActivityCU_Transaction form = Robolectric.buildActivity(ActivityCU_Transaction.class,
                export.setClassName(app, handler.activityInfo.name)).setup().get();
        // 600 ms of idle time lets the form's delayed work run before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Both values are divided by 60_000 ms, so times in the same minute, such as 10:15:40 and
        // 10:15:00, compare equal.
        assertEquals(hourAgo.getTimeInMillis() / 60_000, form.selectedRegDate.getTimeInMillis() / 60_000);
        assertEquals(ActivityCU_TransactionBase.KEY_VIEW_STATE_INCOME, form.selectedViewTransTypeState);
        assertEquals(shown.toString(), form.txtAmount.getText().toString());

        Dialog calculator = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("amount")).getDialog();
        // Pressing equals accepts the amount the calculator was opened with.
        calculator.findViewById(R.id.calcBtnEqual).performClick(); // the operation's amount, as shown
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.vBox_Account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View accounts = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("account")).getDialog().getWindow().getDecorView();
        // The account dialog's rows may appear later, so the test idles until a clickable Salary
        // row exists.
        assertTrue(MainScreen.idleUntil(() -> row(accounts, "Salary") != null));
        row(accounts, "Salary").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnFabSubmit).performClick();

        List<AccTransaction> saved = AccTransactionDAO.selectAllByWalletId(wallet.getWalletId());
        assertEquals(1, saved.size());
        assertEquals("Salary", saved.get(0).getAccountName());
        // The archive's 5000 is saved as 500, the same value the list and the form showed.
        assertEquals(500, saved.get(0).getAmount(), 0);
        assertEquals("ATM", saved.get(0).getNote());
        // The saved Gregorian date must match the form's selected date to the millisecond.
        assertEquals(form.selectedRegDate.getTimeInMillis(), saved.get(0).getRegGeDate());
    }

    /** An operation the bank app records in one of its archives. */
    private static void archive(String archive, PersianCalendar date, String column, String value) {
        ContentValues values = new ContentValues();
        // Every row is marked with source tmb and an amount of 5000; the caller adds the column
        // specific to each archive, such as Through=ATM.
        values.put("source", "tmb");
        values.put("Amount", "5000");
        // The date text from getPersianShortDate("") is followed by the short time with its colons
        // stripped.
        values.put("DateTime", date.getPersianShortDate("") + date.getShortTime().replace(":", ""));
        values.put(column, value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.parse("content://" + ArchivesProvider.AUTHORITY + "/" + archive), values);
    }

    /** The clickable row that shows this text, or null. */
    private static View row(View view, String text) {
        // contentEquals compares by characters, so styled text matches too. On a match the search
        // climbs parents until one has a click listener; if none has, it returns the topmost View.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Otherwise the children are searched depth first and the first match in child order is
        // returned; a view that is not a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when no TextView in the tree shows the text.
        return null;
    }
}
