package com.pelrolio.personalaccounting.ui.bottomSheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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

/** J32: the amount calculator of the transaction form evaluates an expression and hands the amount back. */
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

        int[] keys = {R.id.calcBtnOne, R.id.calcBtnTwo, R.id.calcBtnPlus, R.id.calcBtnThree, R.id.calcBtn1Zero,
                R.id.calcBtnMultiply, R.id.calcBtnTwo, R.id.calcBtnEqual};
        for (int key : keys) {
            sheet.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(form.getSupportFragmentManager().findFragmentByTag("amount"));
        assertEquals("72", ((TextView) form.findViewById(R.id.txtAmount)).getText().toString().replaceAll("[^0-9.]", ""));
    }
}
