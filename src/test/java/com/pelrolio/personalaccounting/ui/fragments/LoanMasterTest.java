package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import persian.calendar.PersianCalendar;

/** J26: the loan list shows an open loan with its paid share; opening it asks a user whose trial has ended to renew. */
@RunWith(RobolectricTestRunner.class)
public class LoanMasterTest {

    @Test
    public void listShowsTheSavedLoanAndOpeningItAsksToRenew() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        PersianCalendar start = new PersianCalendar();
        Loan loan = LoanDAO.insert(new Loan("", "Car loan", "ic", start.getPersianShortDate(), start.getTimeInMillis(), 1,
                Loan.LOAN_TYPE_IN, "", "", wallet.getWalletId(), wallet.getWalletName(), 12, 0, 12000, 0,
                0, 0, "ed", "dev", "", ""), true, false);
        for (int i = 0; i < 4; i++) { // open: four unpaid installments, as ActivityCU_Loan saves them
            InstallmentDAO.insert(new Installment("", start.getTimeInMillis(), start.getPersianShortDate(), 3000, 0, 0,
                    loan.getLoanId(), "", 0, wallet.getWalletId(), wallet.getWalletName(), 0, "", "", 0L, 0L, "", ""), true, false);
        }

        Activity_Main main = ToolsTab.startMain();
        Fragment_Loan_Master loans = (Fragment_Loan_Master) ToolsTab.openTool(main, "Loan");
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Car loan"));

        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        ProgressBar paid = row.findViewById(R.id.progressLoan); // an open loan's paid share
        assertFalse(paid.isIndeterminate());
        assertTrue(AppStart.visibleTexts(main).contains("0%"));
        row.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertSame(loans, main.getCurrentFrag());
    }
}
