package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.ForceUpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * J50: Main's version check runs only after the app config is fetched from the server; here the
 * config is one stored by an earlier fetch, and Main starts the update screen as that check does. A forced update offers the stores the config enables and no way to dismiss it; a store
 * button opens that store's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @Test
    public void forcedUpdateShowsTheEnabledStoresAndOpensOne() {
        Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setAppConfig("{\"android\":{},\"force_update\":{\"active_app_store\":"
                + "{\"bazaar\":true,\"google_play\":false,\"myket\":true},\"all_version_force\":true,"
                + "\"force_version_list\":[],\"new_features\":[\"Budgets\",\"Cheques\"],"
                + "\"release_date\":\"\",\"release_version\":\"22120101\",\"version_name\":\"13.0\"}}");

        List<Activity> screens = AppStart.startFromLauncher(2);
        ForceUpdateHelper.goToUpdateActivity(screens.get(1), true);
        Activity_ForceUpdate update = Robolectric.buildActivity(Activity_ForceUpdate.class,
                AppStart.waitForStartedActivity(1_000)).setup().get();

        assertEquals(View.GONE, update.findViewById(R.id.btnDenyUpdate).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.btnGooglePlayUpdate).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnMyketUpdate).getVisibility());
        assertEquals("v 13.0", ((android.widget.TextView) update.findViewById(R.id.txtVersionName)).getText().toString());

        shadowOf(update.getApplication()).clearNextStartedActivities();
        update.findViewById(R.id.btnBaazarUpdate).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cafebazaar.ir/app/com.pelrolio.personalaccounting", store.getDataString());
    }
}
