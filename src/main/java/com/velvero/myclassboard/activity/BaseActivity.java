/*
 * Checks READ_PHONE_STATE at start. If it is missing, the system is asked for it with request code
 * 124 and the method stops there. If it is granted, checkLogin() is called; here that is an empty
 * hook that subclasses may override.
 */
package com.velvero.myclassboard.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent of the screens that ask for the phone-state permission at start. When it is already
 * granted, they go on with checkLogin().
 */
public class BaseActivity extends AppCompatActivity {
    protected final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    protected void getMultiplePermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");

        // A permission request is asynchronous; its answer arrives through
        // onRequestPermissionsResult with code 124, and checkLogin() is not reached on this path.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        checkLogin();
    }

    /**
     * Adds the permission to permissionsList when it is not granted. Returns false only when it is
     * not granted and no rationale should be shown; otherwise returns true.
     */
    protected boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(BaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;
    }

    protected void checkLogin() {
    }
}
