package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.adapter.BankMainRecyclerListAdapter;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * More → Banks lists the wallet's banks and cash boxes, and keeps the order they are dragged
 * into once saved, the shown list untouched by the save; "+" opens ActivityCU_Bank in add mode,
 * which asks a bank's account and card numbers but not a cash box's, and its save stores a new
 * cash box (type 1) in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class BanksTest {

    @Test
    public void listsBanksReordersThemAndAddsACashBox() throws InterruptedException {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        BankDAO.insert(new Bank("", "Cash box", "icon_b_1", 1L, "", "", "", "", "", "", "", "", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        BankDAO.insert(new Bank("", "City bank", "icon_b_1", 2L, "", "", "", "", "", "", "", "", 0.0,
                wallet.getWalletId(), 0L, 0L, "", "", "", "", false, "", ""), true, false);
        Activity_Main main = MoreMenu.openRowNamed(R.string.title_actionbar_banks).get();
        waitUntilShown(main, "Cash box");

        RecyclerView list = main.findViewById(R.id.entity_list);
        BankMainRecyclerListAdapter adapter = (BankMainRecyclerListAdapter) list.getAdapter();
        adapter.onRowMoved(1, 0);  // City bank dragged above the cash box
        List<String> shown = names(adapter.getDataSet());  // the banks and the "No bank" placeholder
        main.findViewById(R.id.txtRightAction).performClick();  // save the order
        // The old rows are deleted, then the new order is stored, each on a worker; the shown list keeps its rows meanwhile.
        for (int i = 0; i < 1000 && !BankDAO.selectAllByWalletId(wallet.getWalletId()).isEmpty(); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 1000 && BankDAO.selectAllByWalletId(wallet.getWalletId()).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        assertEquals(List.of("City bank", "Cash box"), names(BankDAO.selectAllByWalletId(wallet.getWalletId())));
        assertEquals(shown, names(adapter.getDataSet()));
        ToolsTab.idle();  // the list is reloaded from the saved rows
        list.scrollToPosition(0);
        ToolsTab.idle();
        TextView top = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtBankName);
        assertEquals("City bank", top.getText().toString());
        assertEquals("City bank", BankDAO.selectAllByWalletId(wallet.getWalletId()).get(0).getBankName());

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Bank editor = MoreMenu.startNext(main, ActivityCU_Bank.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);

        assertTrue(((RadioButton) editor.findViewById(R.id.rdbBank)).isChecked());  // a new entry is a bank
        assertTrue(editor.findViewById(R.id.txtAccountNo).isShown() && editor.findViewById(R.id.txtCardNo).isShown());
        AppStart.tap(editor, "Cash");
        assertFalse(editor.findViewById(R.id.txtAccountNo).isShown() || editor.findViewById(R.id.txtCardNo).isShown());  // a cash box has no account or card number
        ((TextView) editor.findViewById(R.id.txtBankName)).setText("Wallet cash");
        View amountBox = editor.findViewById(R.id.vBox_InitialAmount);
        ((ScrollView) amountBox.getParent().getParent()).scrollTo(0, amountBox.getTop());
        AppStart.tap(editor.findViewById(R.id.txtInitialAmount));  // one finger tap on the amount opens the calculator
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("amount"));
        ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("amount")).dismiss();
        AppStart.tap(editor.findViewById(R.id.imgBankIcon));  // the icon, where a finger finds it
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("icon"));  // a cash box's icon sheet
        Bundle icon = new Bundle();  // what the icon sheet hands back
        icon.putString("SelectedIconResourceName", "icon_c_1");
        editor.onEntitySelect("SelectedIcon", icon);
        editor.findViewById(R.id.btnFabSubmit).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(BankDAO.selectAllByWalletId(wallet.getWalletId()).stream()
                .anyMatch(b -> b.getBankName().equals("Wallet cash") && b.getBankType() == 1L));
    }

    private static List<String> names(List<Bank> banks) {
        return banks.stream().map(Bank::getBankName).collect(Collectors.toList());
    }
}
