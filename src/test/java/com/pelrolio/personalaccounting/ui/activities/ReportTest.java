/*
 * Drives the report tool from Main's Tools tab. The first open meets the subscription gate, and
 * the second open, after the status is set active, starts Activity_GeneralWebView from the intent
 * Main sent for a result. The test checks that the loaded address carries the cloud user id and
 * session id from GlobalParams. It then calls the WebView's client directly with link addresses
 * and checks which screen each one starts, that an ordinary report address is left to the WebView,
 * and that the budget link finishes the page with a result that Main turns into its budget
 * fragment.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.mvvm.ui.tools.budgeting.BudgetMainFragment;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tools → Report (behind the subscription) opens the report page with the user's id and
 * session. Robolectric's WebView draws no page, so the test does the page's part: its
 * "nivoreport" links, handed to the page's WebViewClient, open the app's add screens, and the
 * budget link closes the page for Main to show the budgets.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportPageGetsTheSessionAndItsLinksOpenTheAppsScreens() {
        Fixtures.activatedUserWithWallet("Home");
        // The report address is built from these two GlobalParams values; the assertion below
        // expects them as the id and token query parameters.
        GlobalParams.setIsRegisteredCloudUser(true);  // signed in earlier
        GlobalParams.setCloudUserId("5f2b7c01");
        GlobalParams.setCloudSessionId("9d41e6aa");
        Activity_Main main = ToolsTab.startMain();
        String title = main.getString(R.string.nav_li_tools_report);
        ToolsTab.openTool(main, title);
        // The first open only shows the gate's offer, so it is dismissed before the second open
        // can start the page.
        ToolsTab.subscriptionDialog(main).dismiss();  // the gate's offer, unpaid
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        ToolsTab.openTool(main, title);
        // The page is started for a result, so its intent is taken from Main's for-result queue
        // and reused at the end to hand the page's result back.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity_GeneralWebView page = Robolectric.buildActivity(Activity_GeneralWebView.class, opened).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://report.acmefinance.example/?&id=5f2b7c01&platform=mobile&token=9d41e6aa",
                shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        Class<?>[] screens = {ActivityCU_Bank.class, ActivityCU_Transaction.class, ActivityCU_Account.class,
                ActivityCU_Contact.class, ActivityCU_Saving.class};
        String[] links = {"bank", "transaction", "account", "contact", "saving"};
        for (int i = 0; i < links.length; i++) {
            // true means the client handled the link itself instead of letting the WebView load
            // it; the word after new- picks the screen, so the five links map in order onto the
            // five screens.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://report.acmefinance.example/nivoreport/new-" + links[i]));
            // links[i] is the failure message, naming the link that started the wrong screen.
            assertEquals(links[i], screens[i].getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        // An address outside the nivoreport path returns false, leaving the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://report.acmefinance.example/year/1402"));

        assertTrue(client.shouldOverrideUrlLoading(web, "https://report.acmefinance.example/nivoreport/new-budget"));
        assertTrue(page.isFinishing());
        // The finished page's code and intent are delivered to Main, which switches its current
        // fragment; idleUntil waits for that switch.
        shadowOf(main).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(MainScreen.idleUntil(() -> main.getCurrentFrag() instanceof BudgetMainFragment));
    }
}
