/*
 * A Robolectric test drives the Connect-to-bank flow against a server rule. A bank keyed AYANDEH
 * is saved for an activated user's wallet, Main starts, and the More tab's row opens the provider
 * list. With an unpaid subscription, tapping connect must show the subscription dialog and send no
 * preparetoken request. With a paid one, the list finishes and a browser opens on the bank panel,
 * where BankBrowser logs in. On the app's next start the deposit screen must save the chosen
 * deposit's number, the connected flag and the token granted for the panel's session. The row
 * helper lays out a RecyclerView so its view holders exist.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.BankBrowser;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The bank service turns the Connect-to-bank row on; an unpaid user gets the subscription
 * prompt there; a paid one is sent to the bank panel, logs in in the browser, and on the app's next
 * start picks a deposit for the bank, which is saved with the token the bank granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectToBankTest {

    /**
     * The server rule answers the app's and BankBrowser's requests, and its log is searched for
     * request names.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void connectsADepositAtTheBankPanelAndSavesTheBankWithItsToken() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // AYANDEH is the key looked up at the end; the bank is saved with no account number or
        // token.
        BankDAO.insert(new Bank("", "Ayandeh savings", "icon_b_1", 2L, "", "", "", "", "", "", "", "AYANDEH", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        // This install gets a signed-in session on the server before Main starts.
        server.signInThisInstall("09121234567");
        GlobalParams.setFirstStepOnboarding(true); // Main's onboarding has been seen

        Activity_Main main = ToolsTab.startMain();
        // Polls until the bank connection status is true and the subscription JSON contains
        // NOT_INITIATED.
        MoreMenu.waitUntil(() -> GlobalParams.getLatestBankConnectionStatus()
                && GlobalParams.getSubscription().contains("NOT_INITIATED"));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_more);
        // The More tab is selected first so the Connect-to-bank row can be tapped.
        MoreMenu.tap(main, main.getString(R.string.connect_to_bank));
        Activity_ConnectToBank providers = MoreMenu.startNext(main, Activity_ConnectToBank.class);
        // row() forces a layout so position 0 has a holder; the wait then checks that the
        // provider's label is shown.
        View ayandeh = row(providers.findViewById(R.id.rcvData), 0);
        MoreMenu.waitUntilShown(providers, providers.getString(R.string.ayande));

        ayandeh.findViewById(R.id.txtConnect).performClick();
        MoreMenu.idle();
        // The dialog fragment is found by the tag it was shown with, and no preparetoken request
        // may have reached the server.
        DialogFragment offer = (DialogFragment) providers.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog");
        assertNotNull(offer);
        assertFalse(server.log().contains("preparetoken"));
        offer.dismiss();

        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        // With a paid status the same click must end the provider screen; the wait polls
        // isFinishing.
        ayandeh.findViewById(R.id.txtConnect).performClick();
        MoreMenu.waitUntil(providers::isFinishing);
        // The browser intent is ACTION_VIEW on the panel URL, whose last path segment is the
        // session id used at the end.
        Intent browser = shadowOf(providers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String panel = browser.getDataString();
        assertTrue(panel, panel.startsWith("https://bank.api.example/api/v2/bank/gettoken/062/"));
        // Logging in on the panel page must yield a page containing "Connected".
        assertTrue(BankBrowser.logIn(panel, "sara.ahmadi", "ayandeh-2024").contains("Connected"));

        // Queued starts are cleared so the launcher start reports only its own screens; index 2 is
        // the third, the deposit screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        List<Activity> screens = AppStart.startFromLauncher(3);  // back in the app: its next start
        Activity_ConnectDepositToBank depositScreen = (Activity_ConnectDepositToBank) screens.get(2);
        RecyclerView banks = depositScreen.findViewById(R.id.rcvData);
        // Waits until the list is shown with exactly one row, the bank saved above.
        MoreMenu.waitUntil(() -> banks.isShown() && banks.getAdapter() != null && banks.getAdapter().getItemCount() == 1);
        View bankRow = row(banks, 0);
        Spinner deposits = bankRow.findViewById(R.id.dropdown_deposits_list);
        // The spinner holds two entries; selecting index 1 must save the account number asserted
        // below.
        assertEquals(2, deposits.getCount());
        deposits.setSelection(1);
        bankRow.findViewById(R.id.btn_confirm).performClick();

        Bank saved = BankDAO.selectByBankKey("AYANDEH").get(0);
        assertEquals("0201447711002", saved.getBankAccountNo());
        assertTrue(saved.getIsConnectedToBank());
        // The session is the text after the panel URL's last slash: a URL ending in "/abc" gives
        // "abc". The token granted for it must equal the saved bank's token and expiry.
        String session = panel.substring(panel.lastIndexOf('/') + 1);
        JSONObject granted = BankBrowser.post("https://bank.service.example/api/v2/bank/getsession",
                new JSONObject().put("session_id", session));
        assertEquals(granted.getString("objectId"), saved.getBankToken());
        assertEquals(granted.getString("expiration_date"), saved.getExpirationDateToken());
    }

    /** The list's row at the position, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        // The list is measured at exactly 480 by 2000 pixels and laid out at those bounds so its
        // holders bind. A position outside that area has no holder, and itemView is then read from
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
