/*
 * Receives rendered frames from WebRTC's EglRenderer as bitmaps and prints each bitmap's byte
 * count to standard output.
 */
package org.zendanex.droid.demo;

import android.graphics.Bitmap;

import org.webrtc.EglRenderer;

public class VideoFrameListener implements  EglRenderer.FrameListener{

    @Override
    public void onFrame(Bitmap bitmap) {
        System.out.println("当前刷新帧为："+" bitmap==========>>"+bitmap.getByteCount());
    }
}
