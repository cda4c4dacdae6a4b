/*
 * Drives the backup screen of a running main activity to write a backup file, then checks that the
 * file is not a plain SQLite copy and that restoring it undoes later changes. The test seeds one
 * transaction and makes the app's data folder reachable at the device-style path. It also grants
 * storage permission and mounts external storage, then clicks the backup row and confirms the name
 * dialog. waitForBackup polls the backup folder while advancing the main looper, because the file
 * appears only after the test thread has moved on. A second transaction added after the backup
 * means a good restore must bring the row count from two back to one.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.BackupHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import persian.calendar.PersianCalendar;

/** The backup screen writes an encrypted copy of the data, and restoring it brings the data back. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Test
    public void backupWritesAnEncryptedFileAndRestoreBringsTheDataBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Fixtures.transaction(wallet, Fixtures.account(wallet, "Food", 2L), new PersianCalendar(), 700);
        // Points Environment's data directory at a temporary folder that links to the app's real
        // data folder; this has to happen before the screens start.
        deviceDataDirectory(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Of the activities started from the launcher, the last one is taken as the main screen.
        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity_Main main = (Activity_Main) screens.get(screens.size() - 1);
        Fragment_SettingBackUp screen = new Fragment_SettingBackUp();
        main.pushFragment(screen, null); // as the Profile tab does for a registered user
        // Lets the fragment transaction commit and create its view, so getView() below is not
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        screen.getView().findViewById(R.id.vBox_BackupData).performClick();
        // Runs the click's work so the name dialog is attached under the "backupData" tag before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment askName = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("backupData");
        ((AlertDialog) askName.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Returns only once exactly one non-empty backup file is there, or fails after 100 rounds.
        File backup = waitForBackup(new File(DatabaseHelper.getBackupFolderPath(app)));
        // A plain SQLite database file begins with the 15 bytes "SQLite format 3", so finding them
        // missing shows the backup is not a raw copy. A file shorter than 15 bytes makes arraycopy
        // throw.
        byte[] head = new byte[15];
        System.arraycopy(Files.readAllBytes(backup.toPath()), 0, head, 0, 15);
        // ISO_8859_1 maps each byte to exactly one char, so the 15 bytes compare one for one with
        // the 15 characters.
        assertFalse(new String(head, StandardCharsets.ISO_8859_1).startsWith("SQLite format 3"));

        // This row exists only after the backup, so after the restore it must be gone.
        Fixtures.transaction(wallet, Fixtures.account(wallet, "Fuel", 2L), new PersianCalendar(), 300);
        assertEquals(2, AccTransactionDAO.selectAll().size());
        assertTrue(BackupHelper.restoreDBAboveAndroidQ(main, Uri.fromFile(backup)));
        // The one surviving row is the one from the backup.
        assertEquals(1, AccTransactionDAO.selectAll().size());
        assertEquals("Food", AccTransactionDAO.selectAll().get(0).getAccountName());
    }

    /** On a device /data/data/<package> is the app's data folder, where the app looks for its database. */
    private static void deviceDataDirectory(Application app) throws IOException {
        File data = Files.createTempDirectory("android-data").toFile();
        // The database sits in <appData>/databases/accounting.db, so two getParentFile() calls
        // reach the app's data folder.
        File appData = app.getDatabasePath("accounting.db").getParentFile().getParentFile();
        new File(data, "data").mkdirs();
        // Makes <temp>/data/<package> resolve to the real app folder, the same layout as
        // /data/data/<package> on a device.
        Files.createSymbolicLink(new File(data, "data/" + app.getPackageName()).toPath(), appData.toPath());
        // DIR_ANDROID_DATA is a static field of Environment, so it is set by reflection.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
    }

    private static File waitForBackup(File folder) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, so 100 rounds allow about ten
        // seconds of looper time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".bak.nivo"));
            // A length above zero skips a file that has been created but not yet written.
            if (files != null && files.length == 1 && files[0].length() > 0) {
                // A non-zero length does not show that writing has ended, so the writer gets 200
                // ms more before the file is read.
                Thread.sleep(200);
                return files[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no backup in " + folder);
    }
}
