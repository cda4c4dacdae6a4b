package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * This phone's session was logged off from another phone; at Main's start the app finds it
 * ended, offers to reconnect, and signs in again with the code sent to the stored number; the
 * screen then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminatedSessionTest {

    /**
     * Each test instance gets its own server, so the sessions created here and the final validity
     * check all go through it.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void anEndedSessionIsRenewedWithTheCodeSentToTheStoredPhone() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        // The session tied to this installation's id: it is the one the other phone's logoff ends,
        // and the one the app is left holding.
        String ended = server.signInByPhone("09121234567", GlobalParams.getInstallationID(), "This phone").getString("sessionId");
        String other = server.signInByPhone("09121234567", "other-phone", "Other phone").getString("sessionId");
        // The request carries the other phone's session but names this installation, which is how
        // the first session gets ended.
        server.call("POST", "/api/v1/users/logoff", new JSONObject().put("installationId", GlobalParams.getInstallationID()), other);
        // Stored before the launch, so Main starts with the ended session id and this number.
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setCloudSessionId(ended);
        GlobalParams.setCloudUserPhoneNumber("09121234567");

        List<Activity> screens = AppStart.startFromLauncher(2);
        // The last screen the launcher started is taken as Main.
        Activity main = screens.get(screens.size() - 1);
        // The ended session shows up as the server-connection error, and its snackbar action leads
        // to the terminated-session screen.
        MoreMenu.waitUntilShown(main, main.getString(R.string.error_server_connection));
        main.findViewById(R.id.snackbar_action).performClick();
        Activity terminated = MoreMenu.startNext(main, Activity_TerminatedSession.class);
        terminated.findViewById(R.id.btn_get_authentication_code).performClick();
        // The message template holds the word "number", which is replaced by the stored phone to
        // match the shown text.
        MoreMenu.waitUntilShown(terminated, terminated.getString(R.string.token_has_been_sent_to_number).replace("number", "09121234567"));
        ((EditText) terminated.findViewById(R.id.txtAuthenticationCode)).setText(server.code("09121234567"));
        // No submit tap follows the code entry; the wait ends once GlobalParams holds a session id
        // other than the ended one.
        MoreMenu.waitUntil(() -> !GlobalParams.getCloudSessionId().equals(ended));
        MoreMenu.waitUntilShown(terminated, terminated.getString(R.string.session_was_connected)); // for the 5 seconds before it closes
        assertFalse(terminated.findViewById(R.id.txt_cloud_off).isShown()); // and no longer says it was terminated
        MoreMenu.waitUntil(terminated::isFinishing);  // the screen closes itself after the new sign-in

        // The new session is checked with no session attached; an error of false means the server
        // accepts it.
        assertFalse(server.call("POST", "/api/v1/users/is-valid", new JSONObject().put("sessionId", GlobalParams.getCloudSessionId()), null)
                .getBoolean("error"));
        // Signing in again leaves the stored phone number as it was.
        assertEquals("09121234567", GlobalParams.getCloudUserPhoneNumber());
    }
}
