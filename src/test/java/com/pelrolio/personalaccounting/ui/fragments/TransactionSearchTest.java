/*
 * Builds noted transactions so that each search condition rules out one of them, then pushes the
 * search params fragment onto the main screen. Its account row starts the account picker, which is
 * built by hand from the recorded intent. There, the expense tab is chosen, Food is clicked and
 * confirmed, and the picker's result is handed back to the main activity. After the note is typed
 * and search is pressed, the result fragment must show 1,234 and neither other amount.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_AccountListSelection;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import persian.calendar.PersianCalendar;

/**
 * An expense account picked on the account picker's expense tab and a note typed in
 * Fragment_TransactionSearchParams find the matching transaction in Fragment_SearchResult.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionSearchTest {

    @Test
    public void searchByExpenseAccountAndNoteListsTheMatchingTransaction() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.account(wallet, "Salary", 1L);
        Account food = Fixtures.account(wallet, "Food", 2L);
        Account taxi = Fixtures.account(wallet, "Taxi", 2L);
        // Only this transaction matches both conditions: 777 has the account but not the note, and
        // 555 has the note but not the account.
        note(Fixtures.transaction(wallet, food, new PersianCalendar(), 1234), "pizza");
        note(Fixtures.transaction(wallet, food, new PersianCalendar(), 777), "bus");
        note(Fixtures.transaction(wallet, taxi, new PersianCalendar(), 555), "pizza");

        Activity_Main main = MainScreen.start();
        // As the Transactions tab's action-bar search does.
        main.pushFragment(new Fragment_TransactionSearchParams(), null);
        Fragment_TransactionSearchParams params = MainScreen.current(main, Fragment_TransactionSearchParams.class);

        // The account picker: its expense tab, then Food, then confirm.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        params.getView().findViewById(R.id.vBoxAccount).performClick();
        Intent pick = AppStart.waitForStartedActivity(5_000);
        // Robolectric records the started intent but does not launch it, so the picker is created
        // from that intent and made visible so its views get laid out.
        Activity_AccountListSelection picker = Robolectric.buildActivity(Activity_AccountListSelection.class, pick).setup().visible().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ViewPager pager = picker.findViewById(R.id.viewPager);
        View screen = picker.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw() a target, so each poll below can run a
        // full draw pass.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Robolectric draws no frames; a device's frames carry the pager onto the tab's page.
        assertTrue(MainScreen.idleUntil(() -> {
            // Each poll draws a frame so the pager's scroll can advance. The wait ends when
            // scrollX equals one page width, meaning the page at index 1 is in view and Food is
            // among its visible texts.
            screen.draw(frame);
            return pager.getScrollX() == pager.getWidth() && AppStart.visibleTexts(picker).contains("Food");
        }));
        AppStart.click(screen, "Food");
        picker.findViewById(R.id.txtRightActionConfirm).performClick();
        // The result is delivered against the intent that started the picker, as the system would
        // do when the picker finishes, so the chosen account reaches the search form.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) params.getView().findViewById(R.id.txtNote)).setText("pizza");
        params.getView().findViewById(R.id.btnSearch).performClick();

        MainScreen.current(main, Fragment_SearchResult.class);
        // Results fill in asynchronously, so the loop idles until 1,234 appears. Only then are the
        // other amounts checked, since those checks would also pass on an empty list.
        assertTrue(AppStart.visibleTexts(main).toString(), MainScreen.idleUntil(() -> String.join(" ", AppStart.visibleTexts(main)).contains("1,234")));
        String texts = String.join(" ", AppStart.visibleTexts(main));
        assertFalse(texts, texts.contains("777"));
        assertFalse(texts, texts.contains("555"));
    }

    /**
     * Writes the note back through the DAO so the search, which reads stored rows, can match it.
     */
    private static void note(AccTransaction transaction, String note) {
        transaction.setNote(note);
        AccTransactionDAO.update(transaction, false);
    }
}
