package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import persian.calendar.PersianCalendar;

/** J29: the Excel/CSV export is a subscription tool; an unpaid user gets the subscription offer and no file. */
@RunWith(RobolectricTestRunner.class)
public class ExportExcelTest {

    @Test
    public void exportActionOffersTheSubscriptionToAnUnpaidUser() {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.transaction(wallet, Fixtures.account(wallet, "Food", 2L), new PersianCalendar(), 700);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_Main main = (Activity_Main) screens.get(screens.size() - 1);
        GlobalParams.setIsRegisteredCloudUser(true);
        Fragment_ExportExcel tool = new Fragment_ExportExcel();
        main.pushFragment(tool, null); // Tools tab, Excel export tile
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.linearRightAction).performClick(); // apply filters
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.linearRightAction).performClick(); // export
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(tool.getParentFragmentManager().findFragmentByTag("subsctiption_dialog"));
        assertFalse(new File(DatabaseHelper.getXLSFolderPath(app)).exists());
        assertFalse(new File(DatabaseHelper.getCSVFolderPath(app)).exists());
    }
}
