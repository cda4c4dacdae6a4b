/*
 * Signs this install and a second phone in on the StandInServer under the same number, opens Cloud
 * account from the profile tab, and drives it through steps that depend on each other's state.
 * Once the background refresh has stored the number and profile id, they are checked in
 * GlobalParams, and the installation list must show both phones. The name edit in
 * Activity_ProfileEntity is checked by reading user-info back from the server. The other phone's
 * log off is checked by its session no longer being valid, and the email and password by a login
 * call. row() finds a list row through any TextView, searched depth-first, that shows exactly the
 * given text.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.event.LocalSyncEvent;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.Activity_ProfileEntity;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Main's background refresh stores the user's number and profile from the stand-in
 * server; Cloud account lists the user and their installations from the stand-in server, edits the
 * profile's name on the server, and logs the other phone off there; an email and password set there
 * sign in by email. Leaving once a sync is done is quiet, and the profile tab's Log off row asks to
 * sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    /**
     * As a JUnit rule, the server is set up before the test and torn down after it.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void listsTheInstallationsEditsTheNameAndLogsTheOtherPhoneOff() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // Its profile's _id is what the refresh must store as the cloud profile id.
        JSONObject thisPhone = server.signInThisInstall("09121234567");
        // The second session is kept so its validity can be checked after it is logged off.
        String otherPhone = server.signInByPhone("09121234567", "other-phone", "Other phone").getString("sessionId");

        Activity_Main main = MoreMenu.tapRow(MoreMenu.PROFILE_TAB, RuntimeEnvironment.getApplication().getString(R.string.cloud_account)).get();
        // Polls until the refresh has stored the number, before any of the stored profile fields
        // are read.
        MoreMenu.waitUntil(() -> GlobalParams.getCloudUserPhoneNumber().equals("09121234567"));
        assertEquals(thisPhone.getJSONObject("profile").getString("_id"), GlobalParams.getCloudProfileId());
        RecyclerView list = main.findViewById(R.id.rcvInstallations);
        // The other phone's row comes from the server's installation list, so the test waits until
        // it is bound.
        MoreMenu.waitUntil(() -> row(list, "Other phone") != null);
        assertEquals(main.getString(R.string.current_installation),
                ((TextView) row(list, "This phone").findViewById(R.id.txtDescription)).getText().toString());

        // The user's own row is the one that shows the phone number.
        row(list, "09121234567").findViewById(R.id.vBox_Username).performClick();
        Activity_ProfileEntity profile = MoreMenu.startNext(main, Activity_ProfileEntity.class);
        ((EditText) profile.findViewById(R.id.editTxtProfileEntity)).setText("Sara");
        profile.findViewById(R.id.txtButtonProfileEntity).performClick();
        MoreMenu.waitUntilShown(profile, profile.getString(R.string.profile_success_message));
        // The name typed with a capital is read back from the server in lower case.
        assertEquals("sara", server.call("GET", "/api/v1/users/user-info", null, GlobalParams.getCloudSessionId())
                .getJSONObject("profile").getString("Name"));

        // Tapping another installation's row asks first, under the "logoff" tag, and a yes logs
        // that phone off at the server.
        row(list, "Other phone").findViewById(R.id.vBoxContainer).performClick();
        MoreMenu.idle();
        YesNoDialog question = (YesNoDialog) main.getSupportFragmentManager().findFragmentByTag("logoff");
        ((AlertDialog) question.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MoreMenu.waitUntil(() -> row(list, "Other phone") == null);
        // Asked about the logged-off session, is-valid answers with error true.
        assertTrue(server.call("POST", "/api/v1/users/is-valid", new JSONObject().put("sessionId", otherPhone), null)
                .getBoolean("error"));
        // Logging off the other phone leaves this phone's row in place.
        assertTrue(row(list, "This phone") != null);

        // An email and a password with capitals set here sign in by email typed as set.
        row(list, "09121234567").findViewById(R.id.vBox_Email).performClick();
        // Returns the next activity started from main, which must be of the given class.
        Activity_ProfileEntity email = MoreMenu.startNext(main, Activity_ProfileEntity.class);
        ((EditText) email.findViewById(R.id.editTxtProfileEntity)).setText("arash.t@example.com");
        ((EditText) email.findViewById(R.id.editTxtEmailPassCloud)).setText("Golestan-9");
        ((EditText) email.findViewById(R.id.editTxtEmailPassCloudRepeat)).setText("Golestan-9");
        email.findViewById(R.id.txtButtonProfileEntity).performClick();
        MoreMenu.waitUntilShown(email, email.getString(R.string.profile_success_message));
        // The verification dialog says what to do with the email.
        MoreMenu.waitUntil(() -> email.getSupportFragmentManager().findFragmentByTag("email_verification") != null);
        MoreMenu.idle();
        View verification = ((DialogFragment) email.getSupportFragmentManager().findFragmentByTag("email_verification"))
                .requireDialog().getWindow().getDecorView();
        assertNotNull(AppStart.shownText(verification, email.getString(R.string.email_verification_message)));
        // The login uses a new installation id and must come back without error.
        assertFalse(server.call("POST", "/api/v1/users/login", new JSONObject().put("email", "arash.t@example.com")
                .put("password", "Golestan-9").put("installationId", "new-phone"), null).getBoolean("error"));

        // A sync, and the screen left once it is done: its ten-second timer runs out unheard.
        row(list, "09121234567").findViewById(R.id.imgRefresh).performClick();
        // Posts a finished CBLToSQL sync right after the refresh tap, then leaves the screen.
        EventBus.getDefault().post(new LocalSyncEvent(LocalSyncEvent.LocalSyncType.CBLToSQL, true));
        main.onBackPressed();
        // Eleven seconds of looper time run past the ten-second timer after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // The profile tab's Log off row asks to sign out of this phone.
        MoreMenu.tap(main, main.getString(R.string.more_log_off));
        MoreMenu.idle();
        // The newest dialog's view must contain the sign-out question.
        assertNotNull(AppStart.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.question_logoff)));
    }

    /** The list's row that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // The list is measured and laid out by hand at 480×2000 so that its rows exist before they
        // are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Matches a TextView's whole text exactly, then recurses into ViewGroups and stops at the
     * first match found depth-first.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
