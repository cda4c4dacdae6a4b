/*
 * Drives the backup settings screen, where each row starts a manual backup, a restore, an
 * auto-backup interval choice, a backup share, or a full data reset. Every row but reset first
 * passes a storage-permission gate. When permission is missing, the action code is kept in
 * currentRequest and a dialog offers to request permission. onRequestPermissionsResult then
 * replays that action once permission is granted. Restore follows one of two paths: on Android Q
 * and later the system document picker returns a content URI that onActivityResult handles, while
 * older versions use a file-picker dialog and restore the chosen File on a background task.
 * Listing the backup folder supplies the last-backup date, the share list and the file count.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseListAdapter;
import com.pelrolio.personalaccounting.adapter.SimpleDialogAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AlarmManagerHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.BackupHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.database.LocalDatabasesSyncManager;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFactory;
import com.pelrolio.personalaccounting.ui.dialogs.SelectionListDialogFragment;
import com.pelrolio.personalaccounting.ui.dialogs.TextSelectionDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import unnamed.DateTextFormatter;
import unnamed.ProgressTaskRunner;
import unnamed.NumberParser;
import unnamed.BackupFileUtils;
import com.github.angads25.filepicker.view.FilePickerDialog;

public class Fragment_SettingBackUp extends Fragment_GeneralBase implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult in openFile and matched again in
     * onActivityResult.
     */
    public static final int PICK_BACKUP_FILE = 2;
    /**
     * REQUEST_RESTORE and the three codes below are action tags kept in currentRequest so that a
     * permission grant can resume the right action; they are never passed to the system.
     */
    public static final int REQUEST_RESTORE = 100;
    private static final int REQUEST_BACKUP = 200;
    private static final int REQUEST_AUTO_BACKUP = 300;
    private static final int REQUEST_SEND_BACKUP = 400;
    private View vBox_BackupData;
    private View vBox_RestoreData;
    private View vBox_AutoBackupData;
    private View vBox_SendBackUp;
    private TextView txtAutoBackupDataStatus;
    private View vBox_ResetData;
    private TextView txtLastBackUpDate;
    /**
     * Last gated action, where 0 means none is pending. Every gated click sets it, even when
     * permission is already granted, and a granted permission result resets it to 0 after
     * replaying the action.
     */
    private int currentRequest = 0;

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * Builds a default file name from the current Persian date and time and lets the user edit it
     * before backing up.
     */
    private void backupData() {

        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Slashes in the formatted date become underscores and backslashes are dropped, so the
        // date can sit in a file name. The time parts are appended without padding. For example,
        // if the formatter returns 1402/05/03 and the time is 9:05:07, the name is
        // 1402_05_03-9_5_7.
        String newFileName = DateTextFormatter.format(calendar.getPersianShortDate()).replace("/", "_")
                .replace("\\", "");
        newFileName = newFileName + "-" + calendar.get(PersianCalendar.HOUR_OF_DAY) + "_"
                + calendar.get(PersianCalendar.MINUTE) + "_" + calendar.get(PersianCalendar.SECOND);


        TextSelectionDialog.getNewInstance(0, getString(R.string.setting_database_backup_data), getString(R.string.setting_database_backup_to_file), new TextSelectionDialog.OnValueSelectionDialogResultListener() {
            @Override
            public void OnValueSelected(int fragmentId, String numberInputValue) {
                // A blank or whitespace-only name is rejected with a warning, and no backup runs.
                if (numberInputValue.trim().equals("")) {
                    SnackBarHelper.showSnack(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Warning, getString(R.string.file_name_incorrect));
                } else {
                    // The typed name is sanitized and given the .bak.nivo suffix, which is the
                    // marker the Q-and-later restore path looks for in the picked URI's path.
                    String fileName = BackupFileUtils.sanitizeFileName(numberInputValue) + ".bak.nivo";

                    // The backup runs as an async task, so execute() returns before the file is
                    // written.
                    BackupHelper.doBackupAsync(getActivity(), fileName, true).execute();
                }
            }

            @Override
            public void OnCancelDialog(int fragmentId) {
            }
        }, newFileName).show(requireActivity().getSupportFragmentManager(), "backupData");
    }

    /**
     * Explains why storage access is needed. Only the yes button asks for permission; no and
     * cancel leave currentRequest set but start nothing.
     */
    private void checkExternalStorageAccessStatus() {
        YesNoDialog.getNewInstance(0, getString(R.string.enable_storage_access_title), getString(R.string.enable_storage_access_description),
                "", getString(R.string.activate), getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
            @Override
            public void OnYesDialogResult(int fragmentID, Object data, boolean showAgain) {
                permissionHelper.requestPermission();
            }

            @Override
            public void OnNoDialogResult(int fragmentID, Object data) {
            }

            @Override
            public void OnCancelDialogResult(int fragmentID, Object data) {
            }
        }, null, false).show(requireFragmentManager(), "storage_access");
    }

    /**
     * Records requestCode before checking, so a later grant knows what to resume. Returns true
     * only when the status is Granted; any other status shows the access dialog and returns false,
     * and callers run their action only on true.
     */
    private boolean checkPermission(int requestCode) {
        currentRequest = requestCode;
        PermissionHelper.PermissionStatus status = permissionHelper.getPermissionStatus();
        if (status == PermissionHelper.PermissionStatus.Granted) {
            return true;
        } else {
            checkExternalStorageAccessStatus();
            return false;
        }
    }

    /**
     * Binds the row views from mView, which must already be inflated. All five rows are routed to
     * this fragment's onClick, and the status texts are filled from saved values.
     */
    private void initComponents() {
        vBox_BackupData = mView.findViewById(R.id.vBox_BackupData);
        vBox_RestoreData = mView.findViewById(R.id.vBox_RestoreData);
        vBox_AutoBackupData = mView.findViewById(R.id.vBox_AutoBackupData);
        vBox_SendBackUp = mView.findViewById(R.id.vBox_SendBackUp);
        vBox_ResetData = mView.findViewById(R.id.vBox_ResetData);
        txtAutoBackupDataStatus = (TextView) mView.findViewById(R.id.txtAutoBackupDataStatus);
        txtLastBackUpDate = (TextView) mView.findViewById(R.id.txtLastBackUpDate);


        FontHelper.setViewTextStyleTypeFace(mView);

        vBox_BackupData.setOnClickListener(this);
        vBox_RestoreData.setOnClickListener(this);
        vBox_AutoBackupData.setOnClickListener(this);
        vBox_SendBackUp.setOnClickListener(this);
        vBox_ResetData.setOnClickListener(this);

        loadSavedValues();
    }

    private void initDropbox() {
    }

    /**
     * Refreshes the last-backup date and maps the stored auto-backup interval in days to its
     * label: 1, 7, 30, 365, or 0 for off. Any other value matches no case and leaves the text as
     * it was.
     */
    private void loadSavedValues() {
        updateLastBackUp();
        int sDay = GlobalParams.getSettingAutoBackup().intValue();
        switch (sDay) {
            case 1:
                txtAutoBackupDataStatus.setText(getString(R.string.date_every_day));
                break;
            case 7:
                txtAutoBackupDataStatus.setText(getString(R.string.date_every_week));
                break;
            case 30:
                txtAutoBackupDataStatus.setText(getString(R.string.date_every_month));
                break;
            case 365:
                txtAutoBackupDataStatus.setText(getString(R.string.date_every_year));
                break;
            case 0:
                txtAutoBackupDataStatus.setText(getString(R.string.no_auto_backup));
                break;
        }
    }

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.setting_database_backup_data), null, true);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_setting_backup;
    }

    /**
     * Matches the clicked view by identity. Reset skips the permission gate. The other four rows
     * act at once only when checkPermission returns true; otherwise they wait for the permission
     * result.
     */
    @Override
    public void onClick(View v) {
        if (v == vBox_BackupData) {
            if (checkPermission(REQUEST_BACKUP)) {
                NivoAnalyticsHelper.backupEvent();
                backupData();
                updateLastBackUp();
            }
        } else if (v == vBox_RestoreData) {
            if (checkPermission(REQUEST_RESTORE)) {
                selectRestoreFile();
            }
        } else if (v == vBox_AutoBackupData) {
            if (checkPermission(REQUEST_AUTO_BACKUP)) {
                setAutoBackupDataAndTime();
            }
        } else if (v == vBox_SendBackUp) {
            if (checkPermission(REQUEST_SEND_BACKUP)) {
                sendBackUp();
            }
        } else if (v == vBox_ResetData) {
            resetData();
        }
    }

    /**
     * Opens the system document picker at pickerInitialUri and accepts any MIME type, since
     * backups use their own extension rather than a known type. The chosen document comes back to
     * onActivityResult under PICK_BACKUP_FILE.
     */
    private void openFile(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
        startActivityForResult(intent, PICK_BACKUP_FILE);
    }

    /**
     * Handles only a successful PICK_BACKUP_FILE result; a cancelled pick or any other request
     * code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == PICK_BACKUP_FILE
                && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;

                // Keeps read access to the picked document beyond this session, matching the read
                // flag requested in openFile.
                requireActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);


                // Accepts the document only if its URI path contains .bak.nivo, the suffix
                // backupData appends; any other file gets a wrong-format error and no restore is
                // tried.
                if (uri.getPath().contains(".bak.nivo")) {
                    // On success a toast is shown and the app restarts so that everything reloads
                    // from the restored database. On failure an error snack appears and the app
                    // keeps running.
                    if (BackupHelper.restoreDBAboveAndroidQ(requireContext(), uri)) {
                        Toast.makeText(requireContext(), getString(R.string.setting_database_restore_successful), Toast.LENGTH_SHORT).show();
                        AppHelper.restartApplication(requireActivity());
                    } else {
                        SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db));
                    }
                } else {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db_wrong_file_format));
                }

            }
        }
    }

    /**
     * Destructive reset guarded by typed confirmation. Only the exact, case-sensitive text del
     * recreates the database and restarts the app; anything else, including blank input or
     * surrounding spaces, shows an incorrect-input warning.
     */
    private void resetData() {
        TextSelectionDialog.getNewInstance(0, getString(R.string.attention), getString(R.string.question_reset_data_body), new TextSelectionDialog.OnValueSelectionDialogResultListener() {
            @Override
            public void OnValueSelected(int fragmentId, String numberInputValue) {
                if (numberInputValue.equals("del")) {
                    AppHelper.RecreateDatabaseAndRestartApplication(getActivity());
                } else {
                    SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Warning, getString(R.string.incorrect_input));
                }
            }

            @Override
            public void OnCancelDialog(int fragmentId) {

            }
        }, null).show(getFragmentManager(), "dropAllTables");
    }


    private void selectRestoreFile() {
        // On API 29 (Q) and later, the backup folder path is parsed as a URI and used as the
        // picker's starting point. Earlier versions use a file-picker dialog rooted at external
        // storage and opened at the backup folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = Uri.parse(DatabaseHelper.getBackupFolderPath(getContext()));
            openFile(uri);
        } else {
            DialogProperties config = new DialogProperties();
            config.selection_mode = 0;
            config.selection_type = 0;
            config.root = Environment.getExternalStorageDirectory();
            config.error_dir = new File("/mnt");
            config.offset = new File(DatabaseHelper.getBackupFolderPath(getContext()));
            // Only files ending in nivo or bak.nivo are listed for selection.
            config.extensions = new String[]{"nivo", "bak.nivo"};

            FilePickerDialog chooser = new FilePickerDialog(getActivity(), config);


            chooser.setTitle(getString(R.string.select_backup));
            chooser.show();
            // The listener is attached after show(); it fires only on a later user selection.
            chooser.setDialogSelectionListener(new DialogSelectionListener() {
                @Override
                public void onSelectedFilePaths(String[] files) {
                    // Only the first selected path is restored, and an empty selection is ignored.
                    if (files.length > 0) {
                        Log.d("TAG", "onSelectedFilePaths: " + files[0]);
                        File selectedFile = new File(files[0]);
                        restoreFile(selectedFile);
                    }
                }
            });
        }
    }

    /**
     * Restores from a local file inside a progress task, then syncs the local databases, and
     * restarts the app if both steps succeed.
     */
    private void restoreFile(final File selectedFile) {
        ProgressTaskRunner.ProgressTaskCallback<Boolean> callback = new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public void onPreExecute(ProgressDialog pd) {

            }

            @Override
            public Boolean onExecute(ProgressDialog pd) {
                try {
                    // A null or missing file skips only the restore call; the sync below still
                    // runs.
                    if (null != selectedFile && selectedFile.exists()) {
                        BackupHelper.restoreDB(getActivity(), UiHelper.getActivityRootView(requireActivity()), selectedFile, true);
                    }
                    LocalDatabasesSyncManager localDatabasesSyncManager = LocalDatabasesSyncManager.getInstance();
                    // Runs after the restore so that the sync works on the restored SQL data.
                    localDatabasesSyncManager.syncSQLDataToCBL(false);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPostExecute(ProgressDialog pd, Boolean result) {
                if (result) {
                    AppHelper.restartApplication(requireActivity());
                } else {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.error_msg_restore_db));
                }
            }
        };

        ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, true, callback).execute();
    }

    /**
     * Checks the backup folder before offering to share. With at least one file, a notice is shown
     * whose select button opens sendBackUpDialog; with none, an error message is shown instead.
     */
    private void sendBackUp() {
        List<File> backupFiles = BackupFileUtils.listBackupFiles(DatabaseHelper.getBackupFolderPath(getContext()));
        // The adapter here only counts the files; sendBackUpDialog lists the folder again when the
        // user goes on.
        BaseListAdapter<SimpleDialogObject> listAdapter = new SimpleDialogAdapter(getContext());
        for (File file : backupFiles) {
            listAdapter.addItem(new SimpleDialogObject(file, file.getName(), "", "", "", false));
        }

        DialogFragment dialogFragment;
        FragmentManager fragmentManager;
        String fragmentTag;
        if (listAdapter.getCount() > 0) {
            dialogFragment = YesNoDialog.getNewInstance(
                    0,
                    getString(R.string.attention),
                    getString(R.string.send_backup_notify),
                    getString(R.string.dialog_select_button_title),
                    getString(R.string.dialog_cancel_button_title),
                    new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int fragmentID, Object data, boolean showAgain) {
                            sendBackUpDialog();
                        }

                        @Override
                        public void OnNoDialogResult(int fragmentID, Object data) {

                        }

                        @Override
                        public void OnCancelDialogResult(int fragmentID, Object data) {

                        }
                    },
                    null,
                    true
            );
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTag = "sendBackUpQuestion";
        } else {
            dialogFragment = MessageDialog.getNewInstance(0, getString(R.string.error_title), getString(R.string.there_is_no_backup_file_to_send));
            fragmentManager = getFragmentManager();
            fragmentTag = "error_message";
            }

        dialogFragment.show(fragmentManager, fragmentTag);
    }

    /**
     * Lists the backup files, storing each File as its item's data, so the chosen File arrives as
     * data in the positive callback.
     */
    private void sendBackUpDialog() {
        List<File> backupFiles = BackupFileUtils.listBackupFiles(DatabaseHelper.getBackupFolderPath(getContext()));
        SimpleDialogAdapter listAdapter = new SimpleDialogAdapter(getContext());
        for (File file : backupFiles) {
            listAdapter.addItem(new SimpleDialogObject(file, file.getName(), "", "", "", false));
        }
        SelectionListDialogFactory.showSimpleListSelectionDialog(getContext(), getFragmentManager(), new SelectionListDialogFragment.OnSimpleDialogResult() {
            @Override
            public void OnSimpleDialogPositiveResult(int fragmentId, Object data) {
                // data is the File object that was stored in the selected item.
                File shareFile = (File) data;
                if (shareFile != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Sends the file as a stream URI built by BackupFileUtils.getShareUri. The
                    // read flag lets the receiving app open it, and FLAG_ACTIVITY_NEW_TASK starts
                    // the chooser target as a new task.
                    intent.putExtra(Intent.EXTRA_STREAM, BackupFileUtils.getShareUri(getContext(), shareFile));
                    intent.setType("*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void OnSimpleDialogNeutralResult(int fragmentId) {
            }

            @Override
            public void OnSimpleDialogNegativeResult(int fragmentId) {

            }
        }, listAdapter, getString(R.string.setting_database_choose_restore_file), "", "", false);
    }

    /**
     * Offers the five interval choices with the current setting pre-checked; each item carries its
     * day count as data.
     */
    private void setAutoBackupDataAndTime() {

        SimpleDialogAdapter autoBackupListAdapter = new SimpleDialogAdapter(getContext());
        // Each choice is checked when its day count equals the stored setting, compared as long
        // values.
        autoBackupListAdapter.addItem(new SimpleDialogObject(1, getString(R.string.date_every_day), "", "", "", (long) 1 == (long) GlobalParams.getSettingAutoBackup()));
        autoBackupListAdapter.addItem(new SimpleDialogObject(7, getString(R.string.date_every_week), "", "", "", (long) 7 == (long) GlobalParams.getSettingAutoBackup()));
        autoBackupListAdapter.addItem(new SimpleDialogObject(30, getString(R.string.date_every_month), "", "", "", (long) 30 == (long) GlobalParams.getSettingAutoBackup()));
        autoBackupListAdapter.addItem(new SimpleDialogObject(365, getString(R.string.date_every_year), "", "", "", (long) 365 == (long) GlobalParams.getSettingAutoBackup()));
        autoBackupListAdapter.addItem(new SimpleDialogObject(0, getString(R.string.no_auto_backup), "", "", "", (long) 0 == (long) GlobalParams.getSettingAutoBackup()));
        SelectionListDialogFactory.showSimpleListSelectionDialog(getContext(), getFragmentManager(), new SelectionListDialogFragment.OnSimpleDialogResult() {
            @Override
            public void OnSimpleDialogPositiveResult(int fragmentId, Object data) {
                // The chosen day count, for example 7 for weekly, is parsed from the item data and
                // saved. The recurring alarm is then created again and the label refreshed;
                // choosing 0 stores the off setting.
                GlobalParams.setSettingAutoBackup(NumberParser.parseLong(data.toString()));
                AlarmManagerHelper.createAutoBackupRecurringAlarm(getActivity());
                loadSavedValues();
            }

            @Override
            public void OnSimpleDialogNeutralResult(int fragmentId) {

            }

            @Override
            public void OnSimpleDialogNegativeResult(int fragmentId) {

            }
        }, autoBackupListAdapter, getString(R.string.setting_database_auto_backup_data),
                "", "", false);
    }

    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled; results for other codes pass through the superclass and
        // nothing more.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resume the action that asked for the permission.
                    if (currentRequest == REQUEST_AUTO_BACKUP) {
                        setAutoBackupDataAndTime();
                    } else if (currentRequest == REQUEST_BACKUP) {
                        backupData();
                    } else if (currentRequest == REQUEST_RESTORE) {
                        selectRestoreFile();
                    } else if (currentRequest == REQUEST_SEND_BACKUP) {
                        sendBackUp();
                    }
                    // Clears the pending action so that a later grant does not replay it.
                    currentRequest = 0;
                } else {
                    // On a denial or an empty result, shows a retry action that asks for
                    // permission again. currentRequest is left as it is, so a later grant still
                    // resumes the original action.
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error, getString(R.string.grant_permission_external_storage_error), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionHelper.requestPermission();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows the Persian short date of the newest file in the backup folder, found by the largest
     * lastModified time.
     */
    private void updateLastBackUp() {

        List<File> backupFiles = BackupFileUtils.listBackupFiles(DatabaseHelper.getBackupFolderPath(getContext()));
        List<Date> dates = new ArrayList<>();
        long maxTime = 0;
        if (!backupFiles.isEmpty()) {
            for (int i = 0; i < backupFiles.size(); i++) {
                // The dates list fills in step with the file list, so index i in one matches index
                // i in the other.
                dates.add(new Date(backupFiles.get(i).lastModified()));

                if (dates.get(i).getTime() > maxTime) {
                    maxTime = dates.get(i).getTime();

                }

            }

            // lastModified returns 0 when the time can't be read. If every file reports 0, or the
            // folder is empty, the label keeps its previous text.
            if (maxTime != 0) {
                PersianCalendar calendar = new PersianCalendar();
                calendar.setTimeInMillis(maxTime);
                txtLastBackUpDate.setText(calendar.getPersianShortDate());

            }
        }

    }
}
