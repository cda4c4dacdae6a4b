package com.pelrolio.personalaccounting.ui.activities;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: More → Wallets lists the wallets; adding one is gated by the subscription. */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsTest {

    @Test
    public void listsWalletsAndGatesAddingOne() {
        Fixtures.activatedUserWithWallet("Home");
        Activity_Main main = MoreMenu.openRowNamed(R.string.title_activity_wallet_setting).get();
        Activity_WalletSettings settings = MoreMenu.startNext(main, Activity_WalletSettings.class);
        MoreMenu.waitUntilShown(settings, "Home");

        // Adding a wallet is refused without a subscription: the subscription dialog shows instead.
        settings.findViewById(R.id.btnFab).performClick();
        idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog"));
        assertEquals(1, WalletDAO.selectAll().size());
    }
}
