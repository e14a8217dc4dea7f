/*
 * Converts one peer's WebRTC frames into RGB pixel buffers on its own thread. It publishes them
 * through TexSubImageThread's static byteMap and jsonMap, keyed by textureID. The sender must call
 * onFrame, then init, then start. run polls at fps and converts the newest frame with yuvToRGB.
 * When isClose is set, run removes this peer's map entries and releases the held frame. Size
 * changes are reported as JSON actions to the registered listeners.
 */
package org.zendanex.droid.demo;

import com.libyuv.util.YuvUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class VideoTread extends Thread {
    public int textureID;
    public ByteBuffer bytebuffer;
    /**
     * Set from outside to end run. It is volatile, so the polling loop sees the change without
     * taking the lock.
     */
    public volatile boolean isClose;
    /**
     * Picks the conversion in yuvToRGB: true fills rgbaData and false fills rgbData, and that
     * buffer is what byteMap receives.
     */
    public boolean isRGBA=false;
    public boolean isBlack = false;
    /**
     * The sleep is 1000 / fps ms in integer division, so 30 gives 33 ms. A value of 0 throws
     * ArithmeticException, which the loop does not catch.
     */
    public int fps=30;
    private volatile boolean isUpdate;
    public boolean canDraw;
    private ByteBuffer rgbData;
    private ByteBuffer i420Data;
    private ByteBuffer rgbaData;
    private int outputFrameSize;
    /**
     * Size of the buffers now allocated. yuvToRGB compares each frame's rotated size against it to
     * decide on reallocation.
     */
    private int widthv;
    private int heightv;
    private boolean isInit = false;
    public String peerID;
    public VideoFrame mframe;
    @Override
    public void run() {
        // Wakes every 1000 / fps ms. Frames that arrive between wakes overwrite mframe, so only the
        // newest one is converted.
        while (true) {
            try {
                if (isUpdate && !isClose) {
                    // Cleared first, so a frame that arrives during the conversion is converted next.
                    isUpdate = false;
                    yuvToRGB();
                }
                if (isClose==true){
                    // Only this peer's entries are removed, so a reader of the maps stops finding
                    // its buffer and size.
                    if (TexSubImageThread.byteMap.containsKey(textureID)){
                        TexSubImageThread.byteMap.remove(textureID);
                        TexSubImageThread.jsonMap.remove(textureID);
                    }
                    // Takes the same lock as onFrame and yuvToRGB, so the frame is not released
                    // while a conversion is reading it.
                    synchronized (this) {
                        if (mframe != null) {
                            mframe.release();
                        }
                        mframe = null;
                    }
                    break;
                }
                Thread.sleep(1000 / fps);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Synchronized with yuvToRGB, so mframe is never swapped during a conversion. The sender
     * blocks while a conversion runs.
     */
    public synchronized void onFrame(VideoFrame frame) {
        // Keeps its own reference until the next frame or the close: the sender may release the
        // frame once onFrame returns.
        frame.retain();
        if (mframe != null) {
            mframe.release();
        }
        mframe = frame;
        isUpdate=true;
    }
    long fpsTime;
    int count;
    /**
     * Needs init to have allocated the buffers. canDraw becomes true once the first frame has been
     * written.
     */
    public synchronized void yuvToRGB() {
        if (mframe != null) {
            if (mframe.getBuffer() != null) {
                if(TexSubImageThread.byteMap.containsKey(textureID)){
                }
                VideoFrame.I420Buffer i420Buffer = mframe.getBuffer().toI420();
                int w = mframe.getRotatedWidth();
                int h = mframe.getRotatedHeight();
                // The rotated size is compared, so a turn from 640x480 to 480x640 also reallocates
                // and reports. init takes its size from the first frame, so that frame sends no
                // changeResolution.
                if (w != widthv || h != heightv) {
                    widthv = w;
                    heightv = h;
                    rgbData = ByteBuffer.allocateDirect(widthv * heightv * 3);
                    // Chroma sizes round up, so 641x481 needs 308321 + 2 * 321 * 241 = 463043
                    // bytes.
                    i420Data = ByteBuffer.allocateDirect(widthv * heightv + 2 * ((widthv + 1) / 2) * ((heightv + 1) / 2));
                    rgbaData = ByteBuffer.allocateDirect(widthv * heightv * 4);
                    outputFrameSize = widthv * heightv * 3 / 2;

                    changeUnityResolution();
                }
                if (i420Buffer.getDataY() != null) {
                    if (i420Buffer.getDataY().limit() > 0) {
                        ByteBuffer dataY = i420Buffer.getDataY();
                        // The names are crossed: dataV holds the U plane and dataU the V plane.
                        // The RGB24 call therefore gets V second and U third, the same order the
                        // RGBA call gets from its sliced planes.
                        ByteBuffer dataV = i420Buffer.getDataU();
                        ByteBuffer dataU = i420Buffer.getDataV();
                         // The planes are first packed contiguously into i420Data and then sliced.
                         // For 640x480: U starts at 307200, V at 384000, and the end is 460800,
                         // which is the buffer size.
                         if (isRGBA) {
                                YuvHelper.I420Copy(i420Buffer.getDataY(), i420Buffer.getStrideY(), i420Buffer.getDataU(), i420Buffer.getStrideU(), i420Buffer.getDataV(), i420Buffer.getStrideV(), i420Data, w, h);
                                int chromaHeight = (h + 1) / 2;
                                int strideUV = (w + 1) / 2;
                                int yPos = 0;
                                int uPos = yPos + w * h;
                                int vPos = uPos + strideUV * chromaHeight;
                                i420Data.position(yPos);
                                i420Data.limit(uPos);
                                dataY = i420Data.slice();
                                i420Data.position(uPos);
                                i420Data.limit(vPos);
                                dataU = i420Data.slice();
                                i420Data.position(vPos);
                                i420Data.limit(vPos + strideUV * chromaHeight);
                                dataV = i420Data.slice();
                                // Leaves i420Data at position 0 with its full limit, which is the
                                // state I420Copy gets on the next frame. The slices keep their own
                                // bounds.
                                i420Data.clear();
                                int colorMode=1;
                                 if (isBlack){
                                     colorMode=3;
                                 }
                                YuvUtil.yuvI420ToARGB4444(dataY, dataV, dataU, w, h, 0, rgbaData,colorMode);
                                // The same buffer object is stored for every frame. Readers of
                                // byteMap see its contents change in place at the next conversion,
                                // and it is replaced only after a resize.
                                TexSubImageThread.byteMap.put(textureID, rgbaData);
                            } else {
                                YuvUtil.yuvI420ToRGB24(dataY, dataU, dataV, w, h, rgbData);
                            TexSubImageThread.byteMap.put(textureID, rgbData);
                        }
                        try {
                            JSONObject jb = new JSONObject();
                            jb.put("w", widthv);
                            jb.put("h", heightv);
                            // Paired with the byteMap entry, so a reader knows the pixel
                            // dimensions of the buffer.
                            TexSubImageThread.jsonMap.put(textureID, jb);
                        }catch (Exception e){
                            System.out.println("changeUnityResolution:"+e);

                        }

                        i420Buffer.release();
                        canDraw = true;
                    }

                }
            }
        }
    }

    /**
     * Must follow a first onFrame, since it reads the size from mframe. It sizes the buffers the
     * same way yuvToRGB does and then announces the video.
     */
    public void init() {
        widthv = mframe.getRotatedWidth();
        heightv = mframe.getRotatedHeight();
        // For 640x480 this gives rgbData 921600 bytes and rgbaData 1228800 bytes.
        rgbData = ByteBuffer.allocateDirect(widthv * heightv * 3);
        i420Data = ByteBuffer.allocateDirect(widthv * heightv + 2 * ((widthv + 1) / 2) * ((heightv + 1) / 2));
        rgbaData = ByteBuffer.allocateDirect(widthv * heightv * 4);
        outputFrameSize = widthv * heightv * 3 / 2;

        addVideo();

        System.out.println("新用户VideoThread： "+"ThreadInit");
    }

    public void addVideo() {
        // isInit is set even when no listener is registered, so addVideo goes out at most once per
        // thread and is never retried.
        if (!isInit) {
            JSONObject JS = new JSONObject();
            try {
                JSONObject JS2 = new JSONObject();
                JS2.put("peerID",peerID);
                JS2.put("w",widthv);
                JS2.put("h",heightv);
                JS.put("action","addVideo");
                JS.put("data",JS2);
            }catch (Exception e){
                System.out.println("changeUnityResolution:"+e);

            }
            if (unitytojava.mCallbackListener!=null) {
                unitytojava.mCallbackListener.OnListener(JS.toString());
            }
            isInit = true;
            System.out.println("新用户VideoThread： "+"addVideo");
        }
    }

    public void changeUnityResolution() {
        JSONObject JS = new JSONObject();
        try {
            JSONObject JS2 = new JSONObject();
            JS2.put("peerID",peerID);
            JS2.put("w",widthv);
            JS2.put("h",heightv);
            JS.put("action","changeResolution");
            JS.put("data",JS2);
        }catch (Exception e){
            System.out.println("changeUnityResolution:"+e);

        }
        // Sent to both listeners, each only if registered. addVideo, by contrast, goes only to
        // unitytojava.
        if (TouPing.mCallbackListener!=null) {
            TouPing.mCallbackListener.OnListener(JS.toString());
        }
        if (unitytojava.mCallbackListener!=null) {
            unitytojava.mCallbackListener.OnListener(JS.toString());
        }
        System.out.println("新用户VideoThread： "+"ChangeVideo");
    }
}
