/*
 * Two tests of Activity_PreviewTransaction. In the first, the preview is reached as a user reaches
 * it: Main's transactions tab, a scroll until the Food row shows, then a click. The preview is
 * built from the captured intent, its texts are checked, and Share must start ACTION_SEND with a
 * content Uri whose bytes decode to a non-empty bitmap. The second opens the preview directly on
 * an installment payment that has a linked fee row. Confirming delete must remove both rows.
 */
package com.pelrolio.personalaccounting.ui.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import persian.calendar.PersianCalendar;

/** A tap in the transactions list previews the transaction; Share sends its picture. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTransactionTest {

    @Test
    public void previewShowsTheTransactionAndSharesItsPicture() throws IOException {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        // -4321 is expected on screen as "4,321", so the check below is a plain substring match.
        Fixtures.transaction(wallet, food, new PersianCalendar(), -4321);

        Activity_Main main = MainScreen.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_transaction);
        MainScreen.idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // instantiateItem gives the fragment of the current page, so its list can be read.
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.lstEntityItems);
        // Each poll scrolls to the last item, in case the row sits below the visible part, and
        // repeats until Food is visible.
        assertTrue(MainScreen.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppStart.visibleTexts(main).contains("Food");
        }));
        // Clears intents started earlier, so the next one read is the one this click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppStart.click(main.getWindow().getDecorView(), "Food");

        // Waits up to 5,000 ms for the click to start an activity.
        Intent intent = AppStart.waitForStartedActivity(5_000);
        assertEquals(Activity_PreviewTransaction.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so its views are laid out and counted by visibleTexts.
        Activity_PreviewTransaction preview = Robolectric.buildActivity(Activity_PreviewTransaction.class, intent).setup().visible().get();
        List<String> texts = AppStart.visibleTexts(preview);
        String all = String.join(" | ", texts);
        // contains rather than equals, since the amount text may carry more than the digits. The
        // joined texts serve as the failure message.
        assertTrue(all, all.contains("4,321"));
        assertTrue(all, texts.contains("Food"));
        assertTrue(all, texts.contains("Home"));

        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the Uri through the content resolver, as the app receiving the share would.
        try (InputStream in = preview.getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes it cannot decode, which would throw here. Positive
            // sizes mean a real image was written.
            assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        }
    }

    @Test
    public void deletingAnInstallmentPaymentDeletesItsFee() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        GlobalParams.setActiveWallet(wallet);
        PersianCalendar today = new PersianCalendar();
        // A 3000 installment for this wallet; the returned object holds the id used to link the
        // payment.
        Installment installment = InstallmentDAO.insert(new Installment("", today.getTimeInMillis(), today.getPersianShortDate(), 3000, 3000, 0,
                "", "", 1, wallet.getWalletId(), wallet.getWalletName(), 1, "", "", 0L, 0L, "", ""), true, false);
        AccTransaction payment = Fixtures.transaction(wallet, Fixtures.account(wallet, "Loan", 2L), today, -3000);
        // The general reference id ties the payment to the installment.
        payment.setGeneralReferenceId(installment.getInstallmentId());
        AccTransactionDAO.update(payment);
        AccTransaction fee = Fixtures.transaction(wallet, Fixtures.account(wallet, "Fees", 2L), today, -50);
        // The fee is linked to the payment by its master id and tagged, and only the payment is
        // opened. So the fee's removal below can only come through that link.
        fee.setMasterAccTransactionId(payment.getAccTransactionId());
        fee.setTag("installment_fee");
        AccTransactionDAO.update(fee);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_PreviewTransaction.class)
                .putExtra(Activity_PreviewTransaction.KEY_ENTITY, payment);
        Activity_PreviewTransaction preview = Robolectric.buildActivity(Activity_PreviewTransaction.class, open).setup().visible().get();
        preview.findViewById(R.id.btnDelete).performClick();
        // Runs the posted work so the confirm dialog is attached.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("Delete_Confirm");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AccTransactionDAO.selectByTransactionID(payment.getAccTransactionId()));
        // The fee is gone even though only the payment was deleted.
        assertNull(AccTransactionDAO.selectByTransactionID(fee.getAccTransactionId()));
    }
}
