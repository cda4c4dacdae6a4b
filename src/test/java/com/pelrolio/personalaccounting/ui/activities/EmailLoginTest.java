package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user who set an email and password on another phone logs in by email: a wrong password
 * is refused, the recovery mail's password lets them in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void logsInByEmailWithThePasswordRecoveredByMailAfterAWrongOne() throws Exception {
        JSONObject otherPhone = server.signInByPhone("09121234567", "other-phone", "Other phone");
        // The profile update carries the other phone's session id, so the email and password
        // belong to the account that phone sign-in created.
        server.call("PUT", "/api/v1/profile", new JSONObject().put("email", "sara@example.com").put("password", "secret12"),
                otherPhone.getString("sessionId"));
        Activity_AppLoginProcess login = LoginProcessTest.openLogin();
        AppStart.tap(login, login.getString(R.string.sign_in_by_email_data));  // from the phone page

        login.txtLoginUserName.setText("sara@example.com");
        // One character off the password set above, so the server must refuse it before recovery
        // is tried.
        login.txtLoginPassword.setText("secret13");
        login.btnLogin.performClick();
        MoreMenu.waitUntilShown(login, login.getString(R.string.error_msg_password_is_incorect));

        login.txtRecoverPassword.performClick();
        login.txtRecoveryEmail.setText("sara@example.com");
        login.btnResetPassword.performClick();
        MoreMenu.waitUntil(() -> login.vpMain.getCurrentView() == login.vBoxRecoverPasswordResult);
        // The wait on the recovery result page comes first so the mail is already logged; the
        // regex's capture group takes the non-space run after the phrase as the mailed password.
        String mailed = server.last("Mail to sara@example.com: your new password is (\\S+)");
        login.txtLoginFromRecoveryResultSegment.performClick();
        // Going from the recovery result back to login keeps the recovered email in the user-name
        // field.
        assertEquals("sara@example.com", login.txtLoginUserName.getText().toString());
        login.txtLoginPassword.setText(mailed);
        login.btnLogin.performClick();
        Intent main = AppStart.waitForStartedActivity(20_000);

        assertNotNull(main);
        assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
        // The phone number and user id are those of the account the other phone made, which shows
        // the email login reached that same account.
        assertEquals("09121234567", GlobalParams.getCloudUserPhoneNumber());
        assertEquals(otherPhone.getString("userId"), GlobalParams.getCloudUserId());
        assertEquals(1, WalletDAO.getCountItems());
    }
}
