/*
 * Starts the app from the launcher as an activated user and walks the wizard's three steps by
 * clicking its views directly. The main looper is idled after each click that opens or closes the
 * icon sheet, because the sheet's fragment and dialog only exist once queued work has run. The
 * test then polls for Main to start and checks what the background save stored in the database and
 * the global parameters.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** An activated user without a wallet is led through the first-wallet wizard to Main. */
@RunWith(RobolectricTestRunner.class)
public class FirstWalletTest {

    @Test
    public void wizardCreatesTheWalletWithItsAccountsAndOpensMain() throws InterruptedException {
        GlobalParams.loadVariablesFromDB();
        GlobalParams.setIsAppActivated(true);
        // Two screens are expected from the launcher start; the last is taken as the wizard, so
        // the cast fails if the app routes elsewhere.
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_FirstWallet wizard = (Activity_FirstWallet) screens.get(screens.size() - 1);

        // Step one: name and icon (picked in the icon sheet).
        ((EditText) wizard.findViewById(R.id.txtWalletName)).setText("Family");
        wizard.findViewById(R.id.imgWallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheet_IconSelection sheet = (BottomSheet_IconSelection) wizard.getSupportFragmentManager().findFragmentByTag("icon");
        RecyclerView icons = sheet.getDialog().findViewById(R.id.rcvIcons);
        // Any icon serves; only that one is selected before confirm matters.
        icons.getChildAt(0).performClick();
        sheet.getDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // vBox_Back advances the wizard and is clicked once per step, three times in all.
        wizard.findViewById(R.id.vBox_Back).performClick();
        // Step two: the type stays as it opens. Step three: a currency.
        wizard.findViewById(R.id.vBox_Back).performClick();
        ListView currencies = wizard.findViewById(R.id.lstCurrencyTypes);
        // Selects the first currency by position 0 and the adapter's id for that position.
        currencies.performItemClick(null, 0, currencies.getAdapter().getItemId(0));
        wizard.findViewById(R.id.vBox_Back).performClick();
        // The wallet is saved in a background task; Main is started when it is done.
        Intent next = null;
        // Polls up to 100 times, each pass advancing the main looper's clock by 100 ms and
        // sleeping 50 ms of real time so the background task can finish. The loop stops at the
        // first started activity, so the real wait is bounded near 5 s.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(wizard).getNextStartedActivity();
            Thread.sleep(50);
        }

        List<Wallet> wallets = WalletDAO.selectAll();
        assertEquals(1, wallets.size());
        assertEquals("Family", wallets.get(0).getWalletName());
        // The wallet must come with at least one account created alongside it.
        assertFalse(AccountDAO.selectAllByWalletId(true, "", wallets.get(0).getWalletId()).isEmpty());
        // The new wallet also becomes the active one in the global parameters.
        assertEquals(wallets.get(0).getWalletId(), GlobalParams.getActiveWallet().getWalletId());
        assertNotNull(next);
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
    }
}
