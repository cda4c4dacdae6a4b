/*
 * Signs this install in on the StandInServer rule, opens the main screen and waits for the
 * subscription stored in GlobalParams to reach NOT_INITIATED. It then opens the savings tool,
 * which shows the subscription dialog. Its try button calls the server's initiate-trial route,
 * which answers 500. The test waits for the can't-connect message, checks the stored status is
 * unchanged and that the tools fragment is still in front. The dialog's learn-more button then
 * starts the web page whose loaded address carries the sign-in's session id, and the More tab's
 * subscription row must load the same address.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A registered user who never paid is offered the trial at the savings tool; the billing
 * stand-in refuses it, the refusal is shown and the tools stay closed. "Learn more" opens the
 * payment page with the session in its address, as More → Settings → Subscription does, and
 * nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theRefusedTrialIsShownAndTheToolStaysClosed() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        JSONObject login = server.signInThisInstall("09121234567");
        GlobalParams.setFirstStepOnboarding(true); // Main's onboarding has been seen

        Activity_Main main = ToolsTab.startMain();
        // The stored subscription string is polled rather than read once, because it is written
        // only some time after start-up.
        MoreMenu.waitUntil(() -> GlobalParams.getSubscription().contains("NOT_INITIATED"));
        ToolsTab.openTool(main, "Saving");
        DialogFragment offer = ToolsTab.subscriptionDialog(main);
        TextView tryIt = offer.requireView().findViewById(R.id.btnOkAction);
        assertEquals(main.getString(R.string.subscription_try_30_days), tryIt.getText().toString());
        tryIt.performClick();

        MoreMenu.waitUntilShown(main, main.getString(R.string.error_msg_unable_connect_to_server));
        assertEquals("NOT_INITIATED", SubscriptionHelper.getSubscription().getStatus());
        // openTool returns the fragment in front; the tools list staying there shows that the
        // refused trial did not open the savings tool.
        assertTrue(ToolsTab.openTool(main, "Saving") instanceof Fragment_Tools);
        // Cleared so that, once the web page has been taken, the null check proves the learn-more
        // click started nothing else.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ToolsTab.subscriptionDialog(main).requireView().findViewById(R.id.btnLearnMore).performClick();

        Activity_GeneralWebView page = MoreMenu.startNext(main, Activity_GeneralWebView.class);
        assertEquals("https://acmefinance.example/payment?product=pfm&x-token=" + login.getString("sessionId"),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("NOT_INITIATED", SubscriptionHelper.getSubscription().getStatus());
        // The server must have logged the initiate-trial GET with status 500, which shows the
        // error message came from that call and not from a request that was never sent.
        assertNotNull(server.last("GET pfm.service.example/api/v1/users/(initiate-trial) 500"));

        // More → Settings → Subscription opens the same page.
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_more);
        MoreMenu.tap(main, main.getString(R.string.subscription));
        // Compared with the page opened from the dialog, so both entry points must load the same
        // address with the same session.
        assertEquals(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl(), shadowOf((WebView)
                MoreMenu.startNext(main, Activity_GeneralWebView.class).findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
