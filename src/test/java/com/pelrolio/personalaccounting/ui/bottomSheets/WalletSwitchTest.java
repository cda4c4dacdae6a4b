/*
 * Starts Main with two wallets, House active, and opens the wallet sheet from the dashboard's
 * wallet header. The Travel row is tapped, and then both the active wallet in GlobalParams and the
 * texts on screen must have switched. Every wait goes through MainScreen.idleUntil, because the
 * dashboard view, the sheet and its list appear only after posted work runs.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.WalletListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's wallet header opens BottomSheet_WalletsList; a tapped wallet becomes the active one. */
@RunWith(RobolectricTestRunner.class)
public class WalletSwitchTest {

    @Test
    public void tappedWalletBecomesActive() {
        Fixtures.activatedUserWithWallet("House");
        Wallet travel = Fixtures.wallet("Travel");

        Activity_Main main = MainScreen.start();
        Fragment_Dashboard dashboard = MainScreen.current(main, Fragment_Dashboard.class);
        assertTrue(MainScreen.idleUntil(() -> dashboard.getView().findViewById(R.id.vBox_Wallet) != null));
        dashboard.getView().findViewById(R.id.vBox_Wallet).performClick();

        assertTrue(MainScreen.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("wallet") != null));
        BottomSheet_WalletsList sheet = (BottomSheet_WalletsList) main.getSupportFragmentManager().findFragmentByTag("wallet");
        assertNotNull(sheet);
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        // Two items, House and Travel, mean the adapter has both wallets before rows are read.
        assertTrue(MainScreen.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // One more idle lets the RecyclerView lay out its rows; getChildCount counts only laid-out
        // rows.
        MainScreen.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            WalletListAdapter.WalletItemViewHolder row = (WalletListAdapter.WalletItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (row.txtWalletName.getText().toString().equals("Travel")) {
                // The click goes to the holder's walletContainer. A row whose name is not Travel
                // is left alone.
                row.walletContainer.performClick();
            }
        }
        MainScreen.idle();

        // Compared by id, since the active wallet need not be the same object as the fixture.
        assertEquals(travel.getWalletId(), GlobalParams.getActiveWallet().getWalletId());
        assertTrue(MainScreen.idleUntil(() -> AppStart.visibleTexts(main).contains("Travel")));
        // House being gone shows the screen replaced the old wallet name instead of adding the new
        // one.
        assertTrue(!AppStart.visibleTexts(main).contains("House"));
    }
}
