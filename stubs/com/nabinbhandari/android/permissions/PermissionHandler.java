// Stand-in for the runtime-permission helper library's callback (not served by any registry).
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    /** Called when every asked permission is granted. */
    public abstract void onGranted();
}
