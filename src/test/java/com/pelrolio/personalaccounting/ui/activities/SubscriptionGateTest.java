/*
 * Starts the app, marks the user registered, opens Activity_WalletSettings and taps its add
 * button. The subscription dialog must show the 30-day trial button and a message starting with
 * the new-wallet title. No activity may start, and the wallet count stays at one. The dialog's
 * window must be at least 280 px wide, and a tap on Close must remove it.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A registered user who never started a subscription is offered the trial, not a new wallet;
 * the offer is as wide as the app's other dialogs and its Close closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real layout, for a finger's tap on Close
public class SubscriptionGateTest {

    @Test
    public void addingASecondWalletWithoutSubscriptionOffersTheTrial() {
        Fixtures.activatedUserWithWallet("Home");
        // The launcher start runs first, and registration is set afterwards, before the wallet
        // settings screen is built.
        AppStart.startFromLauncher(2);
        GlobalParams.setIsRegisteredCloudUser(true);
        Activity_WalletSettings settings = Robolectric.buildActivity(Activity_WalletSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_WalletSettings.class)).setup().get();
        // Clears the activities started so far, so the null check below sees only what the add
        // button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        settings.findViewById(R.id.btnFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment offer = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog");
        assertNotNull(offer);
        assertEquals(settings.getString(R.string.subscription_try_30_days),
                ((TextView) offer.requireView().findViewById(R.id.btnOkAction)).getText().toString());
        assertTrue(((TextView) offer.requireView().findViewById(R.id.txtMessage)).getText().toString()
                .startsWith(settings.getString(R.string.title_activity_cu_new_wallet)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the fixture's Home wallet exists, so the gate added none.
        assertEquals(1, WalletDAO.getCountItems());

        View window = offer.requireDialog().getWindow().getDecorView();
        // 280 px is the least width accepted; the message reports the actual width on failure.
        assertTrue("the offer is " + window.getWidth() + " px wide", window.getWidth() >= 280);
        // Tapped by its word, which needs the native layout the class asks for.
        AppStart.tap(window, "Close");
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog"));
    }
}
