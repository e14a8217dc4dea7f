/*
 * Drives the plug-in from a text script inside Robolectric and prints a transcript. Each line is
 * split on tabs into object, method and arguments: target picks the object, find picks a public
 * method by name and argument count, convert parses the text into the parameter types, and the
 * call's result is printed. settle then lets queued work run and prints new UnityPlayer log lines,
 * so each call's output follows it.
 */
package org.zendanex.droid.demo;

import static org.robolectric.Shadows.shadowOf;
import static org.zendanex.droid.demo.rtc.DevicesTest.facing;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.zendanex.droid.demo.rtc.InstallApk;
import org.zendanex.droid.demo.rtc.RtcTool;
import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.demo.rtc.unitytojava;

/**
 * The start: plays Unity's part. It starts UnityActivity on a phone with a back and a front camera,
 * grants the permissions that the manifest asks for, then makes the calls of the file named by
 * -Dcalls (object TAB method TAB arguments, one a line, # for comments) as Unity's
 * AndroidJavaObject.Call does, and prints every return value, every listener callback and every
 * UnitySendMessage. Not part of the default test run (its name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Count of UnityPlayer log entries already printed, so each settle shows only new ones.
     */
    private int shownLogs;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        String[] permissions = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        CameraManager cameras = activity.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", facing(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(cameras).addCamera("1", facing(CameraCharacteristics.LENS_FACING_FRONT));
        // Without -Dcalls, examples/start.txt is read relative to the working directory.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "examples/start.txt")));
        for (String line : lines) {
            // Only a # in the first column marks a comment; an indented # line is run as a call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            // A line with just object and method gives no arguments.
            String[] args = Arrays.copyOfRange(parts, 2, parts.length);
            Object target = target(parts[0], activity);
            System.out.println("> " + parts[0] + "." + parts[1] + " " + String.join(" ", args));
            // The first public method with that name and count wins; overloads with equal counts
            // are not told apart by type.
            Method method = find(target.getClass(), parts[1], args.length);
            // An exception from the call propagates and ends the run.
            Object result = method.invoke(target, convert(method.getParameterTypes(), args));
            if (method.getReturnType() != void.class) {
                // Arrays print their elements instead of their identity.
                System.out.println("= " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
            }
            settle();
        }
    }

    /**
     * The four plug-in objects come from their instance methods with this activity; any other name
     * throws.
     */
    private static Object target(String name, Activity activity) {
        switch (name) {
            case "activity": return activity;
            case "unitytojava": return unitytojava.instance(activity);
            case "TouPing": return TouPing.instance(activity);
            case "InstallApk": return InstallApk.instance(activity);
            case "RtcTool": return RtcTool.instance(activity);
            default: throw new IllegalArgumentException("unknown object " + name);
        }
    }

    private static Method find(Class<?> type, String name, int count) {
        // getMethods includes inherited public methods, in no fixed order.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + count + " arguments");
    }

    private Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            // Values follow args index by index, so a listener parameter still takes its slot: the
            // script needs a placeholder there, whose text is ignored for a fresh
            // PrintingListener. Any type other than int, boolean and double, e.g. String, gets the
            // text unchanged.
            if (type == javaSDKCallbackListener.class) values[i] = new PrintingListener();
            else if (type == int.class) values[i] = Integer.parseInt(args[i]);
            else if (type == boolean.class) values[i] = Boolean.parseBoolean(args[i]);
            else if (type == double.class) values[i] = Double.parseDouble(args[i]);
            else values[i] = args[i];
        }
        return values;
    }

    /** Lets the main looper and the plug-in's worker threads run, then prints what Unity was sent. */
    private void settle() throws InterruptedException {
        // Five rounds of idling the main looper and sleeping 60 ms, about 0.3 s, let worker
        // threads finish and post back.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(60);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        for (; shownLogs < logs.size(); shownLogs++) {
            System.out.println("UnityPlayer." + logs.get(shownLogs).msg);
        }
    }

    private static class PrintingListener extends RecordingListener {
        /**
         * Prints each callback indented, in the order they arrive, instead of storing it.
         */
        @Override
        protected void record(String callback, String... values) {
            System.out.println("  " + callback + " " + String.join(" ", values));
        }
    }
}
