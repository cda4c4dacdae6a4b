package com.pelrolio.personalaccounting.ui.activities;

import static com.pelrolio.personalaccounting.ui.activities.WalletSettingsTest.answerYes;
import static com.pelrolio.personalaccounting.ui.activities.WalletSettingsTest.openOptions;
import static com.pelrolio.personalaccounting.ui.activities.WalletSettingsTest.openWalletSettings;
import static com.pelrolio.personalaccounting.ui.activities.WalletSettingsTest.pickOption;
import static com.pelrolio.personalaccounting.ui.activities.WalletSettingsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_WalletParticipator;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner shares a wallet from its menu (behind the subscription gate): gives their name,
 * adds a user the server knows and a number it does not, each with an access level; the list shows
 * them, and each one's sync channels then hold the wallet; removing a participant (a tap on the row's Remove) takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' and images' real sizes, for a finger's tap on Remove
public class WalletSharingTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void ownerSharesWithAKnownAndANewUserAndRemovesOne() throws Exception {
        Wallet home = Fixtures.activatedUserWithWallet("Home");
        WalletDAO.updateWalletsOwner(signIn(server, "09121234567"), false);
        String friend = server.signInByPhone("09351112233", "friend-phone", "Friend's phone").getString("sessionId");

        Activity_WalletSettings settings = openWalletSettings(server);
        MoreMenu.waitUntilShown(settings, "Home");
        openOptions(settings, "Home");
        pickOption(settings, R.string.select_share_wallet_title);
        MoreMenu.waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog") != null);
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        openOptions(settings, "Home");
        pickOption(settings, R.string.select_share_wallet_title);
        Intent next = shadowOf(settings).getNextStartedActivity();
        ActivityController<Activity_WalletParticipators> controller = Robolectric.buildActivity(Activity_WalletParticipators.class, next).setup();
        Activity_WalletParticipators participators = controller.get();

        // No name yet: the screen asks for it and sends it to the server.
        MoreMenu.waitUntil(() -> participators.getSupportFragmentManager().findFragmentByTag("QuestionDialog") != null);
        DialogFragment askName = (DialogFragment) participators.getSupportFragmentManager().findFragmentByTag("QuestionDialog");
        MainScreen.find(askName.requireDialog().getWindow().getDecorView(), EditText.class).setText("Reza");
        ((AlertDialog) askName.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MoreMenu.waitUntil(() -> server.log().contains("update-name 200") && server.log().contains("wallets/show"));
        assertEquals("reza", server.call("GET", "/api/v1/users/user-info", null, GlobalParams.getCloudSessionId())
                .getJSONObject("profile").getString("Name"));

        share(controller, "09351112233", "Sara", true);
        // A number already sharing the wallet is refused with the app's message.
        ActivityCU_WalletParticipator again = fillShareForm(participators, "09351112233", "Sara", false);
        MoreMenu.waitUntilShown(again, again.getString(R.string.error_msg_participator_already_exist));
        assertFalse(again.isFinishing());
        share(controller, "09129998877", "Nima", false);

        RecyclerView list = participators.findViewById(R.id.rcvData);
        MoreMenu.waitUntil(() -> rows(list).contains("Nima 09129998877 " + participators.getString(R.string.readonly)));
        assertTrue(rows(list).toString(), rows(list).contains("Sara 09351112233 " + participators.getString(R.string.read_write)));
        assertTrue(channels(friend).contains(home.getWalletId()));
        // The new number's account, once signed in, holds the wallet too.
        assertTrue(channels(server.signInByPhone("09129998877", "new-phone", "New phone").getString("sessionId"))
                .contains(home.getWalletId()));

        // Removing Sara revokes her share on the server.
        AppStart.tap(row(list, "Sara"), participators.getString(R.string.remove_item));
        answerYes(participators, "questionDlg");
        MoreMenu.waitUntil(() -> row(list, "Sara") == null);
        assertFalse(channels(friend).contains(home.getWalletId()));
    }

    /** "+" on the participants screen, the form filled and sent. */
    private static ActivityCU_WalletParticipator fillShareForm(Activity_WalletParticipators participators,
                                                               String phoneNumber, String name, boolean readWrite) {
        participators.findViewById(R.id.btnFab).performClick();
        ActivityCU_WalletParticipator form = MoreMenu.startNext(participators, ActivityCU_WalletParticipator.class);
        form.txtParticipatorPhoneNumber.setText(phoneNumber);
        form.txtParticipatorName.setText(name);
        (readWrite ? form.rdbReadAndWrite : form.rdbReadOnly).performClick();
        form.findViewById(R.id.btnFabSubmit).performClick();
        return form;
    }

    /** Shares the wallet through the form, which closes over the participants screen. */
    private static void share(ActivityController<Activity_WalletParticipators> controller, String phoneNumber,
                              String name, boolean readWrite) {
        ActivityCU_WalletParticipator form = fillShareForm(controller.get(), phoneNumber, name, readWrite);
        MoreMenu.waitUntil(form::isFinishing);
        controller.pause().resume();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("QuestionDialog"));
    }

    /** The sync channels the server gives the session's user. */
    private String channels(String session) throws Exception {
        return server.call("GET", "/api/v1/users/user-on-sync", null, session).getJSONObject("result")
                .getJSONArray("all_channels").toString();
    }

    /** Each row of the participants list as its name, phone number and access level, scrolled to as a person does. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = shown(list, i);
            rows.add(text(row, R.id.txtUsername) + " " + text(row, R.id.txtUserMode) + " " + text(row, R.id.txtAccessLevel));
        }
        return rows;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(shown(list, i), R.id.txtUsername).equals(name)) {
                return shown(list, i);
            }
        }
        return null;
    }

    /** The row at the position, once the list is scrolled to it. */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
