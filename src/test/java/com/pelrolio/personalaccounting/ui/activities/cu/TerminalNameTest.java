/*
 * Drives the edit path for an expense imported from the bank, from the preview to the server.
 * Fixtures build a signed-in user, a wallet and a Food account, and the transaction is stored with
 * a bank reference and a terminal id. The preview's Edit button hands its intent to
 * ActivityCU_Transaction, where the terminal field must be visible. A name is typed, the account
 * is picked again and the form is submitted. The test then polls the server log for one line
 * joining terminal, wallet and name, and reads the stored name back. It reuses preview and tap
 * from TransactionFormTest, which is in the same package.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import persian.calendar.PersianCalendar;

/**
 * The terminal name typed on a transaction from the bank, edited from its preview, reaches
 * the stand-in with the wallet and terminal ids; the wallet id's '+' arrives as it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalNameTest {

    /**
     * Each test instance gets its own server; its log() is polled after submit and printed if the
     * final check fails.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void terminalNameOfABankTransactionIsSentToTheServer() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        ApplicationInitializeHelper.initialApp();
        // Read back through WalletDAO after initialApp, not passed as the fixture object, so the
        // active wallet is the row the database holds.
        GlobalParams.setActiveWallet(WalletDAO.selectByWalletID(wallet.getWalletId()));
        server.signInThisInstall("09121234567");
        AccTransaction fromBank = Fixtures.transaction(wallet, food, new PersianCalendar(), -120000);
        fromBank.setGeneralReferenceId("bank_transaction");  // as the bank statement import saves it
        fromBank.setTerminalId("10023456");
        // Persists the bank reference and terminal id, so the preview and the form read them from
        // the stored row.
        AccTransactionDAO.update(fromBank, false);

        // Edit does not launch anything under Robolectric; the form is built from the intent the
        // preview recorded, so it gets the same extras.
        Activity_PreviewTransaction preview = TransactionFormTest.preview(fromBank);
        preview.findViewById(R.id.btnEdit).performClick();
        ActivityCU_Transaction form = Robolectric.buildActivity(ActivityCU_Transaction.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        EditText terminal = form.findViewById(R.id.editTextTerminal);
        // Typing into a hidden field would still change its text, so this check is what shows the
        // form offers the field for this transaction.
        assertEquals(View.VISIBLE, terminal.getVisibility());
        // The '+' here and the one in the wallet id are both in the expected line, so a send that
        // turned '+' into a space would fail the match below.
        terminal.setText("Café Nadri+1");
        form.findViewById(R.id.vBox_Account).performClick();  // the import's category is confirmed
        TransactionFormTest.tap(form, "account", "Food");
        form.findViewById(R.id.btnFabSubmit).performClick();

        // For example: "terminal 10023456 of wallet <wallet id> named: Café Nadri+1".
        String kept = "terminal 10023456 of wallet " + wallet.getWalletId() + " named: Café Nadri+1";
        // Up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s in all, so work
        // finishing off the main thread has time to reach the server; the loop ends as soon as the
        // line shows up.
        for (int i = 0; i < 200 && !server.log().contains(kept); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(server.log(), server.log().contains(kept));
        // Guards the premise: if the fixture's wallet id had no '+', the log match above would not
        // test it.
        assertTrue(wallet.getWalletId().contains("+"));
        // Checks the database on its own, apart from what the server received.
        assertEquals("Café Nadri+1", AccTransactionDAO.selectByTransactionID(fromBank.getAccTransactionId()).getTerminalName());
    }
}
