package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * More → Accounts lists the wallet's categories, with no empty-list notice; "+" opens
 * ActivityCU_Account in add mode, and its save stores the new category (an expense by default)
 * under the parent picked for it, and the list then shows it once, after its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void listsAccountsAndAddsOneUnderAParent() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.account(wallet, "Salary", 1L);
        Account bills = Fixtures.account(wallet, "Bills", 2L);
        ActivityController<Activity_Main> screen = MoreMenu.openRowNamed(R.string.title_actionbar_account);
        Activity_Main main = screen.get();
        waitUntilShown(main, "Salary");  // the income tab opens first
        assertFalse(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("No accounts yet"));

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Account editor = MoreMenu.startNext(main, ActivityCU_Account.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);

        ((TextView) editor.findViewById(R.id.txtAccountName)).setText("Rent");
        AppStart.tap(editor.findViewById(R.id.imgAccountIcon));  // the icon, where a finger finds it
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("icon"));
        Bundle icon = new Bundle();  // what the icon sheet hands back
        icon.putString("SelectedIconResourceName", "icon_c_1");
        editor.onEntitySelect("SelectedIcon", icon);
        Bundle parent = new Bundle();  // what the parent list hands back
        parent.putStringArrayList("SelectedAccounts", new ArrayList<>(Collections.singletonList(bills.getAccountId())));
        editor.onEntitySelect("SelectedAccounts", parent);
        editor.findViewById(R.id.btnFabSubmit).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(AccountDAO.selectAllChildren(bills.getAccountId()).stream()
                .anyMatch(a -> a.getAccountName().equals("Rent") && a.getGroupId() == 2L));

        // Back on the list, the expense tab shows the new sub-account once, under its parent.
        screen.pause().resume();
        waitUntilShown(main, "Rent");
        AppStart.tap(main, main.getString(R.string.account_expense_title));
        List<String> shown = AppStart.visibleTexts(main);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Rent"));
        assertEquals(shown.indexOf("Bills") + 1, shown.indexOf("Rent"));
    }
}
