/*
 * Implements a WebRTC VideoSink that lazily starts a VideoTread worker at maximum thread priority.
 * The worker is started on the first frame whose rotated width is above zero and is configured
 * from this object's public fields. At that moment it sends a "changeResolution" message with the
 * peer id and the rotated width and height to TouPing's listener. Every frame after that goes to
 * the worker, and isUpdate is set on every call.
 */
package org.zendanex.droid.demo;

import org.json.JSONObject;
import org.zendanex.droid.demo.rtc.TouPing;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * peerID, isBlack and textureID must be set before the first usable frame, because they are copied
 * into the worker only once.
 */
public  class CastScreenThread implements VideoSink {
    public int textureID;
     public  boolean isBlack;
    public boolean isUpdate;
    public  String peerID;
    public  VideoTread _VideoTread;
    @Override
    public void onFrame(VideoFrame videoFrame) {
        if(_VideoTread == null && videoFrame != null && videoFrame.getRotatedWidth() > 0) {
            _VideoTread = new VideoTread();
            _VideoTread.peerID = peerID;
            _VideoTread.isRGBA = true;
            _VideoTread.isBlack = isBlack;
            _VideoTread.textureID = textureID;
            // The first frame is delivered here before init and start, and again at the end of
            // this call.
            _VideoTread.onFrame(videoFrame);
            _VideoTread.init();
            _VideoTread.setPriority(Thread.MAX_PRIORITY);
            _VideoTread.start();

            JSONObject JS = new JSONObject();
            try {
                JSONObject JS2 = new JSONObject();
                JS2.put("peerID", peerID);
                JS2.put("w", videoFrame.getRotatedWidth());
                JS2.put("h", videoFrame.getRotatedHeight());
                JS.put("action", "changeResolution");
                JS.put("data", JS2);
            }
            catch (Exception e) {
                System.out.println("changeUnityResolution:"+e);
            }
            // When no listener is set, the resolution message is skipped.
            if(TouPing.mCallbackListener != null) {
                TouPing.mCallbackListener.OnListener(JS.toString());
            }
        }
        if(_VideoTread != null) {
            _VideoTread.onFrame(videoFrame);
        }
        isUpdate = true;
    }
    long fpsTime;


    int count;
}
