// Stand-in for the runtime-permission helper library's screen (not served by any registry): asks
// for the permissions that Permissions.check found missing and takes the user's answer as Android
// hands it to this activity; calls the waiting handler's onGranted only when all are granted.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(
                this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionHandler handler = Permissions.pendingHandler;
        Permissions.pendingHandler = null;
        finish();
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && handler != null) {
            handler.onGranted();
        }
    }
}
