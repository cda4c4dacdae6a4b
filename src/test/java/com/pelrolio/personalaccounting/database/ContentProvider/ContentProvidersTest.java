/*
 * Checks what other apps can read. TransactionsProvider returns a saved transaction filtered by
 * wallet. Three library providers are resolved from the manifest, must be exported, and are
 * started from their declared info. The PieChart and LastFiveTransactions libraries return a
 * cursor only when KEY is passed in the sortOrder argument, and null for a wrong or missing key.
 * VersionControlLibrary answers a number passed the same way with "true" in its first column.
 */
package com.pelrolio.personalaccounting.database.ContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persian.calendar.PersianCalendar;

/** The data the app offers other apps through its content providers. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {
    /**
     * Passed in the sortOrder slot of query. Per the assertions below, any other value makes the
     * libraries return null.
     */
    private static final String KEY = "3w7HLqC06Y6ShC05ZGBGxOfgvKaN2wpM";

    @Test
    public void transactionsProviderReturnsSavedTransactionsAndLibrariesAnswerOnlyWithTheKey() throws ClassNotFoundException {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 4321);
        // Registers the provider under its authority so resolver queries reach it.
        Robolectric.setupContentProvider(TransactionsProvider.class, TransactionsProvider.PROVIDER_NAME);

        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                TransactionsProvider.CONTENT_URI, null, " And WalletId = ?", new String[]{wallet.getWalletId()}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The 4321 given to the fixture comes back as -4321.
            assertEquals(-4321, cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")), 0.001);
            assertEquals("Food", cursor.getString(cursor.getColumnIndexOrThrow("AccountName")));
        }

        // The query libraries, started as the manifest declares them for other apps.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String library : new String[]{"PieChartLibrary", "LastFiveTransactionsLibrary", "VersionControlLibrary"}) {
            // The ProviderInfo comes from the manifest declaration, and exported must be true for
            // other apps to reach the provider.
            ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider("com.pelrolio.personalaccounting." + library, 0);
            assertTrue(info.exported);
            // Builds the class named in the manifest with its own ProviderInfo, which registers it
            // under the declared authority.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        Uri pie = Uri.parse("content://com.pelrolio.personalaccounting.PieChartLibrary");
        // A period from 0 to one minute ahead, given as millis strings in the projection slot, so
        // it covers the transaction just saved.
        String[] period = {"0", String.valueOf(System.currentTimeMillis() + 60_000)};
        // The wallet id goes in the selection slot and the key in sortOrder. A wrong key gives
        // null instead of a cursor.
        assertNull(resolver.query(pie, period, wallet.getWalletId(), null, "wrong-key"));
        assertNull(resolver.query(pie, period, wallet.getWalletId(), null, null));
        // With the key, the one row is Food, with its account id, group 2 and amount -4321.
        try (Cursor cursor = resolver.query(pie, period, wallet.getWalletId(), null, KEY)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(food.getAccountId(), cursor.getString(cursor.getColumnIndexOrThrow("AccountId")));
            assertEquals("Food", cursor.getString(cursor.getColumnIndexOrThrow("AccountName")));
            assertEquals(2, cursor.getLong(cursor.getColumnIndexOrThrow("AccountGroupId")));
            assertEquals(-4321, cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")), 0.001);
        }
        Uri lastFive = Uri.parse("content://com.pelrolio.personalaccounting.LastFiveTransactionsLibrary");
        assertNull(resolver.query(lastFive, null, wallet.getWalletId(), null, "wrong-key"));
        try (Cursor cursor = resolver.query(lastFive, null, wallet.getWalletId(), null, KEY)) {
            assertEquals(1, cursor.getCount());
        }
        // Here the sortOrder slot carries a number for the version check, not the key.
        try (Cursor cursor = resolver.query(Uri.parse("content://com.pelrolio.personalaccounting.VersionControlLibrary"), null, null, null, "22110222")) {
            cursor.moveToFirst();
            assertEquals("true", cursor.getString(0));
        }
    }
}
