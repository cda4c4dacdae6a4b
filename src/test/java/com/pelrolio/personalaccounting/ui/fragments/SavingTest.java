/*
 * Drives the savings tool from the main screen's tools tab under two subscription states written
 * straight into GlobalParams. With a trial-ended status, the add button shows the subscription
 * dialog and starts nothing. With a premium status, the same button starts the saving form for a
 * result. Robolectric only records started activities, so the form is built by hand from that
 * intent, and its amount field is tapped to bring up the amount fragment. Last, the main screen's
 * spend button is checked to start an activity without a Note extra.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Saving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The savings list shows saved goals; adding a goal asks a user whose trial has ended to renew. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    @Test
    public void listShowsTheSavedGoalAndAddingAsksToRenew() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        // The target date is a year ahead: 365 × 24 × 3600 × 1000 = 31,536,000,000 ms after now.
        // The L on 365 keeps the product in long arithmetic, since it is far past the int limit of
        // 2,147,483,647.
        long inAYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        SavingDAO.insert(new Saving("", "New bike", "ic", inAYear, 30000, 0, false, "", "", wallet.getWalletId(),
                0, 0, 0, 0, 0, "ed", "dev", "", ""), true, false);

        Activity_Main main = ToolsTab.startMain();
        Fragment_Saving savings = (Fragment_Saving) ToolsTab.openTool(main, "Saving");
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("New bike"));

        // Cleared first so the null check after the click sees only what the add button started,
        // not activities left from start-up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        savings.mBtnFab.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Paid (in this test only), the add opens the form; one finger tap on the amount opens the calculator.
        ToolsTab.subscriptionDialog(main).dismiss();
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}");
        savings.mBtnFab.performClick();
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityCU_Saving form = Robolectric.buildActivity(ActivityCU_Saving.class, add).setup().get();
        AppStart.tap(form.findViewById(R.id.txtTargetAmount));
        assertNotNull(form.getSupportFragmentManager().findFragmentByTag("amount"));

        // Spending from the goal opens an expense without the deposit note.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.btnSpend).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasExtra("Note"));
    }
}
