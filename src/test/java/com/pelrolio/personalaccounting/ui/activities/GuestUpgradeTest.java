package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import persian.calendar.PersianCalendar;

/**
 * A guest taps Cloud account in More's profile tab, is offered to register, signs in by phone
 * with the code the stand-in server sent, and keeps the wallets, now the cloud user's, with
 * replication started. The guest's other gates (adding a wallet, saving in a wallet beyond the
 * first) offer the same upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestUpgradeTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void guestUpgradesByPhoneFromCloudAccountAndOwnsTheWallet() throws Exception {
        // The fixture's wallet is kept so its owner can be read back after the upgrade.
        Wallet home = Fixtures.activatedUserWithWallet("Home");
        // The phone's account already has a name, which the upgrade takes over.
        JSONObject other = server.signInByPhone("09351112233", "other-install", "Other phone");
        server.call("POST", "/api/v1/profiles/update-name", new JSONObject().put("name", "Sara"), other.getString("sessionId"));
        // Opens More's profile tab and taps the cloud account row by its localized text; the
        // returned controller yields the Main activity.
        Activity_Main main = MoreMenu.tapRow(MoreMenu.PROFILE_TAB, RuntimeEnvironment.getApplication().getString(R.string.cloud_account)).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActiveCloud).performClick(); // the offer to register
        Activity_AppUpgradePhoneNumberProcess upgrade = MoreMenu.startNext(main, Activity_AppUpgradePhoneNumberProcess.class);

        // The picker is set to code 98 and the number is typed without its leading zero. The
        // server is then queried with the national form 09351112233.
        upgrade.countryCodePicker.setCountryForPhoneCode(98);
        upgrade.editTxtPhoneNumber.setText("9351112233");
        upgrade.btnGetAuthenticationCode.performClick();
        MoreMenu.waitUntil(() -> upgrade.vpPhoneAuthentication.getCurrentView() == upgrade.vBoxAuthenticationCodeCheck);
        // The code is only typed, with no button click, so the wait below relies on the activity
        // finishing by itself once the code is entered.
        upgrade.txtAuthenticationCode.setText(server.code("09351112233"));
        MoreMenu.waitUntil(upgrade::isFinishing);

        // The finished upgrade must have started Main as its next activity.
        assertEquals(Activity_Main.class, MoreMenu.startNext(upgrade, Activity_Main.class).getClass());
        assertTrue(GlobalParams.isRegisteredCloudUser());
        assertEquals("09351112233", GlobalParams.getCloudUserPhoneNumber());
        assertEquals("Sara", GlobalParams.getCloudUserName());
        // The wallet made as a guest now lists the cloud user id as its owner.
        assertEquals(GlobalParams.getCloudUserId(), WalletDAO.selectByWalletID(home.getWalletId()).getOwner());
        assertNotNull(CBLDatabaseManager.getPush());
    }

    @Test
    public void guestGatesOfAddingAWalletAndSavingInASecondWalletOpenTheUpgrade() {
        Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(false); // a guest, whatever an earlier test signed in
        // A second wallet, with one account and a transaction of -250, gives the form something to
        // save outside the first wallet.
        Wallet trip = Fixtures.wallet("Trip");
        Account food = Fixtures.account(trip, "Food", 2L);
        AccTransaction lunch = Fixtures.transaction(trip, food, new PersianCalendar(), -250);

        // Wallet settings is reached through More's row with that title; its floating button is
        // the add-wallet gate.
        Activity_WalletSettings settings = MoreMenu.startNext(MoreMenu.openRowNamed(R.string.title_activity_wallet_setting).get(), Activity_WalletSettings.class);
        settings.findViewById(R.id.btnFab).performClick();
        activeCloud(settings);
        MoreMenu.startNext(settings, Activity_AppUpgradePhoneNumberProcess.class);

        // The transaction is passed as the Entity extra with ActivityState 1, and submitting it is
        // the save in a second wallet that a guest is refused.
        Intent edit = new Intent(settings, ActivityCU_Transaction.class).putExtra("Entity", lunch).putExtra("ActivityState", 1);
        ActivityCU_Transaction form = Robolectric.buildActivity(ActivityCU_Transaction.class, edit).setup().get();
        form.findViewById(R.id.btnFabSubmit).performClick();
        activeCloud(form);
        MoreMenu.startNext(form, Activity_AppUpgradePhoneNumberProcess.class);
    }

    /** Taps "Active Cloud" in the guest dialog the screen shows. */
    private static void activeCloud(FragmentActivity screen) {
        // The guest dialog is added as a fragment only after queued work runs, so its tag is
        // polled before use. The tag is then looked up again, because the lambda's result is not
        // kept.
        MoreMenu.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("guest_user_description") != null);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("guest_user_description")).requireDialog().findViewById(R.id.btnActiveCloud).performClick();
        // Runs the work queued by the click so the started upgrade activity is recorded before
        // startNext looks for it.
        MoreMenu.idle();
    }
}
