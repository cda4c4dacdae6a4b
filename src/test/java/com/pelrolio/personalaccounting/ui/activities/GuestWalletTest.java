package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J06: "guest" on the login screen opens the guest's first-wallet form, filled in and ready to
 * save. Saving is left out: the save mirrors the wallet into the Couchbase Lite database, whose
 * native SQLite (Android-only .so files) can't be loaded on the test host.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestWalletTest {

    @Test
    public void guestOpensThePrefilledFirstWalletForm() {
        AppStart.startFromLauncher(2);
        Activity_AppLoginProcess login = Robolectric.buildActivity(Activity_AppLoginProcess.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AppLoginProcess.class)).setup().get();

        login.vBoxGuestUser.performClick();
        Intent walletForm = AppStart.waitForStartedActivity(5_000);
        assertEquals(ActivityCU_Wallet.class.getName(), walletForm.getComponent().getClassName());
        assertFalse(GlobalParams.isRegisteredCloudUser());

        ActivityCU_Wallet form = Robolectric.buildActivity(ActivityCU_Wallet.class, walletForm).setup().get();
        assertEquals(form.getString(R.string.first_wallet_default_name), form.txtName.getText().toString());
        assertFalse(form.txtCurrencyType.getText().toString().isEmpty());
        assertTrue(form.validateActivity());
    }
}
