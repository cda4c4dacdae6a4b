/*
 * The last rate prompt is set five days back and a market package is installed in Robolectric's
 * package manager. The app is then started from the launcher, and Main, the second of two started
 * screens, must show RateDialog under the tag "rateUsDialog". Tapping the rate-now view must start
 * an intent whose data is the market's details URI for this app. After that, the last-asked time
 * reads Long.MAX_VALUE.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Asked last 5 days ago, Main asks for a rating; "rate now" opens the market's comment page. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void mainAsksForARatingAndRateNowOpensTheMarket() {
        Fixtures.activatedUserWithWallet("Home");
        // 5 × 24 × 3600 × 1000 = 432,000,000 ms. The 5L keeps the product in long arithmetic.
        GlobalParams.setLastTimeRateAsked(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.farsitel.bazaar";
        // Installed before the app starts; the URI asserted below uses this market's scheme.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);

        // Two screens are started, and Main is the second.
        List<Activity> screens = AppStart.startFromLauncher(2);
        FragmentActivity main = (FragmentActivity) screens.get(1);
        shadowOf(Looper.getMainLooper()).idle();
        RateDialog rate = (RateDialog) main.getSupportFragmentManager().findFragmentByTag("rateUsDialog");
        assertNotNull(rate);

        // Clears earlier started intents, so the next one read comes from the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rate.getDialog().findViewById(R.id.txtRightNow).performClick();
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bazaar://details?id=com.pelrolio.personalaccounting", comment.getDataString());
        assertEquals(Long.MAX_VALUE, GlobalParams.getLastTimeRateAsked());
    }
}
