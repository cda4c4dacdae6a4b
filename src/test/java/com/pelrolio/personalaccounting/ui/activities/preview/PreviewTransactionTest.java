package com.pelrolio.personalaccounting.ui.activities.preview;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import persian.calendar.PersianCalendar;

/** J11: the preview of a saved transaction, opened as a tap in the transactions list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTransactionTest {

    @Test
    public void previewShowsTheTransactionsAmountAccountAndWallet() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        AccTransaction saved = Fixtures.transaction(wallet, food, new PersianCalendar(), -4321);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PreviewTransaction.class);
        intent.putExtra(Activity_PreviewTransaction.KEY_ENTITY, saved);
        Activity_PreviewTransaction preview = Robolectric.buildActivity(Activity_PreviewTransaction.class, intent).setup().get();

        List<String> texts = AppStart.visibleTexts(preview);
        String all = String.join(" | ", texts);
        assertTrue(all, all.contains("4,321"));
        assertTrue(all, texts.contains("Food"));
        assertTrue(all, texts.contains("Home"));
    }
}
