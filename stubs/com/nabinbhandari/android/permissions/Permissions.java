// Stand-in for the runtime-permission helper library (not served by any registry): calls
// onGranted at once when every permission is already granted; otherwise starts
// PermissionsActivity, which asks for the missing ones and calls onGranted once the user has
// granted them all.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /** The handler of the request that PermissionsActivity is asking for. */
    static PermissionHandler pendingHandler;

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else {
            pendingHandler = handler;
            context.startActivity(new Intent(context, PermissionsActivity.class).putExtra(
                    PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0])));
        }
    }

    public static class Options {
        String rationaleDialogTitle;
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }
}
