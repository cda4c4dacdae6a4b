package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.DAO.LoanDAO;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Loan;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionInstallment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import persian.calendar.PersianCalendar;

/**
 * The loan list shows an open loan with its paid share; opening it asks a user whose trial has ended to renew;
 * a paid user adds a loan of two amount rows and it saves their installments as typed, and pays the open loan's first
 * installment from its detail, whose header then counts it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanMasterTest {

    @Test
    public void listsTheLoanAsksToRenewAndAddsOneAsTyped() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        ApplicationInitializeHelper.insertInitialPersonalWalletAccounts(wallet.getWalletId()); // its installment account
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

        AppStart.startFromLauncher(1);
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class,
                AppStart.waitForStartedActivity(10_000)).setup();
        Activity_Main main = controller.get();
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

        // Paid (in this test only), the user adds a loan: 250,000 × 4, then a second row 100,000 × 2.
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}");
        main.findViewById(R.id.btnFab).performClick();
        ActivityCU_Loan form = MoreMenu.startNext(main, ActivityCU_Loan.class);
        ((TextView) form.findViewById(R.id.txtLoanName)).setText("Home loan");
        Bundle icon = new Bundle(); // what the icon sheet hands back
        icon.putString("SelectedIconResourceName", "icon_c_1");
        form.onEntitySelect("SelectedIcon", icon);
        RecyclerView rows = form.findViewById(R.id.loanInstallmentSet);
        ((TextView) amountRow(rows, 0).findViewById(R.id.txt_amount)).setText("250000");
        ((TextView) amountRow(rows, 0).findViewById(R.id.txt_number)).setText("4");
        amountRow(rows, 0).findViewById(R.id.img_add_remove).performClick();
        ((TextView) amountRow(rows, 1).findViewById(R.id.txt_amount)).setText("100000");
        ((TextView) amountRow(rows, 1).findViewById(R.id.txt_number)).setText("2");
        assertEquals("250,000", ((TextView) amountRow(rows, 0).findViewById(R.id.txt_amount)).getText().toString());
        form.findViewById(R.id.btnFabSubmit).performClick();
        MoreMenu.waitUntil(form::isFinishing);
        Loan saved = LoanDAO.selectAll().stream().filter(l -> l.getLoanName().equals("Home loan")).findFirst().get();
        assertEquals(6, InstallmentDAO.getCountItemsByLoanId(saved.getLoanId()));
        assertEquals(1200000, InstallmentDAO.getSumAmountByLoanId(saved.getLoanId()), 0);

        // The open loan's detail: installment 1 paid on the payment screen (its amount filled in); back on the detail, the header counts it.
        row.performClick();
        ToolsTab.idle();
        RecyclerView detail = main.getCurrentFrag().requireView().findViewById(R.id.recycler_view);
        assertEquals("0 From 4 Loan", header(detail));
        detail.scrollToPosition(1);
        ToolsTab.idle();
        detail.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPay).performClick();
        ActivityCU_TransactionInstallment payment = MoreMenu.startNext(main, ActivityCU_TransactionInstallment.class);
        controller.pause();
        ToolsTab.idle();
        payment.findViewById(R.id.btnFabSubmit).performClick();
        MoreMenu.waitUntil(payment::isFinishing);
        assertEquals(1, InstallmentDAO.getCountPaidItems(loan.getLoanId()));
        controller.resume();
        ToolsTab.idle();
        assertEquals("1 From 4 Loan", header(detail));
    }

    /** The paid count the loan detail's header shows. */
    private static String header(RecyclerView detail) {
        detail.scrollToPosition(0);
        ToolsTab.idle();
        return ((TextView) detail.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtPaymentStatus)).getText().toString();
    }

    /** The row of the loan form's amount list at this position, scrolled to as a person does. */
    private static View amountRow(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        MoreMenu.idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
