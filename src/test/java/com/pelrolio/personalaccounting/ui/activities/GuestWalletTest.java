package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J06: "guest" on the login screen saves a first wallet on the device and opens Main, no server. */
@RunWith(RobolectricTestRunner.class)
public class GuestWalletTest {

    @Test
    public void guestSavesTheOfferedFirstWalletAndReachesMain() {
        AppStart.startFromLauncher(2);
        Activity_AppLoginProcess login = Robolectric.buildActivity(Activity_AppLoginProcess.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AppLoginProcess.class)).setup().get();

        login.vBoxGuestUser.performClick();
        Intent walletForm = AppStart.waitForStartedActivity(5_000);
        assertEquals(ActivityCU_Wallet.class.getName(), walletForm.getComponent().getClassName());
        assertEquals(3, walletForm.getIntExtra("ActivityState", 0));

        ActivityCU_Wallet form = Robolectric.buildActivity(ActivityCU_Wallet.class, walletForm).setup().get();
        form.btnFabAccept.performClick();
        Intent main = AppStart.waitForStartedActivity(10_000);

        assertNotNull(main);
        assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("GuestUserFirstWallet", false));
        assertEquals(1, WalletDAO.getCountItems());
        assertTrue(GlobalParams.isAppActivated());
        assertFalse(GlobalParams.isRegisteredCloudUser());
    }
}
