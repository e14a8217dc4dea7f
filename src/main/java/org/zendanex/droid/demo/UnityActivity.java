/*
 * Hosts the Unity player and prepares the native side before anything else runs. onCreate requests
 * runtime permissions, loads three native libraries, sets debug logging and initializes
 * ZendanexClient and PlayerManager with the application context. startPhoto opens a picker under
 * request code 111. onActivityResult turns a successful pick into a file path with parseUri and
 * sends that path to Unity with UnitySendMessage. Other request codes are only logged, and for
 * code 1 the superclass handler is skipped.
 */
package org.zendanex.droid.demo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.zendanex.droid.Logger;
import org.zendanex.droid.ZendanexClient;

public class UnityActivity extends UnityPlayerActivity {
    private static final String TAG = "UnityActivity";
    /**
     * Same value as ALBUM_REQUEST_CODE, so a result under code 1 goes through both the album case
     * and the settings branch in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态权限申请
        ActivityCompat.requestPermissions(UnityActivity.this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                ALBUM_REQUEST_CODE);
        // requestPermissions does not wait for the user's answer, so these libraries load whether
        // or not any permission is granted.
        System.loadLibrary("ivchat-lib");
        System.loadLibrary("NativeCameraPlugin");
        System.loadLibrary("yuvutil");
        // Level and handler are set before this class makes its first Logger.d call, so that call
        // is already covered by them.
        Logger.setLogLevel(Logger.LogLevel.LOG_DEBUG);
        Logger.setDefaultHandler();
        ZendanexClient.initialize(getApplicationContext());
        Logger.d(TAG, "onCreate===nativeInitStrat");
        PlayerManager.getManager().init(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Opens a picker for the given MIME type. The pick comes back under request code 111, and
     * onActivityResult forwards the chosen path to Unity.
     */
    public void startPhoto(String mimeType) {
        Logger.d("unity", "打开相册");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(mimeType);
        startActivityForResult(intent,111);
    }

    //解析Uri得到图片路径
    public String parseUri(Intent data) {
        String path = null;
        //解析uri地址
        Uri uri = data.getData();
        ContentResolver resolver = getContentResolver();
        // Reads the file-system path column from the content provider. getColumnIndex gives -1
        // when the provider lacks the column.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // Without a cursor the URI's own path component is returned, so for a file URI the
            // path comes from the URI itself.
            path = uri.getPath();
        } else {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // no row or no DATA column: there is no path
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                }
            } finally {
                // In finally, so the cursor is closed even when reading the row throws.
                cursor.close();
            }
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                     Uri uri = data.getData();
                     Logger.d(TAG, "图片地址" + uri);
                }
                break;
                case CROP_REQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle!=null){
                        Logger.d(TAG,"截完图之后");
                    }
                    break;
            default:
                break;
        }
        // Code 1 stands for both REQUEST_CODE_SETTING and ALBUM_REQUEST_CODE, so the superclass
        // never sees it. Every other code, including 111, reaches super before the Unity
        // forwarding below.
        if (requestCode == REQUEST_CODE_SETTING) {
            Logger.d(TAG, "request config done");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Only a successful pick under code 111 with a path reaches Unity. The path goes to the
        // "message" method of the "Main Camera" object.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 111://相册返回
                    Logger.d("unity","相册返回");
                    String path = parseUri(data);
                    if (path != null) {
                        UnityPlayer.UnitySendMessage("Main Camera", "message", path);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从相册中获取图片
     */
    private void getPicFromAlbum() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }
}
