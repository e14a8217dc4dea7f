/*
 * Bridges Unity to Android package actions: it installs an APK file through a PackageInstaller
 * session, uninstalls a package through PackageInstaller with a one-shot status receiver, launches
 * an installed app, and opens the Wi-Fi or this app's settings screens. instance() keeps one
 * shared object and replaces the static activity on every call, and all methods use that activity
 * as their context. Install and uninstall finish asynchronously, and their outcome goes back to
 * Unity through callUnity. installApk stores the id of the session it creates in the sessionId
 * field so that the session callback can ignore other sessions.
 */
package org.zendanex.droid.demo.rtc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安装与卸载
 */
public class InstallApk {


    private static Activity unityActivity;
    private static InstallApk _instance;

    /**
     * Each call replaces the stored activity even when the instance already exists, so every
     * method uses the latest caller's activity; a first call must come before any other method.
     */
    public static InstallApk instance(Activity act) {
        unityActivity = act;
        if (null == _instance) {
            _instance = new InstallApk();
        }
        return _instance;
    }


    //从本地相册获取图片的requestCode
    @SuppressWarnings("unused")
    private static final int ALBUM_REQUEST_CODE = 1;

    @SuppressWarnings("unused")
    private static final int CAMERA_REQUEST_CODE = 2;

    //裁剪照片的requestCode
    @SuppressWarnings("unused")
    private static final int CROP_REQUEST_CODE = 3;

