package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_MarketTabViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J43: the market opens its tab page; with no server to list the products it says so. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Test
    public void marketOpensAndReportsThatItsItemsCouldNotBeFetched() throws InterruptedException {
        Fixtures.activatedUserWithWallet("Home");
        Activity_Market market = Robolectric.buildActivity(Activity_Market.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Market.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment_MarketTabViewPager page = (Fragment_MarketTabViewPager)
                market.getSupportFragmentManager().findFragmentByTag("CurrentViewFragment");

        for (int i = 0; i < 200 && page.txtMessage.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.vBoxMsg.getVisibility());
        assertEquals(market.getString(R.string.error_get_market_items), page.txtMessage.getText().toString());
    }
}
