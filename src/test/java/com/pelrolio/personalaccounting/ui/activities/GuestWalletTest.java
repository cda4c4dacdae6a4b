/*
 * Builds the login activity directly after a launcher start, clicks its guest box and builds the
 * wallet form from the intent that click started. The form's defaults are checked first. Its
 * currency bottom sheet is opened to check the adapter's ids for duplicates, then closed before
 * the accept button is clicked. The Main intent's extra, the single stored wallet with its
 * accounts, and the global flags show the guest path ran end to end.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.CurrencyTypeAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_CurrencyType;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * "Guest" on the login screen opens the guest's first-wallet form, filled in and ready to
 * save; saving it stores the wallet with its default accounts, activates the app and opens Main
 * as a guest. Its currency sheet lists each currency once.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestWalletTest {

    @Test
    public void guestSavesThePrefilledFirstWalletAndReachesMain() {
        // Only the side effects of starting are used; the login screen is built separately rather
        // than reached through the intro.
        AppStart.startFromLauncher(2);
        Activity_AppLoginProcess login = Robolectric.buildActivity(Activity_AppLoginProcess.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AppLoginProcess.class)).setup().get();

        login.vBoxGuestUser.performClick();
        Intent walletForm = AppStart.waitForStartedActivity(5_000);
        assertEquals(ActivityCU_Wallet.class.getName(), walletForm.getComponent().getClassName());
        // Choosing guest must leave the registered-cloud flag false before any wallet exists.
        assertFalse(GlobalParams.isRegisteredCloudUser());

        ActivityCU_Wallet form = Robolectric.buildActivity(ActivityCU_Wallet.class, walletForm).setup().get();
        assertEquals(form.getString(R.string.first_wallet_default_name), form.txtName.getText().toString());
        // A currency is chosen by default, so the form can be saved without opening the sheet.
        assertFalse(form.txtCurrencyType.getText().toString().isEmpty());

        // The currency sheet lists each currency once.
        form.vBox_CurrencyType.performClick();
        MoreMenu.idle();
        BottomSheet_CurrencyType sheet = (BottomSheet_CurrencyType) form.getSupportFragmentManager().findFragmentByTag("currencyType");
        RecyclerView currencies = sheet.requireView().findViewById(R.id.rv_objectBaseContainer);
        // The sheet's list fills after its data loads, so the adapter is polled until it exists
        // and has at least one row.
        MoreMenu.waitUntil(() -> currencies.getAdapter() != null && currencies.getAdapter().getItemCount() > 0);
        List<Long> ids = ((CurrencyTypeAdapter) currencies.getAdapter()).getDataSet().stream()
                .map(CurrencyType::getCurrencyTypeId).collect(Collectors.toList());
        // Duplicate ids make the set smaller than the list; for example, ids [1, 2, 2] give a set
        // of 2 against a list of 3. The message prints the list on failure.
        assertEquals(ids.toString(), new HashSet<>(ids).size(), ids.size());
        // The sheet is dismissed and the looper idled so the form is in front again before accept
        // is clicked.
        sheet.dismiss();
        MoreMenu.idle();

        form.btnFabAccept.performClick();
        Intent main = AppStart.waitForStartedActivity(10_000);
        assertNotNull(main);
        assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
        // Main is told through this extra that it opens on a guest's first wallet.
        assertTrue(main.getBooleanExtra("GuestUserFirstWallet", false));

        List<Wallet> wallets = WalletDAO.selectAll();
        assertEquals(1, wallets.size());
        assertEquals(form.getString(R.string.first_wallet_default_name), wallets.get(0).getWalletName());
        assertFalse(AccountDAO.selectAllByWalletId(true, "", wallets.get(0).getWalletId()).isEmpty());
        assertEquals(wallets.get(0).getWalletId(), GlobalParams.getActiveWallet().getWalletId());
        // After the save the app counts as activated and the user is recorded as having been a
        // guest.
        assertTrue(GlobalParams.isAppActivated());
        assertTrue(GlobalParams.wasUserGuest());
    }
}
