package com.pelrolio.tools.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Runtime permissions of one activity: the status of each permission the app uses and the
 * requests for them. The answer comes back to the activity's onRequestPermissionsResult with the
 * request code of that permission (the REQUEST_* constants below, which the activities switch on).
 */
public class PermissionHelper {

    public static final int REQUEST_STORAGE = 0;
    public static final int REQUEST_CONTACTS = 1;
    public static final int REQUEST_READ_SMS = 2;
    public static final int REQUEST_TEJARAT = 4;
    public static final int REQUEST_CAMERA = 5;
    public static final int REQUEST_RECEIVE_SMS = 8;

    private static final String TEJARAT_PERMISSION = "tejarat.mobile.banking.permission.read_and_update_data";

    public enum PermissionStatus {
        Granted,
        Denied,
        NeverAskMe
    }

    private final Activity mActivity;
    private final Set<String> mRequested = new HashSet<>();

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    //region status
    /**
     * Storage of shared files (backups, exports, shared images). From API 30 on the storage
     * permission grants nothing more, so it counts as granted.
     */
    public PermissionStatus getStoragePermissionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return PermissionStatus.Granted;
        }
        return getStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public PermissionStatus getStorageStatus() {
        return getStoragePermissionStatus();
    }

    public PermissionStatus getPermissionStatus() {
        return getStoragePermissionStatus();
    }

    public PermissionStatus getStatus() {
        return getStoragePermissionStatus();
    }

    public PermissionStatus checkPermission() {
        return getStoragePermissionStatus();
    }

    public PermissionStatus getGalleryPermissionStatus() {
        return getStoragePermissionStatus();
    }

    public PermissionStatus getContactsPermissionStatus() {
        return getStatus(Manifest.permission.READ_CONTACTS);
    }

    public PermissionStatus getReadSmsPermissionStatus() {
        return getStatus(Manifest.permission.READ_SMS);
    }

    public PermissionStatus getReceiveSmsPermissionStatus() {
        return getStatus(Manifest.permission.RECEIVE_SMS);
    }

    public PermissionStatus getSmsStatus() {
        return getReceiveSmsPermissionStatus();
    }

    public PermissionStatus getCameraPermissionStatus() {
        return getStatus(Manifest.permission.CAMERA);
    }
    //endregion

    //region requests
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mActivity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            // Nothing to ask for: the result is reported as granted, as the status is.
            ((ActivityCompat.OnRequestPermissionsResultCallback) mActivity).onRequestPermissionsResult(REQUEST_STORAGE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            return;
        }
        request(REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void requestPermission() {
        requestStoragePermission();
    }

    public void requestPermissions() {
        requestStoragePermission();
    }

    public void requestGalleryPermission() {
        requestStoragePermission();
    }

    public void requestContactsPermission() {
        request(REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    public void requestReadSmsPermission() {
        request(REQUEST_READ_SMS, Manifest.permission.READ_SMS);
    }

    public void requestReceiveSmsPermission() {
        request(REQUEST_RECEIVE_SMS, Manifest.permission.RECEIVE_SMS);
    }

    public void requestSmsPermission() {
        requestReceiveSmsPermission();
    }

    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    /**
     * Access to the Tejarat bank app's archive.
     */
    public void requestTejaratPermission() {
        request(REQUEST_TEJARAT, TEJARAT_PERMISSION);
    }
    //endregion

    private PermissionStatus getStatus(String permission) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.Granted;
        }
        // Denied with "don't ask again": no rationale is offered any more after an earlier request.
        if (mRequested.contains(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            return PermissionStatus.NeverAskMe;
        }
        return PermissionStatus.Denied;
    }

    private void request(int requestCode, String... permissions) {
        for (String permission : permissions) {
            mRequested.add(permission);
        }
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }
}
