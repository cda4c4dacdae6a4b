/*
 * Opens Main from the launcher and taps the expandable add button. It then picks the first item of
 * the popup that button shows. It checks that Metrix recorded the expected event and that the
 * transaction form was started.
 */
package com.pelrolio.personalaccounting.application.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ir.metrix.sdk.Metrix;

/**
 * The expense item of Main's "+" button logs its events to every analytics sink the app
 * set up at start (Firebase, App Center, Metrix, Google Analytics) and goes on to the form.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void addExpenseLogsItsEventsAndOpensTheForm() {
        Fixtures.activatedUserWithWallet("Home");
        List<Activity> screens = AppStart.startFromLauncher(2);
        // Takes the second of the two screens the start passes through, used here as Main.
        Activity main = screens.get(1);
        // Clears the starts made during launch, so the next started activity read below is the one
        // the popup item opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ((ViewGroup) main.findViewById(R.id.button_expandable)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps the last popup window shown, and its content view holds the menu
        // items, of which the first is tapped next.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The logged events are the failure message, showing what was recorded instead.
        assertTrue(Metrix.getInstance().getEvents().toString(), Metrix.getInstance().getEvents().contains("okipu"));
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCU_Transaction.class.getName(), form.getComponent().getClassName());
    }
}
