/*
 * Backs up, restores and exports the app's "accounting.db" SQLite database file through static
 * helpers that share no state. A backup copies the live database into the backup folder, and
 * encrypts it when the name contains ".bak.nivo". A restore runs the reverse, decrypting or
 * copying a backup over the live database path. The export entry points first ask the user for a
 * file name in a TextSelectionDialog prefilled with a date-time stamp, then pass that name and the
 * FilterGroup's filter string to the Excel or CSV writer. Caught failures are logged or tracked
 * and shown through snackbars or toasts instead of being rethrown.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.ui.dialogs.TextSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import persian.calendar.PersianCalendar;

import unnamed.BackupFileUtils;
import unnamed.DateTextFormatter;
import unnamed.ExcelExporter;
import unnamed.ProgressTaskRunner;

public class BackupHelper {


    /**
     * Copies synchronously on the calling thread and posts the result message with
     * showSnackOnUiThread. When external storage is unavailable nothing is written and no message
     * is shown. A null view suppresses both messages, but the error is still logged.
     */
    public static void backupDB(final Context context, final View view, final String backupName, final boolean showMessage) {

        try {
            boolean isExternalStorageAvailable = BackupFileUtils.isExternalStorageAvailable();

            if (isExternalStorageAvailable) {
                String currentDBPath = DatabaseHelper.getDatabasePath("accounting.db");
                String backupDBPath = DatabaseHelper.getBackupFolderPath(context) + BackupFileUtils.toSafeFileName(backupName);

                // The suffix picks the format: "daily.bak.nivo" is encrypted, while "daily.bak" is
                // a plain copy. restoreDB applies the same test to choose decryption.
                if (backupName.contains(".bak.nivo"))
                    BackupFileUtils.encryptFile(currentDBPath, backupDBPath);
                else
                    BackupFileUtils.copyFile(currentDBPath, backupDBPath);
                if (showMessage && view != null)
                    SnackBarHelper.showSnackOnUiThread(view, SnackBarHelper.SnackState.Success, context.getString(R.string.setting_database_backup_successful) + " " + backupName);
            }
        } catch (Exception e) {
            if (view != null)
                SnackBarHelper.showSnackOnUiThread(view, SnackBarHelper.SnackState.Error, context.getString(R.string.setting_database_backup_unsuccessful));
            L.e(e.getMessage(), e);
        }
    }

    /**
     * Runs the same copy-or-encrypt step as backupDB inside a ProgressTaskRunner callback and
     * reports on the activity's root view. The runner is returned without execute() being called,
     * unlike in exportDbToCsv, so starting it is left to the caller.
     */
    public static ProgressTaskRunner<Boolean> doBackupAsync(final Activity context, final String backupName, final boolean showMessage) {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(final ProgressDialog progressDialog) {
            }

            @Override
            public Boolean onExecute(final ProgressDialog progressDialog) {


                try {
                    boolean isExternalStorageAvailable = BackupFileUtils.isExternalStorageAvailable();

                    if (isExternalStorageAvailable) {
                        String currentDBPath = DatabaseHelper.getDatabasePath("accounting.db");
                        String backupDBPath = DatabaseHelper.getBackupFolderPath(context) + BackupFileUtils.toSafeFileName(backupName);

                        if (backupName.contains(".bak.nivo"))
                            BackupFileUtils.encryptFile(currentDBPath, backupDBPath);
                        else
                            BackupFileUtils.copyFile(currentDBPath, backupDBPath);
                        if (showMessage)
                            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(context), SnackBarHelper.SnackState.Success, context.getString(R.string.setting_database_backup_successful) + " " + backupName);
                    }
                } catch (Exception e) {
                    L.e(e.getMessage(), e);
                    return false;
                }
                // Also reached when storage is unavailable and no file was copied, so true means
                // only that no exception occurred.
                return true;

            }

            @Override
            public void onPostExecute(final ProgressDialog progressDialog, final Boolean result) {

                // Failure is reported here rather than in onExecute, and only when showMessage is
                // set; the exception was already logged.
                if (!result) {
                    if (showMessage)
                        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(context), SnackBarHelper.SnackState.Error, context.getString(R.string.setting_database_backup_unsuccessful));
                }
            }
        };

        return ProgressTaskRunner.create(context, "",
                FontHelper.getSystemTextStyleTypeFace(),
                false, true, callback);
    }


    /**
     * The dialog is prefilled with "<date>-<time>", built from the current Persian calendar date
     * and time. The export runs only when the user confirms a non-blank name.
     */
    public static void exportToCSV(FilterGroup filterGroup, FragmentManager fragmentManager, Activity context) {

        PersianCalendar pc1 = new PersianCalendar();
        pc1.setTimeInMillis(System.currentTimeMillis());
        String dateText = pc1.getPersianShortDate();
        // Slashes become underscores and backslashes are dropped, so the default name holds no
        // path separators. The time is treated the same way, so "hh:mm" becomes "hh_mm".
        String dateString = DateTextFormatter.format(dateText).replace("/", "_").replace("\\","");
        String timeString = pc1.getShortTime().replace(":", "_");
        String backupName = dateString + "-" + timeString;


        TextSelectionDialog dialog = TextSelectionDialog.getNewInstance(
                0, context.getString(R.string.nav_tl_export_csv),
                context.getString(R.string.choose_file_export_csv),
                new TextSelectionDialog.OnValueSelectionDialogResultListener() {
                    @Override
                    public void OnValueSelected(int value, String selectedText) {
                        // A name made only of spaces counts as empty and gets a toast instead of
                        // an export.
                        if (selectedText.trim().equals("")) {
                            ToastHelper.showMessage(context, context.getString(R.string.attention), context.getString(R.string.file_name_incorrect));
                        } else {
                            // The "_Nivo.csv" suffix is appended after toSafeFileName runs, so the
                            // extension itself is never altered by it.
                            String selectedTextDateTime = DateTextFormatter.format(BackupFileUtils.toSafeFileName(selectedText) + "_Nivo.csv");
                            // filterGroup is read when the user confirms, so the filter in force
                            // at that moment is the one exported.
                            exportDbToCsv(context, selectedTextDateTime, filterGroup.getFilterString());
                        }
                    }

                    public void OnCancelDialog(int value) {
                    }
                }, backupName);

        dialog.show(fragmentManager, "backupData");


    }


    /**
     * Mirrors exportToCSV but uses the ".xls" suffix and the Excel writer; the default name is
     * built the same way.
     */
    public static void exportToExcel(FilterGroup filterGroup, FragmentManager fragmentManager, Activity context) {

        PersianCalendar pc1 = new PersianCalendar();
        pc1.setTimeInMillis(System.currentTimeMillis());
        String dateText = pc1.getPersianShortDate();
        String dateString = DateTextFormatter.format(dateText).replace("/", "_").replace("\\","");
        String timeString = pc1.getShortTime().replace(":", "_");
        String backupName = dateString + "-" + timeString;

        TextSelectionDialog dialog = TextSelectionDialog.getNewInstance(
                0, context.getString(R.string.nav_tl_export_xls),
                context.getString(R.string.choose_file_export_xsl),
                new TextSelectionDialog.OnValueSelectionDialogResultListener() {
                    @Override
                    public void OnValueSelected(int value, String selectedText) {

                        if (selectedText.trim().equals("")) {
                            ToastHelper.showMessage(context, context.getString(R.string.attention), context.getString(R.string.file_name_incorrect));
                        } else {
                            String selectedTextDateTime = DateTextFormatter.format(BackupFileUtils.toSafeFileName(selectedText) + "_Nivo.xls");
                            exportDbToExcel(context, selectedTextDateTime, filterGroup.getFilterString());
                        }
                    }

                    public void OnCancelDialog(int value) {

                    }
                }, backupName);

        dialog.show(fragmentManager, "backupData");


    }


    /**
     * Checks storage and makes sure the target file and its folder exist. It then builds the SQL
     * query and hands it to ExcelExporter, which is given the XLS folder and reports back through
     * the listener. Each failure before the export starts shows an error snackbar and returns
     * without exporting.
     */
    public static void exportDbToExcel(final Activity context, final String fileName, final String filterString) {

        boolean isExternalStorageAvailable = BackupFileUtils.isExternalStorageAvailable();
        if (!isExternalStorageAvailable) {

            SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, context.getString(R.string.error_msg_no_external_storage));

            return;
        }
        String xlsFile = DatabaseHelper.getXLSFolderPath(context) + BackupFileUtils.toSafeFileName(fileName);

        File file = new File(xlsFile);

        try {
            // mkdirs must come first, because createNewFile throws IOException when the parent
            // folder is missing.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("DatabaseHelper.exportDbToExcel", ex);
            SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, ex.getMessage());

            return;
        }

        String currentDBPath = DatabaseHelper.getDatabasePath("accounting.db");
        String folderPath = DatabaseHelper.getXLSFolderPath(context);


        String sqlStatement = context.getString(R.string.sql_AccTransaction_SelectAll);
        // Every "*" in the select-all resource query is replaced by an explicit column list, so
        // only these nine columns are exported. Each column is aliased to its display label, in
        // the same order as the CSV header in exportDbToCsv.
        sqlStatement = sqlStatement.replace("*", "AccountName as 'دسته\u200cبندی', RegFaDate as 'تاریخ', Note as 'یادداشت', " +
                "Amount as 'مبلغ', ReminderFaDate as 'تاریخ یادآور', BankName as 'منبع خرج', ProjectName as 'برچسب', PeopleName as 'شخص', WalletName as 'دفتر خرج'");

        // The filter is joined with "And", so it narrows the condition already in the resource
        // query. A null or blank filter leaves the query unchanged.
        if (filterString!=null && filterString.trim().length()>0)
            sqlStatement += " And "+filterString;

        // The ordering clause is appended last, because ORDER BY must follow every condition in
        // the statement.
        sqlStatement += " " + context.getString(R.string.sql_AccTransaction_Select_Order_Part);

        new ExcelExporter.ExcelExportBuilder(context).setDatabasePath(currentDBPath).setOutputFileName(fileName).setQuery(sqlStatement).setOutputPath(folderPath).start(new ExcelExporter.ExcelExportListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted(String filePath) {

                // Uses the UI-thread variant of the snackbar, so the message is shown even if
                // completion is reported off the main thread.
                SnackBarHelper.showSnackOnUiThread(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Success, context.getString(R.string.backup_excel_success));

            }

            @Override
            public void onError(Exception e) {

                SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, e.getMessage());

            }

        });
    }

    /**
     * Prepares the file the same way as exportDbToExcel, then builds the CSV text in a
     * ProgressTaskRunner task and starts it at once. Rows come from AccTransactionDAO as
     * preformatted strings, so their column order must match the header line.
     */
    public static void exportDbToCsv(final Activity context, final String fileName, final String filterString) {

        boolean isExternalStorageAvailable = BackupFileUtils.isExternalStorageAvailable();
        if (!isExternalStorageAvailable) {

            SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, context.getString(R.string.error_msg_no_external_storage));

            return;
        }
        String csvFile = DatabaseHelper.getCSVFolderPath(context) + BackupFileUtils.toSafeFileName(fileName);

        File file = new File(csvFile);

        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("DatabaseHelper.exportDbToCsv", ex);
            SnackBarHelper.showSnack(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, ex.getMessage());

            return;
        }

        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(final ProgressDialog progressDialog) {

            }

            @Override
            public Boolean onExecute(final ProgressDialog progressDialog) {

                try {
                    String fileText = "";
                    // The header names the nine exported columns and ends with a newline, so the
                    // first row starts on its own line.
                    String header = "دسته\u200cبندی,تاریخ,یادداشت,مبلغ,تاریخ یادآور,منبع خرج,برچسب,شخص,دفتر خرج\n";
                    L.d( "header="+header);
                    List<String> list = AccTransactionDAO.selectAllWithStringResult(filterString);
                    // Each row is followed by "\n". For example, rows "a,b" and "c,d" give
                    // "a,b\nc,d\n" after the header.
                    if (list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {
                            fileText += list.get(i) + "\n";
                        }
                    }
                    // With no rows nothing is written, which leaves the empty file created above.
                    // The task still returns true, so the success snackbar is shown.
                    if (fileText.length() > 0)
                        BackupFileUtils.writeTextFile(csvFile, header + fileText);
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException(this, e);
                    // Errors are reported from onExecute itself, so onPostExecute only handles the
                    // success case.
                    SnackBarHelper.showSnackOnUiThread(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Error, e.getMessage());

                    return false;
                }
                return true;
            }

            @Override
            public void onPostExecute(final ProgressDialog progressDialog, final Boolean result) {
                if (!result)
                    return;
                SnackBarHelper.showSnackOnUiThread(context.getWindow().getDecorView().findViewById(android.R.id.content), SnackBarHelper.SnackState.Success, context.getString(R.string.backup_excel_success));

            }
        };
        ProgressTaskRunner p = ProgressTaskRunner.create(context, "",
                FontHelper.getSystemTextStyleTypeFace(),
                false, true, callback) ;

        p.execute();
    }

    /**
     * Overwrites the live database file in place with the backup, decrypting when the file name
     * contains ".bak.nivo" and copying otherwise. The restore depends only on the external
     * directory being writable; if it is not, nothing happens and no message is shown.
     */
    public static void restoreDB(Context context, View view, File backupDB, boolean showMessage) {
        try {
            // Above Android Q the public Documents folder is checked, otherwise the external
            // storage root. The directory is used only for the canWrite test.
            File sd = (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();

            String currentDBPath = DatabaseHelper.getDatabasePath("accounting.db");

            if (sd.canWrite()) {

                if (backupDB.getName().contains(".bak.nivo"))
                    BackupFileUtils.decryptFile(backupDB.getPath(), currentDBPath);
                else
                    BackupFileUtils.copyFile(backupDB.getPath(), currentDBPath);
                if (showMessage && view != null)
                    SnackBarHelper.showSnackOnUiThread(view, SnackBarHelper.SnackState.Success, context.getString(R.string.setting_database_restore_successful));

            }
        } catch (Exception e) {
            // Unlike in backupDB, the error snackbar here also depends on showMessage.
            if (showMessage && view != null)
                SnackBarHelper.showSnackOnUiThread(view, SnackBarHelper.SnackState.Error, context.getString(R.string.setting_database_restore_unsuccessful));
            L.e(e.getMessage(), e);
        }

    }

    /**
     * Resolves a bare file name inside the backup folder, then delegates to the File overload.
     */
    public static void restoreDB(Context context, View view, String backupFileName, boolean showMessage) {
        String currentDBPath = DatabaseHelper.getBackupFolderPath(context) + backupFileName;
        File backupFile = new File(currentDBPath);

        restoreDB(context, view, backupFile, showMessage);
    }

    /**
     * Returns true only when the URI path contains ".bak.nivo" and decryptUriToFile completes; any
     * other name returns false without touching the database. Only the four listed exception types
     * are caught and turned into false; other exceptions reach the caller.
     */
    public static boolean restoreDBAboveAndroidQ(final Context context, Uri uridb) {

        File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        String currentDBPath = DatabaseHelper.getDatabasePath("accounting.db");

        boolean blnFileRestored = false;
        if (sd.canWrite()) {
            try {
                // Only encrypted backups can be restored from a content uri
                if (uridb.getPath().contains(".bak.nivo")) {
                    BackupFileUtils.decryptUriToFile(context, uridb, currentDBPath);
                    blnFileRestored = true;
                }
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | IOException | InvalidKeyException e) {
                e.printStackTrace();
                blnFileRestored = false;
            }
        }
        return blnFileRestored;

    }


}
