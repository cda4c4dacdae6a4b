package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.adapter.SimpleImageRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.AppProductDAO;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_IconSelection;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_MarketTabViewPager;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/**
 * The market lists the stand-in's icon packs (their images from /cdn/img/) and holds its
 * tools; a pack's page shows it, an unpaid user's download there asks for a subscription, a paid
 * one downloads the pack into the app's icons, and the icon picker offers its icons for a category.
 * With no server it says that its items could not be fetched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** From the app's start: More → Accounts → "+" → the new category's icon → the picker's market button. */
    @Test
    public void listsTheProductsAsksUnpaidUsersToSubscribeAndDownloadsAPackForAPaidOne() throws Exception {
        StandInServer server = new StandInServer();
        server.before();
        try {
            Fixtures.activatedUserWithWallet("Home");
            server.signInThisInstall("09121234567");
            Activity_Main main = MoreMenu.openRow(R.id.vBox_nav_li_Account).get();
            MoreMenu.waitUntil(() -> GlobalParams.getSubscription().contains("NOT_INITIATED"));
            main.findViewById(R.id.imgRightAction).performClick();
            ActivityCU_Account editor = MoreMenu.startNext(main, ActivityCU_Account.class);
            editor.findViewById(R.id.imgAccountIcon).performClick();
            MoreMenu.idle();
            BottomSheet_IconSelection picker = (BottomSheet_IconSelection) editor.getSupportFragmentManager().findFragmentByTag("icon");
            RecyclerView packs = picker.requireDialog().findViewById(R.id.rcvIconPackages);
            View sheet = picker.requireDialog().getWindow().getDecorView();
            assertTrue(sheet.findViewById(R.id.loadingIndicator) == null && sheet.findViewById(R.id.editTextSearch) == null);  // no smiley, no search box it never reads
            AppStart.tap(sheet, editor.getString(R.string.market));  // the pack row's market entry, by its word
            Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
            Activity_Market market = Robolectric.buildActivity(Activity_Market.class, opened).setup().get();

            MoreMenu.waitUntilShown(market, "Bold icons");  // the newest pack shows first, the list scrolls to the next
            Fragment_MarketTabViewPager page = (Fragment_MarketTabViewPager) market.getSupportFragmentManager().findFragmentByTag("CurrentViewFragment");
            RecyclerView icons = page.fragment_market_icons.requireView().findViewById(R.id.MarketIconsRecycler);
            assertNotNull(row(icons, "Bold icons"));
            assertEquals("Recurring transactions", AppProductDAO.getAllToolsProduct().get(0).getProductName());
            MoreMenu.waitUntil(() -> server.log().contains("GET pfm.service.example/cdn/img/iconset_bold.png 200"));

            row(icons, "Bold icons").performClick();  // the pack's page
            Activity_MarketProductDetail product = MoreMenu.startNext(market, Activity_MarketProductDetail.class);
            MoreMenu.waitUntilShown(product, "Sharp icons in strong colours");
            DialogFragment offer = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag("subsctiption_dialog");
            offer.dismiss();  // offered as the page opens to an unpaid user
            MoreMenu.idle();
            AppStart.tap(product, product.getString(R.string.market_download));
            assertTrue(offer.isAdded());
            offer.dismiss();
            assertFalse(MarketHelper.isIconPackDownloaded("iconset_pack_7"));

            GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
            AppStart.tap(product, product.getString(R.string.market_download));
            MoreMenu.waitUntilShown(product, product.getString(R.string.installed));
            assertTrue(ApplicationVariablesHelper.getStringParameterValue("iconset_pack_7/home", "icon").startsWith("<svg"));

            product.finish();
            market.finish();
            shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, null);
            MoreMenu.idle();
            assertTrue(((SimpleImageRecyclerAdapter) packs.getAdapter()).getDataSet().contains("iconset_pack_7/index"));

            // The general icons' entry and the pack's show; each fills the grid with its own icons, one of the pack's is saved.
            RecyclerView grid = picker.requireDialog().findViewById(R.id.rcvIcons);
            AppStart.tap(sheet, editor.getString(R.string.general_icons));
            MoreMenu.idle();
            assertEquals(Arrays.asList(editor.getResources().getStringArray(R.array.general_icons_array)), picker.iconAdapter.getDataSet());
            assertTrue(sideBySide(grid) >= 3);  // icons, not screen-wide columns
            assertTrue(sideBySide(picker.requireDialog().findViewById(R.id.rvColorPalette)) >= 3);  // and the colours
            AppStart.tap(packs.getChildAt(2));
            MoreMenu.idle();
            assertEquals(MarketHelper.getIconPackByPackageName("iconset_pack_7"), picker.iconAdapter.getDataSet());
            assertNotNull(((ImageView) packs.getChildAt(2).findViewById(R.id.img)).getDrawable());  // the pack's SVGs are drawn
            assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable());
            AppStart.tap(grid.getChildAt(0));
            ImageView mark = grid.getChildAt(0).findViewById(R.id.imgSelectedItem);
            assertTrue(mark.isShown() && mark.getDrawable() != null && mark.getWidth() > 0);  // the picked icon is marked
            assertFalse(grid.getChildAt(1).findViewById(R.id.imgSelectedItem).isShown());
            picker.btnConfirm.performClick();
            MoreMenu.idle();
            ((TextView) editor.findViewById(R.id.txtAccountName)).setText("Gym");
            editor.findViewById(R.id.btnFabSubmit).performClick();
            assertTrue(AccountDAO.selectAll().stream().anyMatch(a -> a.getAccountName().equals("Gym")
                    && a.getImageId().startsWith(picker.iconAdapter.getItem(0) + "#")));
        } finally {
            server.after();
        }
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }



    /** How many of the list's items lie side by side in its first row, within its width. */
    private static int sideBySide(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.getTop() == list.getChildAt(0).getTop() && item.getLeft() >= 0 && item.getRight() <= list.getWidth()) {
                count++;
            }
        }
        return count;
    }

    /** The list's row whose name shows the text. */
    private static View row(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
