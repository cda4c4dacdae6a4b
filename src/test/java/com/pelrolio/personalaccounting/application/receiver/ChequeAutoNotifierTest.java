/*
 * Stores one cheque due today and calls the alarm receiver's onReceive directly, as the alarm
 * would. It then checks the single notification posted, opens the screen that notification's
 * intent names, and looks for the cheque's number there. The receiver reads the cheque from the
 * database, so the insert has to come before the call.
 */
package com.pelrolio.personalaccounting.application.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_ChequeSearchResult;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import persian.calendar.PersianCalendar;

/** The daily cheque alarm posts a notification for a cheque due today, which opens the list of due cheques. */
@RunWith(RobolectricTestRunner.class)
public class ChequeAutoNotifierTest {

    @Test
    public void alarmNotifiesTheChequeDueTodayAndOpensItsList() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        PersianCalendar today = new PersianCalendar();
        Cheque cheque = new Cheque();
        cheque.setChequeType(210);
        cheque.setChequeStatus(1);
        cheque.setWalletId(wallet.getWalletId());
        cheque.setWalletName(wallet.getWalletName());
        cheque.setAmount(7000);
        // The due date is set to today both as Gregorian milliseconds and as a Persian short date,
        // keeping the two forms in step.
        cheque.setReceivableGeDate(today.getTimeInMillis());
        cheque.setReceivableFaDate(today.getPersianShortDate());
        cheque.setRegGeDate(today.getTimeInMillis());
        cheque.setRegFaDate(today.getPersianShortDate());
        cheque.setNote("Car payment");
        cheque.setChequeNo("2002");
        cheque.setPeopleName("");
        cheque.setPeopleIds("");
        // The cheque is stored before the receiver runs, so it is in the database the receiver
        // reads.
        ChequeDAO.insert(cheque, true, false);

        Context context = RuntimeEnvironment.getApplication();
        // The intent names the receiver explicitly, as the scheduled alarm would deliver it.
        new ChequeAutoNotifierAlarmReceiver().onReceive(context, new Intent(context, ChequeAutoNotifierAlarmReceiver.class));

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // With one cheque due, the text is only checked to contain the digit 1.
        assertTrue(shadowOf(posted.get(0)).getContentText().toString().contains("1"));
        // A content intent can carry a stack of intents, and the last one is the screen a tap
        // shows on top.
        Intent[] stack = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(Activity_ChequeSearchResult.class.getName(), open.getComponent().getClassName());

        // setup takes the screen through create, start and resume with the notification's intent
        // and its extras.
        Activity_ChequeSearchResult list = Robolectric.buildActivity(Activity_ChequeSearchResult.class, open).setup().get();
        ToolsTab.idle();
        RecyclerView rows = list.findViewById(R.id.rcvData);
        // Scrolls to the last row so it is laid out and its texts can be read even when earlier
        // rows fill the screen.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ToolsTab.idle();
        assertTrue(AppStart.visibleTexts(list).toString(), AppStart.visibleTexts(list).contains("2002"));
    }
}
