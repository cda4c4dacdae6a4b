package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import persian.calendar.PersianCalendar;
import unnamed.DateRangeHelper;

/** J23: a budget's spend alert opens the budget list; adding a budget is behind the subscription gate. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @Test
    public void spendAlertOpensTheBudgetListAndAddingAsksAnUnpaidUserToSubscribe() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        Account food = Fixtures.account(wallet, "Food", 2L);
        PersianCalendar[] thisMonth = DateRangeHelper.getMonthRange(0);
        BudgetDAO.insert(new Budget("", food.getAccountId(), food.getAccountName(), "ic", 2L,
                thisMonth[0].getTimeInMillis(), thisMonth[1].getTimeInMillis(),
                1000, 80, wallet.getWalletId(), 0, 0, 0, 0, "ed", "dev", "", ""), true, false);

        AppStart.startFromLauncher(2);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 900);

        Application context = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification alert = null;
        for (Notification notification : posted) {
            if (String.valueOf(shadowOf(notification).getContentText()).contains("Food")) {
                alert = notification;
            }
        }
        assertNotNull(posted.toString(), alert);
        Intent[] stack = shadowOf(alert.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, open).setup().get();
        ToolsTab.idle();
        BudgetMainFragment budgets = (BudgetMainFragment) main.getCurrentFrag();
        RecyclerView list = main.findViewById(R.id.rv_fragment_entity_tools_budget);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ToolsTab.idle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Food"));

        shadowOf(context).clearNextStartedActivities();
        budgets.mBtnFab.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
