/*
 * Drives the budgeting screens end to end. The first test saves a Food budget for this month,
 * starts the app and records a 900 expense. It opens Activity_Main from the last intent of the
 * Food notification, sees Food in the budget list, and checks that the add button shows the
 * subscription dialog without starting an activity. The second test is refused at the gate while
 * the trial has ended. After switching to premium, it walks the wizard through amount, goal,
 * categories, per-category amounts and save. It then checks the list, the two stored budgets, and
 * that the next, empty month offers the wizard again.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget.NewMonthlyBudgetActivity;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.newMonthlyBudget.Step2TotalGoalBudgetFragment;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import persian.calendar.PersianCalendar;
import unnamed.DateRangeHelper;

/**
 * A budget's spend alert opens the budget list; adding a budget is behind the subscription gate;
 * the new monthly budget wizard saves its budgets to the list, and the next, empty month offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {

    @Test
    public void spendAlertOpensTheBudgetListAndAddingAsksAnUnpaidUserToSubscribe() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        Account food = Fixtures.account(wallet, "Food", 2L);
        // Start and end calendars of the current month, used as the budget's period in millis.
        PersianCalendar[] thisMonth = DateRangeHelper.getMonthRange(0);
        // A budget of 1000 with 80 passed after it: the 900 expense below is 90% of the budget,
        // past 80% (800).
        BudgetDAO.insert(new Budget("", food.getAccountId(), food.getAccountName(), "ic", 2L,
                thisMonth[0].getTimeInMillis(), thisMonth[1].getTimeInMillis(),
                1000, 80, wallet.getWalletId(), 0, 0, 0, 0, "ed", "dev", "", ""), true, false);

        AppStart.startFromLauncher(2);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 900);

        Application context = RuntimeEnvironment.getApplication();
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification alert = null;
        // The last notification whose content text mentions Food is kept. The failure message
        // lists every posted notification.
        for (Notification notification : posted) {
            if (String.valueOf(shadowOf(notification).getContentText()).contains("Food")) {
                alert = notification;
            }
        }
        assertNotNull(posted.toString(), alert);
        // The content intent can start a back stack, and the activity it opens is the last intent
        // in it.
        Intent[] stack = shadowOf(alert.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());

        // Activity_Main is built from that intent, so it opens on the budget list the notification
        // points to.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, open).setup().get();
        ToolsTab.idle();
        BudgetMainFragment budgets = (BudgetMainFragment) main.getCurrentFrag();
        RecyclerView list = main.findViewById(R.id.rv_fragment_entity_tools_budget);
        // Scrolling to the last item brings the Food row into view before the visible-text check.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ToolsTab.idle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Food"));

        // Earlier starts are cleared, so the null check below sees only what the button click
        // starts.
        shadowOf(context).clearNextStartedActivities();
        budgets.mBtnFab.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void newMonthlyBudgetWizardSavesItsBudgetsToTheList() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        // TRIAL_ENDED makes the first add tap stop at the subscription gate.
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        GlobalParams.setFirstStepOnboarding(true); // past Main's first tour, which covers the screen
        Fixtures.account(wallet, "Food", 2L);
        Fixtures.account(wallet, "Rent", 2L);
        Fixtures.account(wallet, "Salary", 1L);

        AppStart.startFromLauncher(1);
        // The launcher start hands off to a started intent; the test waits up to 10,000 ms for it
        // and builds Activity_Main from it.
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class,
                AppStart.waitForStartedActivity(10_000)).setup();
        Activity_Main main = controller.get();
        ToolsTab.openTool(main, "Budget");
        main.findViewById(R.id.vBox_btnAdd).performClick(); // the empty month's "New budget"
        DialogFragment gate = ToolsTab.subscriptionDialog(main);
        assertNotNull(gate);
        // Dismissed so the dialog does not cover the second tap, made after subscribing.
        gate.dismiss();
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        main.findViewById(R.id.vBox_btnAdd).performClick();
        // startNext picks up the activity the click started, as a NewMonthlyBudgetActivity.
        NewMonthlyBudgetActivity wizard = MoreMenu.startNext(main, NewMonthlyBudgetActivity.class);
        // Main stays paused while the wizard is in front and is resumed before its list is
        // checked.
        controller.pause();
        // The same accept button advances every later step, so it is looked up once.
        View accept = wizard.findViewById(R.id.btnFabAccept);
        String submit = wizard.getString(R.string.dialog_submit_button_title);
        assertEquals(AppStart.visibleTexts(wizard).toString(), 1, Collections.frequency(AppStart.visibleTexts(wizard), submit)); // one Submit: the one that works

        wizard.findViewById(R.id.txtAmount).performClick(); // step 1: the amount, on the calculator
        ToolsTab.idle();
        // The calculator is a dialog fragment tagged amount, held by the nav host's child fragment
        // manager.
        Dialog calculator = ((DialogFragment) navHost(wizard).getChildFragmentManager().findFragmentByTag("amount")).getDialog();
        // calcBtnOne, then calcBtn3Zero, then calcBtnEqual enter 1000, the total that step 2 takes
        // 80% of.
        for (int key : new int[]{R.id.calcBtnOne, R.id.calcBtn3Zero, R.id.calcBtnEqual}) {
            calculator.findViewById(key).performClick();
        }
        ToolsTab.idle();
        AppStart.tap(wizard, submit);
        ToolsTab.idle();
        // After Submit, the primary navigation fragment must be step 2.
        assertTrue(navHost(wizard).getChildFragmentManager().getPrimaryNavigationFragment() instanceof Step2TotalGoalBudgetFragment);

        accept.performClick(); // step 2 keeps 80% of 1000
        ToolsTab.idle();
        ListView categories = MainScreen.find(wizard.getWindow().getDecorView(), ListView.class);
        // The list fills asynchronously. It must reach two rows, Food and Rent, the accounts in
        // group 2.
        assertTrue(MainScreen.idleUntil(() -> categories.getCount() == 2));
        for (int i = 0; i < 2; i++) { // step 3: both expense categories
            // performItemClick with the row's view, position and id selects the row as a tap
            // would.
            categories.performItemClick(categories.getChildAt(i), i, categories.getItemIdAtPosition(i));
        }
        accept.performClick();
        ToolsTab.idle();

        RecyclerView rows = MainScreen.find(wizard.getWindow().getDecorView(), RecyclerView.class);
        // Waits until each of the two selected categories has a row.
        assertTrue(MainScreen.idleUntil(() -> rows.getChildCount() == 2));
        for (int i = 0; i < 2; i++) { // step 4: each category's budget
            AppStart.tap(rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtAccountName)); // the row's name
            ToolsTab.idle();
            AlertDialog amount = (AlertDialog) ((DialogFragment) navHost(wizard).getChildFragmentManager()
                    .findFragmentByTag("amount_dialog")).getDialog();
            ((TextView) amount.findViewById(R.id.txtNumber)).setText(i == 0 ? "500" : "300");
            // The positive button commits the typed amount.
            amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ToolsTab.idle();
        }
        accept.performClick();
        ToolsTab.idle();
        accept.performClick(); // step 5: save with the alert at 80%
        // The wizard finishes once the budgets are saved, and idleUntil waits for that.
        assertTrue(MainScreen.idleUntil(wizard::isFinishing));

        controller.resume();
        ToolsTab.idle();
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Food"));
        List<Budget> saved = BudgetDAO.selectAllByWalletId(wallet.getWalletId());
        assertEquals(2, saved.size());
        // Food is saved with 500 and the alert percentage of 80 from step 5.
        assertTrue(saved.stream().anyMatch(b -> b.getAccountName().equals("Food") && b.getBudgetAmount() == 500 && b.getAlertPercentage() == 80));

        // Taps match visible text. The next month has no budgets yet.
        AppStart.tap(main, "Next period"); // an empty month that offers to copy these budgets or start new ones
        AppStart.tap(main, "New budget");
        // From that empty month, New budget must start the wizard again.
        MoreMenu.startNext(main, NewMonthlyBudgetActivity.class);
    }

    /**
     * The wizard's navigation host: its child fragment manager holds the step fragments and their
     * dialogs.
     */
    private static Fragment navHost(NewMonthlyBudgetActivity wizard) {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_new_monthly_budget);
    }
}
