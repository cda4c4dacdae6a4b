package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: More → Accounts lists the wallet's categories; "+" opens ActivityCU_Account in add mode,
 * and its save stores the new category (an expense by default) in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void listsAccountsAndAddsOne() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.account(wallet, "Salary", 1L);
        Activity_Main main = MoreMenu.openRowNamed(R.string.title_actionbar_account).get();
        waitUntilShown(main, "Salary");  // the income tab opens first

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Account editor = MoreMenu.startNext(main, ActivityCU_Account.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);

        ((TextView) editor.findViewById(R.id.txtAccountName)).setText("Rent");
        Bundle icon = new Bundle();  // what the icon sheet hands back
        icon.putString("SelectedIconResourceName", "icon_c_1");
        editor.onEntitySelect("SelectedIcon", icon);
        editor.findViewById(R.id.btnFabSubmit).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(AccountDAO.selectAllByWalletId(true, "", wallet.getWalletId()).stream()
                .anyMatch(a -> a.getAccountName().equals("Rent") && a.getGroupId() == 2L));
    }
}
