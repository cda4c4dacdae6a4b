package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import persian.calendar.PersianCalendar;

/** J15: a note typed in Fragment_TransactionSearchParams finds the saved transaction in Fragment_SearchResult. */
@RunWith(RobolectricTestRunner.class)
public class TransactionSearchTest {

    @Test
    public void searchByNoteListsTheMatchingTransaction() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        note(Fixtures.transaction(wallet, food, new PersianCalendar(), 1234), "pizza");
        note(Fixtures.transaction(wallet, food, new PersianCalendar(), 777), "bus");

        Activity_Main main = MainScreen.start();
        // As the Transactions tab's action-bar search does.
        main.pushFragment(new Fragment_TransactionSearchParams(), null);
        Fragment_TransactionSearchParams params = MainScreen.current(main, Fragment_TransactionSearchParams.class);
        ((EditText) params.getView().findViewById(R.id.txtNote)).setText("pizza");
        params.getView().findViewById(R.id.btnSearch).performClick();

        MainScreen.current(main, Fragment_SearchResult.class);
        assertTrue(AppStart.visibleTexts(main).toString(), MainScreen.idleUntil(() -> String.join(" ", AppStart.visibleTexts(main)).contains("1,234")));
        String texts = String.join(" ", AppStart.visibleTexts(main));
        assertFalse(texts, texts.contains("777"));
    }

    private static void note(AccTransaction transaction, String note) {
        transaction.setNote(note);
        AccTransactionDAO.update(transaction, false);
    }
}
