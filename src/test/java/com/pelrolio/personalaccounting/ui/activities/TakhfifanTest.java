/*
 * Seeds two bank cards in the user's wallet and signs in this install and a second user on
 * StandInServer, which gets the Post card registered through call. Main's Tools tab is then
 * checked tile by tile before the offers tool is opened. The first open meets the subscription
 * gate, and the second, with the status set active, starts Activity_Takhfifan. Its first-open
 * dialog is checked for width and an opaque card, then closed. The card list is used to try the
 * Post card, register the City card and, on a later open, uncheck it; after each step, cards reads
 * back what the server holds for each user.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.StandInServer;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tools → Takhfifan (behind the subscription; its tile's title, like every tile's, read whole
 * under its icon and tapped by a finger) logs in to the offers stand-in, its first-open
 * note as wide as the app's other dialogs, on its own card, and closed by its Close, and lists the
 * wallet's cards, those already registered checked; a card another user holds is answered "not
 * yours", the user's own is registered, and an unchecked one is removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real layout, for a finger's tap on Close
public class TakhfifanTest {
    /**
     * Base address of the offers service; call appends a path filled with the user's id and
     * session.
     */
    private static final String OFFERS = "https://offers.service.example/api/v2";
    /**
     * CITY ends up registered and then removed for this user; POST stays registered to the other
     * user throughout.
     */
    private static final String CITY = "6037991111111111";
    private static final String POST = "6219861111111111";

    /**
     * As a rule, the server is started and stopped around each test.
     */
    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void registersTheUsersCardRefusesAnotherUsersAndRemovesAnUncheckedOne() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        for (String[] card : new String[][]{{"City bank", CITY}, {"Post bank", POST}}) {
            // Each pair becomes a Bank in the fixture's wallet, named card[0] with card[1] as its
            // card number.
            BankDAO.insert(new Bank("", card[0], "icon_b_1", 2L, "", card[1],
                    "", "", "", "", "", "", 0.0, wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        }
        // login holds this install's ids and is used later to read its cards.
        JSONObject login = server.signInThisInstall("09121234567");
        JSONObject other = server.signInByPhone("09127654321", "other-phone", "Other phone");
        // The other user logs in to the offers service and then registers POST under a wallet of
        // its own, so POST is held by someone else before the app starts.
        call(other, "POST", "/login?x_token=%s", new JSONObject().put("user_id", other.getString("userId")));
        call(other, "POST", "/card?id=%s&token=%s", new JSONObject().put("wallet_id", "their-wallet").put("cards", new JSONArray().put(POST)));

        GlobalParams.setFirstStepOnboarding(true); // Main's onboarding has been seen
        Activity_Main main = ToolsTab.startMain();
        // Waits until the subscription status reads NOT_INITIATED, so the first open of the tool
        // meets the gate.
        MoreMenu.waitUntil(() -> GlobalParams.getSubscription().contains("NOT_INITIATED"));
        String title = main.getString(R.string.fragment_title_takhfifan);
        // The Tools tab's tiles, all on the screen: each title read whole, right under its own
        // icon; Takhfifan's tile opened by a finger's tap on its title.
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_tools);
        ToolsTab.idle();
        RecyclerView tiles = main.findViewById(R.id.rvLiTools);
        // Every adapter item must have a laid-out child, so all tiles are on the screen at once.
        assertEquals(tiles.getAdapter().getItemCount(), tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = tiles.getChildAt(i).findViewById(R.id.txtTitle);
            View icon = tiles.getChildAt(i).findViewById(R.id.imgIcon);
            Rect shown = new Rect();
            // A title is whole when its visible rect is as tall as the view and the view is at
            // least one line high.
            assertTrue(name.getText() + " is cut", name.getGlobalVisibleRect(shown)
                    && shown.height() == name.getHeight() && name.getHeight() >= name.getLineHeight());
            int[] word = new int[2];
            int[] image = new int[2];
            name.getLocationInWindow(word);
            icon.getLocationInWindow(image);
            // The gap is the title's top minus the icon's bottom in window coordinates; for
            // example, an icon at y 100 and 48 px tall with its title at 152 gives 4 px, which
            // passes when it is not negative and at most half a line.
            int gap = word[1] - image[1] - icon.getHeight();
            assertTrue(name.getText() + " lies " + gap + " px under its icon", gap >= 0 && gap <= name.getLineHeight() / 2);
            // The two boxes must overlap horizontally, so each title sits under its own icon and
            // not a neighbour's.
            assertTrue(name.getText() + " is not under its icon", word[0] < image[0] + icon.getWidth() && image[0] < word[0] + name.getWidth());
        }
        AppStart.tap(main, title);
        ToolsTab.subscriptionDialog(main).dismiss();  // the gate's offer, unpaid
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        // With the status now active, the same tile starts the offers screen instead of the gate.
        ToolsTab.openTool(main, title);
        Activity_Takhfifan offers = MoreMenu.startNext(main, Activity_Takhfifan.class);
        FragmentManager fragments = offers.getSupportFragmentManager();
        // The first-open note is a dialog fragment tagged takhfifan.
        MoreMenu.waitUntil(() -> fragments.findFragmentByTag("takhfifan") != null); // the first open's note
        View note = ((DialogFragment) fragments.findFragmentByTag("takhfifan")).requireDialog().getWindow().getDecorView();
        assertTrue("the note is " + note.getWidth() + " px wide", note.getWidth() >= 280);
        // The note's window is drawn into a bitmap so a pixel's alpha can be read.
        Bitmap drawn = Bitmap.createBitmap(note.getWidth(), note.getHeight(), Bitmap.Config.ARGB_8888);
        note.draw(new Canvas(drawn));
        View close = note.findViewById(R.id.btnClose);
        int[] at = new int[2];
        close.getLocationInWindow(at); // beside its word: the note's own card, not the screen under it
        // The pixel 10 px in from Close's right edge, halfway down, must have alpha 255, that is,
        // fully opaque.
        assertEquals("the note's card behind its words", 255, Color.alpha(drawn.getPixel(at[0] + close.getWidth() - 10, at[1] + close.getHeight() / 2)));
        AppStart.tap(note, "Close");
        assertNull(fragments.findFragmentByTag("takhfifan"));
        RecyclerView list = offers.findViewById(R.id.rcvData);
        // Both seeded cards must be listed before any row is picked.
        MoreMenu.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse("the loading smiley goes with its box", offers.findViewById(R.id.progressIndicator).isShown());

        // Picking Post and accepting makes the server answer that the card is already registered,
        // since the other user holds it.
        row(list, "Post bank").performClick();
        offers.findViewById(R.id.btn_accept).performClick();
        MoreMenu.waitUntilShown(offers, "کارت مورد نظر قبلا ثبت شده!");  // "already registered"
        row(list, "City bank").performClick();
        offers.findViewById(R.id.btn_accept).performClick();
        MoreMenu.waitUntilShown(offers, "اطلاعات با موفقیت ارسال و ثبت شد.");
        // After City is registered, this user holds only City and the other user still holds only
        // Post.
        assertEquals(Collections.singletonList(CITY), cards(login));
        assertEquals(Collections.singletonList(POST), cards(other));
        offers.finish();

        // A fresh open reads the registered cards back, so City must show checked and Post
        // unchecked.
        ToolsTab.openTool(main, title);
        offers = MoreMenu.startNext(main, Activity_Takhfifan.class);
        RecyclerView again = offers.findViewById(R.id.rcvData);
        MoreMenu.waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
        MoreMenu.waitUntil(() -> ((CheckBox) row(again, "City bank").findViewById(R.id.chSelectedCard)).isChecked());
        assertFalse(((CheckBox) row(again, "Post bank").findViewById(R.id.chSelectedCard)).isChecked());
        // Clicking the checked City row unchecks it; accepting then sends a DELETE for this user,
        // after which it holds no card.
        row(again, "City bank").performClick();
        offers.findViewById(R.id.btn_accept).performClick();
        MoreMenu.waitUntil(() -> server.log().contains("DELETE offers.service.example/api/v2/card?id=" + GlobalParams.getCloudUserId()));
        assertTrue(cards(login).isEmpty());
        assertEquals(Collections.singletonList(POST), cards(other));
    }

    /** Calls the offers stand-in as this signed-in user's device would. */
    private JSONObject call(JSONObject user, String method, String path, JSONObject body) throws Exception {
        // The login path's single placeholder takes the session; other paths take the user id and
        // then the session. String.format ignores the extra argument in the login case.
        String session = user.getString("sessionId");
        return server.call(method, OFFERS + String.format(path, path.startsWith("/login") ? session : user.getString("userId"), session), body, session);
    }

    /** The card numbers the offers stand-in holds for the user. */
    private List<String> cards(JSONObject user) throws Exception {
        // The response's result.data array holds one object per card, each read by its card_no.
        JSONArray data = call(user, "GET", "/card?id=%s&token=%s", null).getJSONObject("result").getJSONArray("data");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            numbers.add(data.getJSONObject(i).getString("card_no"));
        }
        return numbers;
    }

    /**
     * Lays the list out at 480 by 2000 px so its rows exist as children, then returns the row
     * whose bank name equals the text, failing the test when none does.
     */
    private static View row(RecyclerView list, String bankName) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (bankName.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.txtBankName)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + bankName);
    }
}
