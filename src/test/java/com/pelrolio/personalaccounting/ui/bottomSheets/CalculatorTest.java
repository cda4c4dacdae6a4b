package com.pelrolio.personalaccounting.ui.bottomSheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The amount calculator of the transaction form evaluates an expression and hands the amount back. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void expressionIsEvaluatedAndTheAmountReachesTheForm() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        // As the app holds it: currencies seeded, the active wallet read back with its currency.
        ApplicationInitializeHelper.initialApp();
        GlobalParams.setActiveWallet(WalletDAO.selectByWalletID(wallet.getWalletId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCU_Transaction.class);
        intent.putExtra("ActivityState", 2);
        intent.putExtra("DefaultRegDate", System.currentTimeMillis());
        intent.putExtra("DefaultViewState", ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
        ActivityCU_Transaction form = Robolectric.buildActivity(ActivityCU_Transaction.class, intent).setup().get();
        // A new form opens the calculator by itself after half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        BottomSheet_Calculator calculator = (BottomSheet_Calculator) form.getSupportFragmentManager().findFragmentByTag("amount");
        Dialog sheet = calculator.getDialog();

        // The keys a person taps, found by the digit or operator they show.
        for (String key : new String[]{"1", "2", "+", "3", "0", "*", "2", "="}) {
            keyShowing(sheet.getWindow().getDecorView(), key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(form.getSupportFragmentManager().findFragmentByTag("amount"));
        assertEquals("72", ((TextView) form.findViewById(R.id.txtAmount)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    /** The key (a view with a click listener and a size) that shows the word, or null. */
    private static View keyShowing(View view, String word) {
        if (view instanceof TextView && !(view instanceof EditText) && word.equals(((TextView) view).getText().toString())) {
            View key = view;
            while (!key.hasOnClickListeners() && key.getParent() instanceof View) {
                key = (View) key.getParent();
            }
            return key.hasOnClickListeners() && key.getHeight() > 0 ? key : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = keyShowing(((ViewGroup) view).getChildAt(i), word);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}
