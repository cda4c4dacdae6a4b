package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The login screen, reached from the app's start, signs up by phone against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the text's real layout, for a tap on a word
public class LoginProcessTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /** Starts the app as a new user, skips the intro and taps "begin": the login screen. */
    static Activity_AppLoginProcess openLogin() {
        // Index 1 is the intro, the second of the two screens the launcher start must show.
        Activity_AppIntro intro = (Activity_AppIntro) AppStart.startFromLauncher(2).get(1);
        intro.vBoxSkipIntro.performClick();
        // Main-looper work queued by the skip is run before Begin is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.txtBegin).performClick();
        // The intent Begin started is read from the application and used to build the login
        // screen, so any extras it carries reach the activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_AppLoginProcess.class, next).setup().get();
    }

    @Test
    public void opensOnThePhoneStepAndAsksNothingBeforeTheTermsAreAccepted() {
        GlobalParams.loadVariablesFromDB();
        Activity_AppLoginProcess login = Robolectric.buildActivity(Activity_AppLoginProcess.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AppLoginProcess.class)).setup().get();

        // The login opens on the phone section, showing its number step.
        assertEquals(login.vBoxPhoneAuthentication, login.vpMain.getCurrentView());
        assertEquals(login.vBoxPhoneNumberCheck, login.vpPhoneAuthentication.getCurrentView());
        assertFalse(login.termAndConditionChBox.isChecked());
        // Each word opens its link by starting an activity on the application; that intent's data
        // is compared with LinkHelper's URL.
        tapWord(login.txtTermsAndConditions, "terms");
        assertEquals(LinkHelper.getTermsAndConditionsUrl(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        tapWord(login.txtTermsAndConditions, "privacy");
        assertEquals(LinkHelper.getPrivacyPolicyUrl(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The picker starts on Iran (+98), whose numbers the code handles on their own path.
        assertEquals("98", login.countryCodePicker.getSelectedCountryCode());

        login.editTxtPhoneNumber.setText("9121234567");
        // The terms box is still unchecked, so this request must not leave the number step, start
        // anything or make the server log an SMS.
        login.btnGetAuthenticationCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.vBoxPhoneNumberCheck, login.vpPhoneAuthentication.getCurrentView());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(server.log().contains("SMS to"));
    }

    /** Taps the middle of the word in the text as a finger does. */
    private static void tapWord(TextView view, String word) {
        // The idle lets the text view be laid out, since getLayout is null before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Offset of the word's middle character; for example, a five-letter word found at index 10
        // gives 10 + 5 / 2 = 12. The word must be in the text, as indexOf returns -1 otherwise.
        int middle = view.getText().toString().indexOf(word) + word.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(middle);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Adding the window position and the total left and top padding turns layout coordinates
        // into window coordinates. x is the character's horizontal start and y the middle of its
        // line.
        AppStart.tapAt(view, at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle),
                at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
    }

    @Test
    public void signsUpByPhoneWithTheCodeSentByServerAfterAWrongOne() {
        Activity_AppLoginProcess login = openLogin();
        // Unlike the test above, the terms box is checked here, so the code request goes through.
        login.termAndConditionChBox.setChecked(true);
        login.countryCodePicker.setCountryForPhoneCode(98);
        login.editTxtPhoneNumber.setText("9121234567");
        login.btnGetAuthenticationCode.performClick();
        MoreMenu.waitUntil(() -> login.vpPhoneAuthentication.getCurrentView() == login.vBoxAuthenticationCodeCheck);
        String code = server.code("09121234567");

        // A code that surely differs from the real one: 4321 if the real code is 1234, else 1234.
        login.txtAuthenticationCode.setText(code.equals("1234") ? "4321" : "1234");
        // A wrong code shows the error and must create no wallet.
        MoreMenu.waitUntilShown(login, login.getString(R.string.wrong_authentication_code));
        assertEquals(0, WalletDAO.getCountItems());
        // Typing the right code is enough to submit it; no button is clicked.
        login.txtAuthenticationCode.setText(code);
        Intent main = AppStart.waitForStartedActivity(20_000);

        assertNotNull(main);
        assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
        assertTrue(GlobalParams.isRegisteredCloudUser());
        assertEquals("09121234567", GlobalParams.getCloudUserPhoneNumber());
        // The server log must show the token login answered with status 200.
        assertTrue(server.log().contains("login-by-token 200"));
        assertEquals(1, WalletDAO.getCountItems());
        // The single wallet belongs to the signed-in cloud user, and the replication push has
        // started.
        assertEquals(GlobalParams.getCloudUserId(), WalletDAO.selectAll().get(0).getOwner());
        assertNotNull(CBLDatabaseManager.getPush());
    }
}
