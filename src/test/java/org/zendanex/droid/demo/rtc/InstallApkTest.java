/*
 * Tests the Unity-facing install helper under Robolectric, using one UnityActivity per test:
 * install, uninstall, app launch, settings screens and the SDK init callbacks. Each test calls an
 * InstallApk method, runs the main looper where results arrive asynchronously, then checks the
 * latest toast and the messages recorded for Unity through unityMessages(). Uninstall results are
 * delivered by firing the status receiver that the shadow PackageInstaller recorded. This
 * simulates the system reporting back.
 */
package org.zendanex.droid.demo.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zendanex.droid.demo.UnityActivityTest.unityMessages;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.zendanex.droid.demo.RecordingListener;
import org.zendanex.droid.demo.UnityActivity;

@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {

    /**
     * JUnit makes a new test-class instance for each test method, so every test gets a freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();

    @Test
    public void installCommitsTheApkAndTellsUnity() throws Exception {
        // Empty: Robolectric's session cannot take setStagingProgress, which each written block calls.
        File apk = File.createTempFile("game", ".apk");

        InstallApk.instance(activity).installApk(apk.getPath(), "onInstalled");
        // Install results are posted to the main looper, so it must be idled before the toast and
        // Unity messages exist.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the commit's success is reported: the committed session is not abandoned.
        assertEquals("安装完成", ShadowToast.getTextOfLatestToast());
        // The message to Unity is the callback name, a '|', then the APK path.
        assertEquals(Collections.singletonList("UnitySendMessage AndroidLib AndroidCallBack onInstalled|" + apk.getPath()),
                unityMessages());
    }

    @Test
    public void installOfAMissingFileFails() {
        InstallApk.instance(activity).installApk("/no/such/file.apk", "onInstalled");
        shadowOf(Looper.getMainLooper()).idle();

        // A failed install still sends Unity the same message shape as a successful one, so only
        // the toast tells the two outcomes apart here.
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("UnitySendMessage AndroidLib AndroidCallBack onInstalled|/no/such/file.apk"),
                unityMessages());
    }

    @Test
    public void uninstallTellsUnityOnlyOnceThePackageIsRemoved() throws Exception {
        InstallApk.instance(activity).uninstallApk("com.example.game", "onRemoved");
        // An aborted status must produce no toast.
        uninstallStatus(PackageInstaller.STATUS_FAILURE_ABORTED);
        assertNull(ShadowToast.getTextOfLatestToast());

        InstallApk.instance(activity).uninstallApk("com.example.game", "onRemoved");
        // Neither the aborted result nor the new request has told Unity anything yet.
        assertTrue(unityMessages().isEmpty());
        uninstallStatus(PackageInstaller.STATUS_SUCCESS);

        // The status is delivered to the receiver of the second request, since uninstallStatus
        // takes the last one recorded for the package.
        assertEquals("卸载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("UnitySendMessage AndroidLib AndroidCallBack onRemoved|com.example.game"),
                unityMessages());
    }

    private void uninstallStatus(int status) throws Exception {
        // Fires the recorded receiver with the package name and status extras, as the system would
        // after an uninstall.
        shadowOf(activity.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver("com.example.game")
                .sendIntent(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "com.example.game")
                        .putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAppLaunchesAnInstalledPackageOrToasts() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        // Without this resolve entry the package manager finds no launcher activity for the
        // package, and startAPP falls back to its toast.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);

        InstallApk.instance(activity).startAPP("com.example.game");
        assertEquals("com.example.game.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        InstallApk.instance(activity).startAPP("com.example.absent");
        // No resolve info was registered for this package, so launching it ends in the
        // not-installed toast.
        assertEquals("没有安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPagesOpen() {
        InstallApk.instance(activity).goToAPPWIFI();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        InstallApk.instance(activity).goToAppSetting();
        // The no-argument overload starts the app-details screen for this app with
        // startActivityForResult and request code 123.
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), details.intent.getDataString());
        assertEquals(123, details.requestCode);

        // The overload with an action opens that settings screen instead, also for a result.
        InstallApk.instance(activity).goToAppSetting(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void sdkInitAnswersAndTestAddGives160() {
        RecordingListener listener = new RecordingListener();
        unitytojava.instance(activity).initSDK(listener);
        TouPing.instance(activity).initSDK(listener);

        String initOk = "OnSDKInited {\"action\":\"init\",\"data\":\"initOK\"}";
        // Both singletons answer initSDK with the same init-OK JSON through the listener's
        // OnSDKInited.
        assertEquals(Arrays.asList(initOk, initOk), listener.calls);
        assertEquals(160, unitytojava.instance(activity).testAdd());
    }
}
