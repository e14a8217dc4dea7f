package org.zendanex.droid.demo.rtc;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class RtcTool {




    private static Activity unityActivity;
    private static RtcTool _instance;

    /**
     * The instance is created once and reused, but each call overwrites the stored activity.
     */
    public static RtcTool instance(Activity act)
    {
        unityActivity = act;
        if (null == _instance) {
            _instance = new RtcTool();
        }
        return _instance;
    }

    private static final int ALBUM_REQUEST_CODE = 1;        //从本地相册获取图片的requestCode
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 3;         //裁剪照片的requestCode

    /**
     * The result returns to the activity's onActivityResult under ALBUM_REQUEST_CODE, which is 1.
     */
    private void getPicFromAlbum()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        unityActivity.startActivityForResult(photoPickerIntent, ALBUM_REQUEST_CODE);
    }
}
