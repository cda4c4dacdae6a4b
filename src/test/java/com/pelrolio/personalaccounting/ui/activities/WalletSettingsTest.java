package com.pelrolio.personalaccounting.ui.activities;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.adapter.WalletListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * More → Wallets lists the wallets; adding one is gated by the subscription. The cloud owner
 * of a wallet edits it from its menu; a wallet shared with the user offers only to leave it, and
 * leaving deletes it here.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void listsWalletsGatesAddingOneOwnerEditsAndParticipantLeaves() throws Exception {
        Wallet home = Fixtures.activatedUserWithWallet("Home");
        String me = signIn(server, "09121234567");
        WalletDAO.updateWalletsOwner(me, false);
        // Trip is another user's wallet, shared with this user on the server, and here as the sync
        // brought it.
        JSONObject owner = server.signInByPhone("09351112233", "owner-phone", "Owner's phone");
        Wallet trip = Fixtures.wallet("Trip");
        JSONObject share = server.call("POST", "/api/v1/wallets/share", new JSONObject().put("walletId", trip.getWalletId())
                .put("phoneNumber", "09121234567").put("accessLevel", "RW").put("name", "Ali"), owner.getString("sessionId"));
        trip.setOwner(owner.getString("userId"));
        trip.setParticipators("[" + share.getJSONObject("result") + "]");
        WalletDAO.update(trip);

        Activity_WalletSettings settings = openWalletSettings(server);
        MoreMenu.waitUntilShown(settings, "Home");
        MoreMenu.waitUntilShown(settings, "Trip");

        // Adding a wallet is refused without a subscription: the subscription dialog shows instead.
        settings.findViewById(R.id.btnFab).performClick();
        idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog"));
        assertEquals(2, WalletDAO.selectAll().size());
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog")).dismiss();
        idle();

        // The owner's menu offers edit, share and delete; edit opens the wallet's form.
        List<String> options = openOptions(settings, "Home");
        assertTrue(options.toString(), options.contains(settings.getString(R.string.select_edit_wallet_title))
                && options.contains(settings.getString(R.string.select_delete_wallet_title)));
        pickOption(settings, R.string.select_edit_wallet_title);
        ActivityCU_Wallet form = MoreMenu.startNext(settings, ActivityCU_Wallet.class);
        // The type row shows a word before a type is picked.
        assertEquals(form.getString(R.string.hint_wallet_type), String.valueOf(((TextView) form.findViewById(R.id.txtWalletType)).getHint()));
        ((EditText) form.findViewById(R.id.txtWallet)).setText("Family");
        form.findViewById(R.id.btnFabSubmit).performClick();
        MoreMenu.waitUntil(form::isFinishing);
        assertEquals("Family", WalletDAO.selectByWalletID(home.getWalletId()).getWalletName());

        // A wallet shared with the user offers only to leave it, behind the subscription gate.
        options = openOptions(settings, "Trip");
        assertEquals(List.of(settings.getString(R.string.select_revoke_wallet_title)), options);
        pickOption(settings, R.string.select_revoke_wallet_title);
        MoreMenu.waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog") != null);
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        openOptions(settings, "Trip");
        pickOption(settings, R.string.select_revoke_wallet_title);
        answerYes(settings, "QuestionDialog");
        MoreMenu.waitUntil(() -> WalletDAO.selectByWalletID(trip.getWalletId()) == null);
        assertFalse(server.call("GET", "/api/v1/users/user-on-sync", null, GlobalParams.getCloudSessionId())
                .getJSONObject("result").getJSONArray("all_channels").toString().contains(trip.getWalletId()));
    }

    /** Signs the phone number in on this installation through the stand-in, as the login screen stores it; the user id. */
    static String signIn(StandInServer server, String phoneNumber) throws Exception {
        JSONObject login = server.signInThisInstall(phoneNumber);
        GlobalParams.setCloudUserPhoneNumber(phoneNumber);
        return login.getString("userId");
    }

    /** More → Wallets, once Main's background refresh has stored the subscription from the server. */
    static Activity_WalletSettings openWalletSettings(StandInServer server) {
        Activity_Main main = MoreMenu.openRowNamed(R.string.title_activity_wallet_setting).get();
        MoreMenu.waitUntil(() -> server.log().contains("subscription-info 200"));
        return MoreMenu.startNext(main, Activity_WalletSettings.class);
    }

    /** Taps the menu of the wallet's row; the titles of the options offered. */
    static List<String> openOptions(Activity_WalletSettings settings, String walletName) {
        RecyclerView list = settings.findViewById(R.id.rv_wallet_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            WalletListAdapter.WalletItemViewHolder row = (WalletListAdapter.WalletItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (row.txtWalletName.getText().toString().equals(walletName)) {
                row.imgMenuIcon.performClick();
            }
        }
        MoreMenu.waitUntil(() -> options(settings) != null && options(settings).getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options(settings).getChildCount(); i++) {
            titles.add(((TextView) options(settings).getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    /** The options of the open wallet menu, or null. */
    private static RecyclerView options(Activity_WalletSettings settings) {
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("walletSettingsOptions");
        return sheet == null || sheet.getView() == null ? null : sheet.requireView().findViewById(R.id.recyclerView);
    }

    /** Taps the option of the open wallet menu. */
    static void pickOption(Activity_WalletSettings settings, int title) {
        RecyclerView options = options(settings);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(settings.getString(title))) {
                row.findViewById(R.id.container).performClick();
            }
        }
        idle();
    }

    /** Answers yes to the question dialog of the tag, once it shows. */
    static void answerYes(FragmentActivity activity, String tag) {
        MoreMenu.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) question.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
