/*
 * Exports a one-transaction wallet twice from the Excel tool pushed onto the main screen. The
 * first attempt is as an unpaid registered user and expects the subscription dialog with neither
 * export folder created. The second comes after switching the status to PREMIUM_ACTIVE, goes
 * through the export-type and name dialogs, and expects one .xls file. Each tap is followed by
 * idling the main looper, so posted fragment transactions and dialogs exist before the next lookup
 * by tag.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import persian.calendar.PersianCalendar;

/**
 * The Excel/CSV export is a subscription tool; an unpaid user gets the subscription offer and no
 * file, a paid user an Excel sheet of the transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportExcelTest {

    @Test
    public void exportOffersTheSubscriptionToAnUnpaidUserAndWritesTheSheetForAPaidOne() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.transaction(wallet, Fixtures.account(wallet, "Food", 2L), new PersianCalendar(), 700);
        // Granting the write permission up front keeps the outcome from depending on a permission
        // check, so only the subscription status decides it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The last screen startFromLauncher returns is the main screen the tool is pushed onto.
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
        // Checking both folders proves the refused tap wrote neither format, not just that the
        // Excel one is missing.
        assertFalse(new File(DatabaseHelper.getXLSFolderPath(app)).exists());
        assertFalse(new File(DatabaseHelper.getCSVFolderPath(app)).exists());

        ((DialogFragment) tool.getParentFragmentManager().findFragmentByTag("subsctiption_dialog")).dismiss();
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        // The shadow environment has to report mounted external storage for this second export.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.linearRightAction).performClick(); // export
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) tool.getParentFragmentManager().findFragmentByTag("export_items")).getDialog()
                .findViewById(R.id.vBoxExcel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment askName = (DialogFragment) tool.getParentFragmentManager().findFragmentByTag("backupData");
        ((AlertDialog) askName.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file is expected, which also shows the refused first attempt left nothing in
        // the folder.
        File[] sheets = new File(DatabaseHelper.getXLSFolderPath(app)).listFiles();
        assertEquals(1, sheets.length);
        assertTrue(sheets[0].getName().endsWith("_Nivo.xls"));
        // The file can exist before its bytes are written, so the read waits until it has a
        // length, polling the main looper for up to 10 s.
        MoreMenu.waitUntil(() -> sheets[0].length() > 0);
        String sheet = new String(Files.readAllBytes(sheets[0].toPath()), StandardCharsets.UTF_8);
        // Matching ">Food<" requires Food to be the whole text between two tags, and 700 is the
        // seeded transaction's amount.
        assertTrue(sheet, sheet.contains(">Food<") && sheet.contains("700"));
    }
}
