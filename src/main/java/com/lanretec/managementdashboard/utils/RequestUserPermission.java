package com.lanretec.managementdashboard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class RequestUserPermission {

    /**
     * The same request code is used for the permission prompt and for the settings screen, so the
     * host activity's callbacks see 1 in both cases.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Activity activity;

    public RequestUserPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public boolean verifyStoragePermissions() {
        // Check if we have write permission
        int permissionWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both read and write must be granted. If either one is missing, both are requested
        // together.
        if ((permissionWrite != PackageManager.PERMISSION_GRANTED) || (permissionRead != PackageManager.PERMISSION_GRANTED)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_PERMISSION
            );

            // False means a prompt was started. The user's answer arrives later in the activity's
            // permission callback, not here.
            return false;
        } else {
            return true;
        }
    }

    /**
     * The result is discarded; only the prompt is wanted.
     */
    public void providePermission() {
        verifyStoragePermissions();

    }

    public void forceFullOpenPermission() {
        // The runtime prompt is raised by this check first, and then this app's system details
        // screen opens so the user can grant access by hand.
        if (!verifyStoragePermissions()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, REQUEST_PERMISSION);
        }
    }
}