    //从相册选择图片
    @SuppressWarnings("unused")
    private void getPicFromAlbum() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        unityActivity.startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }

    @SuppressWarnings("unused")
    private int count = 0;
    /**
     * Id of the most recent session created by installApk, read by the session callback's
     * onFinished to recognise its own session.
     */
    int sessionId;

    /**
     * Ties the status PendingIntent in uninstallApk to the receiver registered there; both use
     * this same action string.
     */
    private static final String ACTION_UNINSTALL_STATUS = "org.zendanex.droid.demo.UNINSTALL_STATUS";

    //卸载
    public void uninstallApk(final String packageName, final String callBack) {
        Intent intent = new Intent(ACTION_UNINSTALL_STATUS);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(unityActivity, 0, intent, 0);
        PackageManager pm = unityActivity.getPackageManager();
        PackageInstaller packageInstaller = pm.getPackageInstaller();
        // Uninstall runs asynchronously: the toast and Unity callback fire once the status says
        // the package is removed, and not when the user declines or removal fails.
        unityActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits every broadcast with this action, so a status for another
                // package, such as a second uninstall still running, is skipped and this receiver
                // stays registered.
                if (!packageName.equals(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME))) {
                    return;
                }
                // A missing status reads as failure, which unregisters the receiver without
                // notifying Unity.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The system asks the user to confirm; the final status follows.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    Toast.makeText(unityActivity, "卸载完成", Toast.LENGTH_LONG).show();
                    callUnity(callBack, packageName);
                }
                // Reached on success and on every failure status, so each call's receiver is
                // removed once its final status arrives; the confirmation branch returns earlier
                // so it keeps listening.
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(ACTION_UNINSTALL_STATUS));
        // The result is later broadcast through pendingIntent, which carries
        // ACTION_UNINSTALL_STATUS; registering the receiver before this call means the broadcast
        // has a receiver waiting for it.
        packageInstaller.uninstall(packageName, pendingIntent.getIntentSender());
    }

    //跳转应用
    public void startAPP(String appPackageName) {
        try {
            // Any exception from looking up the launch intent or starting it, including a package
            // that has no launch intent, ends in the "not installed" toast.
            Intent intent = unityActivity.getPackageManager().getLaunchIntentForPackage(appPackageName);
            unityActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(unityActivity, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    byte[] buffer = new byte[65536];
    InputStream inputStream;
    OutputStream outputStream;
    PackageInstaller.Session session = null;
    PackageInstaller.SessionParams sessionParams;



    //安装
    public void installApk(final String apkFilePath, final String callBack) {
        byte[] buffer = new byte[65536];
        PackageInstaller.Session session = null;
        System.out.println("onCreate====installApk====>" + apkFilePath);
        File apkFile = new File(apkFilePath);
        // File.length() reports 0 for a missing file; in that case the FileInputStream below
        // throws before anything is written.
        long apkFileLength = apkFile.length();
        PackageManager pm = unityActivity.getPackageManager();
        final PackageInstaller packageInstaller = pm.getPackageInstaller();
        // The callback reacts only to the session this call creates, then unregisters itself.
        packageInstaller.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
                System.out.println("registerSessionCallback====onCreated====>");
            }

            @Override
            public void onBadgingChanged(int sessionId) {
                System.out.println("registerSessionCallback====onBadgingChanged====>");
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
                System.out.println("registerSessionCallback====onActiveChanged====>");
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
                System.out.println("registerSessionCallback====onProgressChanged====>" + progress);
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                // Compares against the field assigned from createSession, so a finish for another
                // session leaves this callback registered.
                if (sessionId != InstallApk.this.sessionId) {
                    return;
                }
                // Success and failure both call back with the same name and APK path; only the
                // toast text differs.
                if (success) {
                    Toast.makeText(unityActivity, "安装完成", Toast.LENGTH_LONG).show();
                    callUnity(callBack, apkFilePath);
                }else
                {
                    Toast.makeText(unityActivity, "安装失败", Toast.LENGTH_LONG).show();
                    callUnity(callBack, apkFilePath);
                }
                // Unregistering after the matching finish keeps later installs from reaching this
                // callback with an old callBack and path.
                packageInstaller.unregisterSessionCallback(this);
            }
        });
        try {
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Storing the id in the field is what lets onFinished above match this session.
            sessionId = packageInstaller.createSession(sessionParams);
            session = packageInstaller.openSession(sessionId);
            InputStream inputStream = new FileInputStream(apkFile);
            // The last path segment names the entry inside the session; for example,
            // "/sdcard/Download/game.apk" gives "game.apk".
            String[] apkFileStrs = apkFilePath.split("/");
            // Passing the full length lets the installer preallocate disk space; offset 0 writes
            // from the start of the entry.
            OutputStream outputStream = session.openWrite(apkFileStrs[apkFileStrs.length - 1], 0, apkFileLength);
            int count;
            long written = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                written += count;
                // With the 65536-byte buffer, a 131072-byte APK takes two reads, which report
                // progress 0.5 and then 1.0.
                float progress = (float) written / apkFileLength;
                session.setStagingProgress(progress);
            }
            // fsync makes the written bytes durable before commit, and the streams are closed
            // first because a session must have no open streams when it commits.
            session.fsync(outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            Intent intent = new Intent();
            // The commit status goes to an empty intent that no receiver here listens for, so the
            // result reaches Unity only through onFinished.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(unityActivity.getBaseContext(), 0, intent, 0);
            session.commit(pendingIntent.getIntentSender());
            // Committed: the install goes on without this handle, so finally must not abandon it.
            session.close();
            session = null;
        } catch (Exception e) {
            e.printStackTrace();
            // With no session, no abandon reaches the callback above, so the failure is told here.
            if (session == null) {
                Toast.makeText(unityActivity, "安装失败", Toast.LENGTH_LONG).show();
                callUnity(callBack, apkFilePath);
            }
        } finally {
            if (session != null) {
                session.abandon();
            }
        }

    }

    //进入WiFi设置
    public void goToAPPWIFI() {
        unityActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }


    //进入APP设置
    public void goToAppSetting() {
        // Defaults to the details page of this app.
        goToAppSetting(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }


    public void goToAppSetting(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // A "package:" URI carrying this app's own package name selects that app's page for
        // whatever action is passed in.
        Uri uri = Uri.fromParts("package", unityActivity.getPackageName(), null);
        intent.setData(uri);
        // Request code 123 marks the return in the activity's onActivityResult.
        unityActivity.startActivityForResult(intent, 123);
    }


    public void callUnity(String functionName, String args) {

        // Joins the callback name and argument with "|": callUnity("OnDone", "/sdcard/a.apk")
        // sends "OnDone|/sdcard/a.apk" to method AndroidCallBack on object AndroidLib.
        UnityPlayer.UnitySendMessage("AndroidLib", "AndroidCallBack", functionName + "|" + args);
    }




}
