package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J20: More → Banks lists the wallet's banks and cash boxes; "+" opens ActivityCU_Bank in add mode.
 * (Its save also writes the Couchbase Lite copy, whose native SQLite does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class BanksTest {

    @Test
    public void listsBanksAndOpensTheAddForm() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        BankDAO.insert(new Bank("", "Cash box", "icon_b_1", 1L, "", "", "", "", "", "", "", "", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        Activity_Main main = MoreMenu.openRow(R.id.vBox_nav_li_Bank).get();
        waitUntilShown(main, "Cash box");

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Bank editor = MoreMenu.startNext(main, ActivityCU_Bank.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);
    }
}
