package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: More → Accounts lists the wallet's categories; "+" opens ActivityCU_Account in add mode.
 * (Its save also writes the Couchbase Lite copy, whose native SQLite does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void listsAccountsAndOpensTheAddForm() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.account(wallet, "Salary", 1L);
        Activity_Main main = MoreMenu.openRow(R.id.vBox_nav_li_Account).get();
        waitUntilShown(main, "Salary");  // the income tab opens first

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Account editor = MoreMenu.startNext(main, ActivityCU_Account.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);
    }
}
