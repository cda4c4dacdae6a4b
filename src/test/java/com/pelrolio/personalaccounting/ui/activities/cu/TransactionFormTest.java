/*
 * Takes one expense through ActivityCU_Transaction and Activity_PreviewTransaction: added through
 * the calculator, edited to a new amount, then deleted with a confirmation. It then checks that a
 * transfer shows the fee row and that choosing another from-wallet clears a typed amount, so
 * submit saves nothing. Each activity is built by Robolectric from an intent. The paused main
 * looper is advanced with idle, so posted and delayed UI work runs before the next step. Sheets
 * are found by fragment tag ("amount" for the calculator) and driven through type and tap. After
 * each submit the rows are checked through AccTransactionDAO. preview and tap are package-visible
 * for TerminalNameTest.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewTransaction;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_WalletsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** An expense is added in the transaction form, then edited and deleted from its preview. */
@RunWith(RobolectricTestRunner.class)
public class TransactionFormTest {

    @Test
    public void expenseIsAddedEditedAndDeleted() throws InterruptedException {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        // As the app holds it: currencies seeded, the active wallet read back with its currency.
        ApplicationInitializeHelper.initialApp();
        GlobalParams.setActiveWallet(WalletDAO.selectByWalletID(wallet.getWalletId()));

        // Add, as Main's "+" expense opens the form: the calculator comes up by itself.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ActivityCU_Transaction.class);
        // ActivityState 2 opens the form to add. The edit below takes its state from the preview's
        // intent instead.
        add.putExtra("ActivityState", 2);
        add.putExtra("DefaultRegDate", System.currentTimeMillis());
        add.putExtra("DefaultViewState", ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
        ActivityCU_Transaction form = Robolectric.buildActivity(ActivityCU_Transaction.class, add).setup().get();
        // 600 ms of looper time lets the form's delayed opening of the calculator run. Without it,
        // type finds no "amount" fragment and getDialog is called on null.
        idle(600);
        assertFalse(form.findViewById(R.id.vBox_FeeAmount).isShown()); // the transfer's fee row is not on an expense
        assertFalse(form.findViewById(R.id.switchIncludeInReports).isShown()); // only on an edited entry left out of reports
        // These keys enter 250, which the expense stores as -250, as asserted below.
        type(form, R.id.calcBtnTwo, R.id.calcBtnFive, R.id.calcBtn1Zero, R.id.calcBtnEqual);
        form.findViewById(R.id.vBox_Account).performClick();
        tap(form, "account", "Food");
        form.findViewById(R.id.btnFabSubmit).performClick();
        // Exactly one row for the wallet shows the submit inserted once.
        List<AccTransaction> saved = AccTransactionDAO.selectAllByWalletId(wallet.getWalletId());
        assertEquals(1, saved.size());
        assertEquals(food.getAccountId(), saved.get(0).getAccountId());
        // Delta 0 because the amount is whole. The expense is stored negative.
        assertEquals(-250, saved.get(0).getAmount(), 0);

        // Edit from the preview: the amount becomes 90.
        Activity_PreviewTransaction preview = preview(saved.get(0));
        preview.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        form = Robolectric.buildActivity(ActivityCU_Transaction.class, edit).setup().get();
        // One finger tap on the amount, scrolled into view as a person does, opens the calculator.
        idle(600);
        // Unlike a new entry, the edit form has not opened the calculator even after 600 ms; only
        // the tap below opens it.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("amount"));
        ((NestedScrollView) form.findViewById(R.id.scrollView)).scrollTo(0, form.findViewById(R.id.vBox_Amount).getTop());
        AppStart.tap(form.findViewById(R.id.txtAmount));
        assertNotNull(form.getSupportFragmentManager().findFragmentByTag("amount"));
        // Cancel clears the old 250 first, then the keys enter 90, saved as -90.
        type(form, R.id.calcBtnCancel, R.id.calcBtnNine, R.id.calcBtn1Zero, R.id.calcBtnEqual);
        form.findViewById(R.id.btnFabSubmit).performClick();
        AccTransaction edited = AccTransactionDAO.selectByTransactionID(saved.get(0).getAccTransactionId());
        assertEquals(-90, edited.getAmount(), 0);
        // Still one row: the edit updated the existing transaction in place.
        assertEquals(1, AccTransactionDAO.selectAllByWalletId(wallet.getWalletId()).size());

        // Delete from the preview, confirmed.
        preview = preview(edited);
        preview.findViewById(R.id.btnDelete).performClick();
        // Runs the posted work so the "Delete_Confirm" dialog fragment is attached before it is
        // looked up by tag.
        idle(0);
        Dialog confirm = ((DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("Delete_Confirm")).getDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // After the positive button, the lookup by id returns null.
        assertNull(AccTransactionDAO.selectByTransactionID(edited.getAccTransactionId()));

        // A transfer shows its fee row.
        Wallet work = Fixtures.wallet("Work");
        ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(wallet.getWalletId()); // the transfer accounts
        ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(work.getWalletId());
        // Set before the transfer form is built below.
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}");
        add.putExtra("DefaultViewState", ActivityCU_TransactionBase.KEY_VIEW_STATE_TRANSFER);
        form = Robolectric.buildActivity(ActivityCU_Transaction.class, add).setup().get();
        idle(600);
        assertTrue(form.findViewById(R.id.vBox_FeeAmount).isShown());

        // 250 typed, then another from-wallet picked: the amount field is cleared, so nothing is saved.
        type(form, R.id.calcBtnTwo, R.id.calcBtnFive, R.id.calcBtn1Zero, R.id.calcBtnEqual);
        Bundle picked = new Bundle(); // what the wallet sheet hands back
        picked.putSerializable(BottomSheet_WalletsList.KEY_VALUE_WALLET_CHANGED, WalletDAO.selectByWalletID(work.getWalletId()));
        // Calls the form's selection callback directly with the bundle the wallet sheet would
        // return, skipping the sheet's UI.
        form.onEntitySelect("FromWalletTransactionType", picked);
        form.findViewById(R.id.btnFabSubmit).performClick();
        // Both wallets are checked, so a row saved on either side of the transfer would fail.
        assertEquals(0, AccTransactionDAO.selectAllByWalletId(wallet.getWalletId()).size());
        assertEquals(0, AccTransactionDAO.selectAllByWalletId(work.getWalletId()).size());
    }

    /**
     * Builds and sets up the preview with the transaction as KEY_ENTITY. Callers read the intents
     * it starts from its shadow, since none are launched.
     */
    static Activity_PreviewTransaction preview(AccTransaction transaction) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PreviewTransaction.class);
        intent.putExtra(Activity_PreviewTransaction.KEY_ENTITY, transaction);
        return Robolectric.buildActivity(Activity_PreviewTransaction.class, intent).setup().get();
    }

    /** Presses the keys of the calculator sheet the form shows. */
    private static void type(FragmentActivity form, int... keys) {
        // Assumes the "amount" sheet is showing; if it is not, the lookup is null and getDialog
        // throws.
        Dialog sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("amount")).getDialog();
        for (int key : keys) {
            sheet.findViewById(key).performClick();
        }
        // One idle after all keys lets work the sheet posts reach the form before the caller goes
        // on.
        idle(0);
    }

    /** Taps the row showing this text in the sheet of this tag, once its list has loaded. */
    static void tap(FragmentActivity form, String tag, String text) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time and a 50 ms sleep, for lists that fill in later.
        // If the text never shows, an AssertionError names it.
        for (int i = 0; i < 100; i++) {
            idle(100);
            // Looks up the sheet again each round, so a sheet added after the first round is still
            // found.
            View row = find(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView(), text);
            if (row != null) {
                // A row's label often has no listener itself, so the loop climbs parents until one
                // has a listener or the root is reached.
                while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                row.performClick();
                idle(0);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose text equals the string. contentEquals compares any
     * CharSequence, styled text included. With duplicates, the first in child order wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock ahead by millis and runs every task that has come due. 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
