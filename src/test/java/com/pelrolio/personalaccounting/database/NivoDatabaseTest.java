/*
 * Tests the SQLite layer directly, with no UI. The first test opens the database through
 * NivoDatabaseManager and checks that sqlite_master lists each of the seventeen expected tables.
 * The second stores two Food expenses on consecutive Persian dates. It reads them back through the
 * date master view, the date detail view and AccTransactionDAO.selectAll, all with the same wallet
 * filter.
 */
package com.pelrolio.personalaccounting.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDateViewDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDate;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDateDetail;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import persian.calendar.PersianCalendar;

@RunWith(RobolectricTestRunner.class)
public class NivoDatabaseTest {

    @Test
    public void freshInstallCreatesEveryTableOfOnCreate() {
        // This is the first open in a fresh Robolectric environment, so sqlite_master shows what
        // schema creation produced.
        SQLiteDatabase db = NivoDatabaseManager.getInstance().openDatabase();
        Set<String> tables = new HashSet<>();
        // Only rows of type 'table' are listed, so indexes and views are left out.
        // try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        // Tables are checked by containment, so extra tables such as android_metadata do not fail
        // the test.
        String[] expected = {"CurrencyType", "ApplicationVariable", "MetaSequence", "Account", "Contact", "Project",
                "Bank", "Budget", "Event", "Wallet", "Stuff", "Saving", "AccTransaction", "Cheque", "Loan",
                "Installment", "RecurringAccTransaction"};
        for (String table : expected) {
            // The failure message includes the full set of tables that were found.
            assertTrue(table + " in " + tables, tables.contains(table));
        }
    }

    @Test
    public void expensesComeBackByDateWithAmountAndAccountName() {
        Wallet wallet = Fixtures.wallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        PersianCalendar today = new PersianCalendar();
        PersianCalendar yesterday = new PersianCalendar();
        // One day is subtracted on the Persian calendar, so the two transactions fall on different
        // dates.
        yesterday.add(PersianCalendar.DATE, -1);
        Fixtures.transaction(wallet, food, today, 1500);
        Fixtures.transaction(wallet, food, yesterday, 250);

        FilterGroup filter = new FilterGroup();
        filter.add("WalletId", "=", wallet.getWalletId());
        // Per the assertions, the result has one entry per date with that day's total, newest date
        // first.
        List<AccTransactionViewByDate> days = AccTransactionDateViewDAO.selectDateMasterView(filter.getFilterString(), false, true);
        assertEquals(2, days.size());
        assertEquals(today.getPersianShortDate(), days.get(0).getFaDate());
        // The expense amounts come back negated: 1500 becomes -1500, and 250 becomes -250.
        assertEquals(-1500, days.get(0).getAmount(), 0.001);
        assertEquals(yesterday.getPersianShortDate(), days.get(1).getFaDate());
        assertEquals(-250, days.get(1).getAmount(), 0.001);

        // The detail view has one row per transaction, and both point at the Food account.
        List<AccTransactionViewByDateDetail> rows = AccTransactionDateViewDAO.selectDateDetailView(filter.getFilterString(), false);
        assertEquals(2, rows.size());
        for (AccTransactionViewByDateDetail row : rows) {
            assertEquals(food.getAccountId(), row.getAccountId());
        }

        // Each saved row reports its account name, Food, alongside its stored fields.
        List<AccTransaction> saved = AccTransactionDAO.selectAll(filter.getFilterString());
        assertEquals(2, saved.size());
        for (AccTransaction transaction : saved) {
            assertEquals("Food", transaction.getAccountName());
        }
    }
}
