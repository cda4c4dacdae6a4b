/*
 * Sets up a bank connection through server calls alone: phone sign-in, token preparation, the bank
 * login in BankBrowser, then the session fetch. It stores the resulting token and expiry in a bank
 * row and checks what the dashboard imports. The first dashboard start, on the default
 * subscription, must send no "statement" request and add no rows. Once the subscription is set to
 * paid, a second start imports three rows. A third start adds none. bankRows reads the
 * transactions tagged as bank transactions and sorts them by date, so the assertions can index
 * rows 0 to 2.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrolio.personalaccounting.BankBrowser;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * With a deposit connected at the bank, the dashboard's first load brings the deposit's ledger
 * rows since the last statement in as bank transactions, with the ledger's amounts, dates and
 * notes, and only once; for an unpaid user it asks the bank for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BankStatementTest {

    /**
     * As a JUnit rule, the server is set up before the test and torn down after it.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void theDashboardBringsTheDepositsNewLedgerRowsInOnce() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // The user id from phone sign-in goes to preparetoken, whose objectId names the session in
        // both the login URL and getsession.
        String userId = server.signInByPhone("09121234567", "this-phone", "This phone").getString("userId");
        JSONObject session = BankBrowser.post("https://bank.service.example/api/v2/bank/preparetoken",
                new JSONObject().put("user_id", userId).put("bank_id", "062").put("device_type", "Android"));
        BankBrowser.logIn("https://bank.api.example/api/v2/bank/gettoken/062/" + session.getString("objectId"),
                "sara.ahmadi", "ayandeh-2024");
        JSONObject token = BankBrowser.post("https://bank.service.example/api/v2/bank/getsession",
                new JSONObject().put("session_id", session.getString("objectId")));
        // The bank row carries the token's objectId and expiration_date returned by getsession.
        Bank ayandeh = BankDAO.insert(new Bank("", "Ayandeh savings", "icon_b_1", 2L, "0201447711001", "", "", "", "", "",
                "", "AYANDEH", 0.0, wallet.getWalletId(), 0L, 0L, "", "", "", "", true,
                token.getString("objectId"), token.getString("expiration_date")), true, false);
        // Marks when the last statement was received; the dashboard then imports ledger rows from
        // after this point.
        GlobalParams.setLatestBankConnectionReceiveDate("1403/01/01 00:00:00");  // the last statement

        MainScreen.start();
        MainScreen.idle();
        // Before the subscription is set to paid, no statement request reaches the server and no
        // row is stored.
        assertFalse(server.log().contains("statement"));
        assertTrue(bankRows().isEmpty());

        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        MainScreen.start();
        // idleUntil returns false if three rows never arrive, which fails the assertion.
        assertTrue(MainScreen.idleUntil(() -> bankRows().size() == 3));
        List<AccTransaction> rows = bankRows();
        // An incoming amount is stored positive with group 1, and the payment below is stored
        // negative with group 2.
        assertEquals(450000000.0, rows.get(0).getAmount(), 0);
        assertEquals("Salary Farvardin", rows.get(0).getNote());
        assertEquals(1, rows.get(0).getAccountGroupId());
        assertEquals(-1250000.0, rows.get(1).getAmount(), 0);
        assertEquals(2, rows.get(1).getAccountGroupId());
        assertEquals("58201", rows.get(1).getTerminalId());
        assertEquals("Corner market", rows.get(1).getTerminalName());
        assertEquals("1403/01/17", rows.get(1).getRegFaDate());
        assertEquals("1403/01/23", rows.get(2).getRegFaDate());
        assertEquals(ayandeh.getBankId(), rows.get(2).getBankId());
        // After the import the receive date is moved to today; only its first 10 characters, the
        // date, are compared, since the time part varies.
        assertEquals(new PersianCalendar().getPersianShortDate(),
                GlobalParams.getLatestBankConnectionReceiveDate().substring(0, 10));

        MainScreen.start();
        MainScreen.idle();
        // A third start must leave the count at three, so rows already imported are not added
        // twice.
        assertEquals(3, bankRows().size());
    }

    /** The downloaded bank transactions, oldest first. */
    private static List<AccTransaction> bankRows() {
        // The string passed to selectAll limits the result to rows whose GeneralReferenceId marks
        // a downloaded bank transaction.
        List<AccTransaction> rows = AccTransactionDAO.selectAll("GeneralReferenceId = 'bank_transaction'");
        // List.sort is stable, so rows with equal dates keep the order selectAll returned.
        rows.sort(Comparator.comparingLong(AccTransaction::getRegGeDate));
        return rows;
    }
}
