package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * More → Profile → Invite shows the user's referral code from the stand-in server and how many signed
 * up with it and the points they earned; a tap on the code copies it; the points list shows the vouchers
 * those points reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void showsTheCodeTheReferralsTheirPointsAndVouchers() throws Exception {
        Fixtures.activatedUserWithWallet("Home");
        JSONObject login = server.signInThisInstall("09121234567");
        String code = login.getJSONObject("user").getString("referralCode");
        // Two friends sign up with the code, one without.
        signUp("09351112233", code);
        signUp("09351112244", code);
        signUp("09351112255", "");
        GlobalParams.setFirstStepOnboarding(true); // Main's onboarding has been seen

        // More → the profile tab → Invite.
        Activity_Main main = MainScreen.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_more);
        MoreMenu.waitUntil(() -> main.findViewById(R.id.tabLayout) != null && main.findViewById(R.id.tabLayout).isShown());
        // The profile tab, as its tab selects it but without the sliding, which never ends here.
        ((ViewPager2) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        MoreMenu.waitUntil(() -> main.findViewById(R.id.vBox_invite) != null && main.findViewById(R.id.vBox_invite).isShown());
        main.findViewById(R.id.vBox_invite).performClick();
        MoreMenu.waitUntilShown(main, code);
        assertEquals("2 نفر ", text(main, R.id.txtReferralCount));
        assertEquals("100", text(main, R.id.txtRate));
        // A tap on the shown code copies it.
        MoreMenu.tap(main, code);
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertTrue("the tapped code was not copied", clipboard.hasPrimaryClip());
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.findViewById(R.id.btnShowRate).performClick();
        MoreMenu.waitUntil(() -> MainScreen.current(main, Fragment_RateList.class) != null);
        MoreMenu.waitUntilShown(main, "Phone charge 10,000");
        assertEquals("100", text(main, R.id.totalPoints));
        assertFalse(AppStart.visibleTexts(main).contains("One month premium"));
    }

    private void signUp(String phoneNumber, String referralCode) throws Exception {
        server.call("POST", "/api/v1/users/register-by-phone", new JSONObject().put("phoneNumber", phoneNumber), null);
        server.call("POST", "/api/v1/users/login-by-token", new JSONObject().put("phoneNumber", phoneNumber)
                .put("token", server.code(phoneNumber)).put("installationId", phoneNumber).put("referralCode", referralCode), null);
    }

    private static String text(Activity_Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
