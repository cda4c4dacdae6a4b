package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Main fetches the app config from the stand-in server and checks its release: a newer forced
 * release opens the update screen with the stores the config enables and no way to dismiss it,
 * and Main finishes; a store button opens that store's page. A newer release that is not forced
 * offers the update and keeps Main.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /** The test's own app config, which the server answers instead of its data file. */
    private static final File CONFIG = new File("target/stand-in/app-config-test.json");

    @Rule
    public final StandInServer server = new StandInServer().with("APP_CONFIG", CONFIG.getAbsolutePath());

    @Test
    public void forcedReleaseShowsTheEnabledStoresOpensOneAndMainFinishes() throws Exception {
        release(true);
        Fixtures.activatedUserWithWallet("Home");
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_ForceUpdate update = startedUpdateScreen();

        assertTrue(screens.get(1).isFinishing());
        assertEquals(View.GONE, update.findViewById(R.id.btnDenyUpdate).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.btnGooglePlayUpdate).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnMyketUpdate).getVisibility());
        assertEquals("v 13.0", ((TextView) update.findViewById(R.id.txtVersionName)).getText().toString());

        shadowOf(update.getApplication()).clearNextStartedActivities();
        AppStart.tap(update, "Update from Bazaar");
        Intent store = shadowOf(update).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cafebazaar.ir/app/com.pelrolio.personalaccounting", store.getDataString());
    }

    @Test
    public void softReleaseOffersTheUpdateAndKeepsMain() throws Exception {
        release(false);
        Fixtures.activatedUserWithWallet("Home");
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_ForceUpdate update = startedUpdateScreen();

        assertFalse(screens.get(1).isFinishing());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btnDenyUpdate).getVisibility());
    }

    /** The server's config, with a newer release (13.0) forced on every version or not. */
    private static void release(boolean forced) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/app-config.json").toPath()),
                StandardCharsets.UTF_8));
        config.getJSONObject("force_update").put("release_version", "22120101").put("version_name", "13.0")
                .put("all_version_force", forced).put("new_features", new JSONArray().put("Budgets").put("Cheques"))
                .put("active_app_store", new JSONObject().put("bazaar", true).put("google_play", false).put("myket", true));
        Files.write(CONFIG.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The update screen Main started once the config came back, set up as Android would. */
    private static Activity_ForceUpdate startedUpdateScreen() {
        Intent next = AppStart.waitForStartedActivity(10_000);
        assertNotNull(next);
        assertEquals(Activity_ForceUpdate.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_ForceUpdate.class, next).setup().get();
    }
}
