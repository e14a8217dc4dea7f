/*
 * Checks UnityActivity under Robolectric: start-up permission requests and init logging,
 * forwarding of picked photo paths to Unity, logging of album and crop results, and the byte count
 * VideoFrameListener prints. Messages for Unity are read back from log entries under the
 * "UnityPlayer" tag, so each test sees them as an ordered list. Each test builds its own activity
 * with setup(), which runs the lifecycle through resume before any assertion. Content results are
 * delivered through the activity shadow, and the main looper is idled so posted work runs before
 * the checks.
 */
package org.zendanex.droid.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    /** What UnitySendMessage was given, in order. */
    public static List<String> unityMessages() {
        // Keeps the log order and drops the level and tag, so a test can compare the full sequence
        // with equals; any extra or missing send then fails the comparison.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void startAsksPermissionsLoadsLibrariesAndSetsUpTheMediaStack() {
        // setup() drives create, start and resume, so the permission request made during creation
        // is already recorded on the shadow.
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();

        // Only the last request is inspected, so both CAMERA and RECORD_AUDIO must be asked for in
        // one call with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Logger writes at debug level once onCreate has set it up
        assertTrue(ShadowLog.getLogsForTag("UnityActivity").stream()
                .anyMatch(item -> item.msg.equals("onCreate===nativeInitStrat")));
    }

    /** A content cursor with the one DATA column that parseUri reads. */
    private static class DataCursor extends BaseCursor {
        /**
         * Returned for every getString call, whatever the column index.
         */
        private final String path;

        DataCursor(String path) {
            this.path = path;
        }

        /**
         * Always reports a row, so the lookup always proceeds to read a column.
         */
        @Override public boolean moveToFirst() { return true; }
        /**
         * DATA maps to index 0; any other name gives -1, as a real cursor does for a missing
         * column.
         */
        @Override public int getColumnIndex(String columnName) { return MediaStore.Images.Media.DATA.equals(columnName) ? 0 : -1; }
        @Override public String getString(int columnIndex) { return path; }
        @Override public void close() { }
    }

    /** A photo provider without the DATA path: image 8 has only an _id, any other has no row. */
    public static class NoPathProvider extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only image 8 gets a row; any other id, such as 9, gets an empty cursor with the
            // requested projection.
            boolean row = uri.getLastPathSegment().equals("8");
            // With a row, the cursor has only the _id column, so a lookup of DATA on it finds no
            // column.
            MatrixCursor cursor = new MatrixCursor(row ? new String[]{"_id"} : projection);
            if (row) cursor.addRow(new Object[]{8});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPhotoPathGoesToUnity() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Expected to launch ACTION_PICK for the given MIME type with request code 111, which the
        // later results must answer.
        activity.startPhoto("image/*");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(111, pick.requestCode);

        Uri known = Uri.parse("content://com.example.photos/images/7");
        // The resolver shadow returns this cursor only for this exact Uri, which gives the first
        // result a DATA path to report.
        shadowOf(activity.getContentResolver()).setCursor(known, new DataCursor("/sdcard/DCIM/a.jpg"));
        // A RESULT_OK pick of the known Uri should send /sdcard/DCIM/a.jpg to Unity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(known));
        // a Uri that the resolver has no row for gives its own path
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/b.png")));
        // a row without the DATA column, or no row at all, gives no path and sends nothing
        Robolectric.setupContentProvider(NoPathProvider.class, "com.example.nopath");
        // 8 covers a row without DATA and 9 covers no row at all; neither may add a message.
        for (String id : new String[]{"8", "9"}) {
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.example.nopath/images/" + id)));
        }
        // a cancelled pick sends nothing
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Runs anything the result handlers posted to the main thread before the messages are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two messages, in delivery order: the DATA path, then the file Uri's own path.
        assertEquals(Arrays.asList("UnitySendMessage Main Camera message /sdcard/DCIM/a.jpg",
                "UnitySendMessage Main Camera message /sdcard/b.png"), unityMessages());
    }

    @Test
    public void albumAndCropResultsAreLogged() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Uri picture = Uri.parse("content://media/external/images/media/9");
        // Request code 1 is the album case; the result carries the picture Uri, which is expected
        // to appear in a log line.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture));
        // Request code 3 is the crop case; its result carries only a "data" string extra.
        activity.startActivityForResult(new Intent("crop"), 3);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", "x"));

        List<String> logs = ShadowLog.getLogsForTag("UnityActivity").stream().map(item -> item.msg)
                .collect(java.util.stream.Collectors.toList());
        // The log lines are matched literally, so any change to their text breaks these checks.
        assertTrue(logs.contains("图片地址" + picture));
        assertTrue(logs.contains("request config done"));
        assertTrue(logs.contains("截完图之后"));
        // Neither album nor crop results may send anything to Unity.
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void frameListenerPrintsTheBitmapSize() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output; the finally block restores it so later tests print normally
        // even if onFrame throws.
        System.setOut(new PrintStream(printed));
        try {
            new VideoFrameListener().onFrame(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        } finally {
            System.setOut(out);
        }
        // A 4x2 ARGB_8888 bitmap holds 4 * 2 * 4 = 32 bytes, the count the listener is expected to
        // print.
        assertTrue(printed.toString().contains("bitmap==========>>32"));
    }
}
