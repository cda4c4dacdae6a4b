package com.pelrolio.personalaccounting.database.ContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** J55: the data the app offers other apps through its content providers. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

    @Test
    public void transactionsProviderReturnsSavedTransactionsAndLibrariesRefuseWithoutKey() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), 4321);
        Robolectric.setupContentProvider(TransactionsProvider.class, TransactionsProvider.PROVIDER_NAME);

        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                TransactionsProvider.CONTENT_URI, null, " And WalletId = ?", new String[]{wallet.getWalletId()}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(-4321, cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")), 0.001);
            assertEquals("Food", cursor.getString(cursor.getColumnIndexOrThrow("AccountName")));
        }

        Uri uri = Uri.parse("content://" + TransactionsProvider.PROVIDER_NAME + "/pie");
        String[] period = {"0", String.valueOf(System.currentTimeMillis() + 60_000)};
        assertNull(new PieChartLibrary().getQuery(uri, period, wallet.getWalletId(), null, "wrong-key"));
        assertNull(new PieChartLibrary().getQuery(uri, period, wallet.getWalletId(), null, null));
        assertNull(new LastFiveTransactionsLibrary().getQuery(uri, null, wallet.getWalletId(), null, "wrong-key"));
    }
}
