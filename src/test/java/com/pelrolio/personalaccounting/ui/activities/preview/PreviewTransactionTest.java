package com.pelrolio.personalaccounting.ui.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.MainScreen;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Account;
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

/** J11: a tap in the transactions list previews the transaction; Share sends its picture. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTransactionTest {

    @Test
    public void previewShowsTheTransactionAndSharesItsPicture() throws IOException {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Account food = Fixtures.account(wallet, "Food", 2L);
        Fixtures.transaction(wallet, food, new PersianCalendar(), -4321);

        Activity_Main main = MainScreen.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_transaction);
        MainScreen.idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.lstEntityItems);
        assertTrue(MainScreen.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppStart.visibleTexts(main).contains("Food");
        }));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppStart.click(main.getWindow().getDecorView(), "Food");

        Intent intent = AppStart.waitForStartedActivity(5_000);
        assertEquals(Activity_PreviewTransaction.class.getName(), intent.getComponent().getClassName());
        Activity_PreviewTransaction preview = Robolectric.buildActivity(Activity_PreviewTransaction.class, intent).setup().visible().get();
        List<String> texts = AppStart.visibleTexts(preview);
        String all = String.join(" | ", texts);
        assertTrue(all, all.contains("4,321"));
        assertTrue(all, texts.contains("Food"));
        assertTrue(all, texts.contains("Home"));

        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = preview.getContentResolver().openInputStream(picture)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        }
    }
}
