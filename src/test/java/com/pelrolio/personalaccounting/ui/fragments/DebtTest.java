/*
 * Seeds a registered cloud user whose trial has ended, a contact, four debt accounts and a -500
 * transaction naming that contact, then opens the Debt tool from the Tools tab. It checks that the
 * list shows the contact and that the add button raises the subscription dialog instead of
 * starting another screen.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import persian.calendar.PersianCalendar;

/** The debts list shows a contact's debt; adding a debt asks a user whose trial has ended to renew. */
@RunWith(RobolectricTestRunner.class)
public class DebtTest {

    @Test
    public void listShowsTheContactsDebtAndAddingAsksToRenew() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        Contact sara = ContactDAO.insert(new Contact("", "", "Sara", "", "", "", "", "", "", false, false,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0, 0, 0, "ed", "dev", "", ""), true, false);
        // The wallet's debt accounts (predefined types as the app seeds them) and a loan to Sara,
        // as ActivityCU_TransactionDebt saves it.
        Account lend = debtAccount(wallet, "Lend", 2L, 201L);
        debtAccount(wallet, "Get back", 2L, 208L);
        debtAccount(wallet, "Borrow", 1L, 101L);
        debtAccount(wallet, "Take back", 1L, 102L);
        PersianCalendar today = new PersianCalendar();
        // Sara's display name and contact id are both copied onto this -500 row on the Lend
        // account, so the debt list has a contact to show for it.
        AccTransactionDAO.insert(new AccTransaction("", lend.getAccountId(), lend.getAccountName(), lend.getImageId(), lend.getGroupId(),
                today.getPersianShortDate(), today.getTimeInMillis(), "", -500, "", "", 0, "", "", "", "", "", "",
                sara.getDisplayName(), sara.getContactId(), "", "", "", "", "", "", 0.0, false, "",
                wallet.getWalletId(), wallet.getWalletName(), 0, 0, "", "", ""), true, false);

        Activity_Main main = ToolsTab.startMain();
        Fragment_Debt debts = (Fragment_Debt) ToolsTab.openTool(main, "Debt");
        // Passing the visible texts as the message shows what was on screen if the check fails;
        // the second condition fails if any shown view still reads the literal "Title".
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Sara")
                && !AppStart.visibleTexts(main).contains("Title"));

        // Clearing the application's started-activity queue first means the null check below sees
        // only what the FAB tap started, so the trial-ended user must get the dialog and no add
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        debts.mBtnFab.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Builds an active account in the wallet with the given group and predefined type, inserts it
     * and returns the same object, whose account id, name, icon and group the loan transaction
     * copies.
     */
    private static Account debtAccount(Wallet wallet, String name, long groupId, long predefinedType) {
        Account account = new Account("", name, "ic", groupId, "", predefinedType, true, 1L, wallet.getWalletId(), 0L, 0L, "ed", "dev", "", "");
        AccountDAO.insert(account, true, false);
        return account;
    }
}
