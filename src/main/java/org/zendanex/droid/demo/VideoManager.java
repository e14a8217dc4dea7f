/*
 * Acts as a WebRTC video sink for one peer. The first frame with a positive rotated width starts a
 * dedicated VideoTread and announces the peer in an addPeer JSON message. Every later frame goes
 * to that thread until it closes.
 */
package org.zendanex.droid.demo;

import org.json.JSONObject;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoManager implements VideoSink {
    public boolean isUpdate;
    public VideoTread _VideoTread;
    public String peerID;
    public boolean isClose;
    public int textureID;
    public String cID;
    /**
     * Static, so every VideoManager shares it and any peer's frame sets it.
     */
    public static boolean isHasFrame = true;

    public VideoManager() {
    }
    
    @Override
    public void onFrame(VideoFrame frame) {
        isHasFrame = true;
        if (_VideoTread==null&&frame!=null&&frame.getRotatedWidth()>0){
            _VideoTread = new VideoTread();
            _VideoTread.peerID = peerID;
            // Must come before init, which reads the size from the thread's held frame. The same
            // frame is handed over again below, and that second onFrame releases the first retain,
            // so one reference stays held.
            _VideoTread.onFrame(frame);
            _VideoTread.init();
            _VideoTread.setPriority(Thread.NORM_PRIORITY);
            _VideoTread.start();
            System.out.println("新用户VideoThread： "+"OpenThread");
            JSONObject info = new JSONObject();
            try {
                info.put("action", "addPeer");
                info.put("peerID", peerID);
                info.put("cID",cID);
            } catch (Exception e) {

            }
            if (unitytojava.mCallbackListener != null) {
                unitytojava.mCallbackListener.OnSDKInited(info.toString());
            }
        }
        if (_VideoTread!=null&&!_VideoTread.isClose){
            _VideoTread.onFrame(frame);
        }
        isUpdate = true;
    }
}
