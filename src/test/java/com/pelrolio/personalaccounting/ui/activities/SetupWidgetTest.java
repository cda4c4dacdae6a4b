/*
 * Places a widget through Robolectric's AppWidgetManager shadow, starts Activity_SetupWidget with
 * the configure action and the widget id, and clicks the Travel wallet in its list. The screen
 * must finish with RESULT_OK and save the wallet id as an application variable keyed by the widget
 * id. WidgetReceiver must then draw the widget's main content, with images for the wallet and its
 * total, instead of the empty content.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.receiver.WidgetReceiver;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A widget placed on the home screen is set up with a wallet in Activity_SetupWidget and WidgetReceiver draws it. */
@RunWith(RobolectricTestRunner.class)
public class SetupWidgetTest {

    @Test
    public void chosenWalletIsDrawnOnTheWidget() {
        Fixtures.activatedUserWithWallet("Home");
        Wallet travel = Fixtures.wallet("Travel");
        // The app has run once before a widget is placed (currencies seeded at the first start).
        ApplicationInitializeHelper.initialApp();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget binds a new widget to WidgetReceiver with the light layout and returns its
        // id, which is used in the configure intent and in the saved variable's key.
        int widgetId = shadowOf(manager).createWidget(WidgetReceiver.class, R.layout.widget_light);

        // The launcher starts the configure activity for the new widget.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity_SetupWidget setup = Robolectric.buildActivity(Activity_SetupWidget.class, configure).setup().get();
        ListView wallets = setup.findViewById(R.id.lstEntityItems);
        // Lets queued work run so the list holds its wallets before the loop reads it.
        MainScreen.idle();
        // Rows that are not Wallet objects are skipped; the click passes null as the view and the
        // position as both position and id.
        for (int i = 0; i < wallets.getCount(); i++) {
            if (wallets.getItemAtPosition(i) instanceof Wallet && ((Wallet) wallets.getItemAtPosition(i)).getWalletName().equals("Travel")) {
                wallets.performItemClick(null, i, i);
            }
        }

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // With widget id 1, the value is looked up under key widget:1 in the widget group and must
        // equal Travel's id.
        assertEquals(travel.getWalletId(), ApplicationVariableDAO.selectByApplicationVariableID("widget:" + widgetId, "widget").getValue());
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.mainContent).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.emptyContent).getVisibility());
        // The wallet name and the total are ImageViews, so they are drawn as images and are
        // checked only for having a drawable.
        assertNotNull(((ImageView) widget.findViewById(R.id.txtWallet)).getDrawable());
        assertNotNull(((ImageView) widget.findViewById(R.id.txtWalletTotalAmount)).getDrawable());
    }
}
