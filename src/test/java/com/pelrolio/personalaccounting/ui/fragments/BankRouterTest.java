/*
 * Takes one bank card in More → Banks through the subscription gate, then a connect through the
 * bank router, then a disconnect, all against the StandInServer rule. The card's row is found by
 * its name in a RecyclerView laid out by hand. Its status text is compared with the string
 * resource for each state. The steps must run in this order. The unpaid click must show the
 * subscription dialog and send no "authorize" request. Only after GlobalParams is switched to paid
 * does the click open a browser intent, whose URL BankBrowser logs into. Pausing and resuming the
 * activity plays the return from the browser, which reloads the list.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.BankBrowser;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * In the Banks list, an unpaid user who taps a card's connect button gets the subscription
 * prompt; a paid one is sent to the bank router's login, logs in at the bank in the browser, and
 * back in the list the card shows connected; disconnecting it logs it out at the router.
 */
@RunWith(RobolectricTestRunner.class)
public class BankRouterTest {

    /**
     * As a JUnit rule, the server is set up before the test and torn down after it.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void connectsACardThroughTheRouterAndDisconnectsIt() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // The card's name here is the text that card() matches on.
        BankDAO.insert(new Bank("", "Parsian card", "icon_b_1", 2L, "47000123456", "", "", "", "", "", "", "PARSIAN", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        JSONObject login = server.signInThisInstall("09121234567");

        ActivityController<Activity_Main> controller = MoreMenu.openRow(R.id.vBox_nav_li_Bank);
        Activity_Main main = controller.get();
        // Waits until the app has stored a subscription state of not initiated, so the first click
        // takes the unpaid path.
        MoreMenu.waitUntil(() -> GlobalParams.getSubscription().contains("NOT_INITIATED"));
        RecyclerView list = main.findViewById(R.id.entity_list);
        MoreMenu.waitUntilShown(main, "Parsian card");
        assertEquals(main.getString(R.string.connect_to_bank), status(list));

        // An unpaid click must open the subscription offer and must not reach the router's
        // authorize call.
        card(list).findViewById(R.id.btnConnectToBank).performClick();
        DialogFragment offer = ToolsTab.subscriptionDialog(main);
        assertNotNull(offer);
        assertFalse(server.log().contains("authorize"));
        offer.dismiss();

        // Paid status is written straight into GlobalParams, with no server involved.
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        card(list).findViewById(R.id.btnConnectToBank).performClick();
        // A one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // hands each intent over only once.
        Intent[] browser = new Intent[1];
        MoreMenu.waitUntil(() -> (browser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertTrue(BankBrowser.logIn(browser[0].getDataString(), "sara.ahmadi", "parsian-2024").contains("is connected"));

        // The resume reloads the list, and the card now shows the connecting status.
        controller.pause().resume();  // back from the browser
        MoreMenu.waitUntil(() -> main.getString(R.string.connecting_to_bank).equals(status(list)));

        // Clicking a connected card asks first, under the "QuestionDialog" tag, and a yes logs out
        // at the router.
        card(list).findViewById(R.id.btnConnectToBank).performClick();
        MoreMenu.idle();
        YesNoDialog question = (YesNoDialog) main.getSupportFragmentManager().findFragmentByTag("QuestionDialog");
        ((AlertDialog) question.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MoreMenu.waitUntil(() -> main.getString(R.string.connect_to_bank).equals(status(list)));
        assertTrue(server.log().contains("PUT bankapi.service.example/api/v1/router/logout/parsian?"));

        controller.pause().resume();  // the list again, from the router
        // Splitting on "router/deposits" gives one more piece than there are matches, so a length
        // of 4 means three deposit requests are in the log.
        MoreMenu.waitUntil(() -> server.log().split("router/deposits").length == 4);
        MoreMenu.idle();
        assertEquals(main.getString(R.string.connect_to_bank), status(list));
    }

    private static View card(RecyclerView list) {
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand at 480×2000 before its children are searched; rows past that height would not
        // exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtBankName);
            if (name != null && "Parsian card".contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // Reached when no laid-out row shows the card's name.
        throw new AssertionError("no Parsian card in the list");
    }

    /** The card's connection status as shown. */
    private static String status(RecyclerView list) {
        return ((TextView) card(list).findViewById(R.id.bankConnectTxt)).getText().toString();
    }
}
