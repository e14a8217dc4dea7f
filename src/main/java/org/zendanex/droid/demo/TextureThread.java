/*
 * Reads rendered GL textures back into memory and turns them into WebRTC video frames.
 * requestJavaRendering issues GLES30 calls, so it needs a current GL context on its thread; it may
 * first upload the latest camera frame into unitytojava.LTextureID, then reads texture eventID
 * back through a double-buffered pboManager. Frames whose id equals TouPing.toupinID go through
 * castPbo to the second worker, all others through roomPbo to the first. Each VideoTread worker,
 * started by run, converts the RGBA pixels to I420 and delivers a VideoFrame to a capturer
 * observer, handing off through its volatile isUpdate flag.
 */
package org.zendanex.droid.demo;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.libyuv.util.YuvUtil;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.zendanex.droid.demo.rtc.TouPing;
import org.zendanex.droid.demo.rtc.unitytojava;
import org.zendanex.droid.lib.UrlFactory;
import org.webrtc.JavaI420Buffer;
import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;

public class TextureThread extends  Thread {
    private boolean isLock;
    int eventId;
    /**
     * Static, so one pair of PBO managers is shared by every TextureThread instance; each is
     * created on its first readback.
     */
    public static pboManager roomPbo;
    public static pboManager castPbo;

    public native void nativeInit();

    public native void nativeRelease();
    VideoTread _VideoTread,_VideoTread2;
    @Override
    public void run() {

        nativeInit();
        _VideoTread = new VideoTread();
        _VideoTread.start();

        _VideoTread2 = new VideoTread();
        _VideoTread2.start();
        while (true) {
            try {
                // The loop only keeps the thread alive; with FPS 30 the integer division sleeps 33
                // ms per turn.
                Thread.sleep(1000 / UrlFactory.FPS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void requestJavaRendering(int texturePointer, int eventID) {

        if (!UrlFactory.isDefaultCam) {

            // Runs only in camera mode with a texture id assigned; the upload writes a full mWidth
            // by mHeight RGBA image at offset 0.
            if (unitytojava._instance != null && unitytojava._instance.isCamera && unitytojava.LTextureID != 0) {

                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, unitytojava.LTextureID);

                if (unitytojava.cameraByte == null) {
                    GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, UrlFactory.mWidth, UrlFactory.mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, IntBuffer.wrap(unitytojava._conversionScript.getOutputBuffer()));
                } else {

                    // Takes one queued frame per call; an empty queue leaves the texture with its
                    // previous contents.
                    byte[] frame = unitytojava.queueList.poll();
                    if (frame != null) {
                        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, UrlFactory.mWidth, UrlFactory.mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));
                    }


                }
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

                unitytojava.isUpdate = false;

            }

            eventId = eventID;

            // While a worker still has isUpdate true, this frame is skipped rather than queued.
            // That also keeps the PBO manager from refilling pixelsBuffer while the worker may be
            // reading it, since the buffer is handed over by reference.
            if (_VideoTread != null && !_VideoTread.isUpdate && TouPing.toupinID != eventId) {
                if(roomPbo == null) roomPbo = new pboManager();
                // The buffers are sized on the first call only. Later calls update mWidth and
                // mHeight but do not reallocate.
                roomPbo.initPBOs(UrlFactory.mWidth, UrlFactory.mHeight);
                roomPbo.readPixelsFromPBO(eventId);
                if(null != roomPbo.pixelsBuffer){
                    _VideoTread.sendTextureSize(roomPbo.mWidth, roomPbo.mHeight, roomPbo.pixelsBuffer, eventId);
                }
            }
            if (_VideoTread2 != null && !_VideoTread2.isUpdate && TouPing.toupinID == eventId) {
                if(castPbo ==null) castPbo = new pboManager();
                castPbo.initPBOs(UrlFactory.mWidthTou, UrlFactory.mHeightTou);
                castPbo.readPixelsFromPBO(eventId);
                if(null != castPbo.pixelsBuffer){
                    _VideoTread2.sendTextureSize(castPbo.mWidth, castPbo.mHeight, castPbo.pixelsBuffer, eventId);
                }

            }
        }
    }


    /**
     * Double-buffered readback: each call starts glReadPixels into pbos[index] and maps
     * pbos[nextIndex], which the previous call filled, so pixelsBuffer trails the texture by one
     * call, and on the first call the mapped buffer has never been read into.
     */
    public  class pboManager{
        public boolean isStart;
        int[] pbos;
        private int mWidth;
        private int mHeight;
        int PBO_COUNT = 2;              // Number of Pixel Buffer Objects
        int index = 0;                  // pbo index used for glReadPixels.
        int nextIndex = 1;              // pbo index used for reading pixel buffer data by glMapBuffer.
        public ByteBuffer pixelsBuffer;  // byte buffer to copy pixels from pbo to user memory
        int[] FBO = new int[1];             // FBO
        /**
         * Must run before readPixelsFromPBO, which uses pbos. Each buffer holds width*height*4
         * bytes, e.g. 3,686,400 for 1280x720; the releasePBO call does nothing the first time
         * because pbos is still null.
         */
        public void initPBOs(int w,int h) {
            mWidth = w;
            mHeight = h;
            if (!isStart) {
                releasePBO();
                pbos = new int[PBO_COUNT];

                // create the PBOs
                GLES30.glGenBuffers(PBO_COUNT, pbos, 0);

                // create PBOs with 4 bytes (RGBA8888) * width * height
                int size = mWidth * mHeight * 4;
                for (int i = 0; i < PBO_COUNT; ++i)
                {
                    GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbos[i]);
                    GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, size, null, GLES30.GL_STATIC_READ);
                }
                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

                isStart = true;
            }

        }
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void readPixelsFromPBO( int textureId)
        {

            // create an FBO And Bind
            GLES30.glGenFramebuffers(1, FBO, 0);
            // A new FBO is generated and deleted on every call, with texture textureId as its
            // only colour attachment.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, FBO[0]);

            // bind the texture to FBO

            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureId, 0);


            // set the target for the read
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbos[index]);

            // read pixels into the PBO

            GLES30.glReadPixels(0, 0, mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);

            // bind the other PBO for mapping
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbos[nextIndex]);

            // map pixels from PBO and copy them to pixelsBuffer, which the worker reads after the
            // unmap below
            ByteBuffer mapped = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, mWidth * mHeight * 4, GLES30.GL_MAP_READ_BIT);
            // A failed map leaves pixelsBuffer null, which makes requestJavaRendering skip
            // sendTextureSize for this frame.
            if (mapped == null) {
                pixelsBuffer = null;
            } else {
                // The data is copied because the mapped memory is invalid after glUnmapBuffer; the
                // direct buffer is reallocated only when the mapped size changes.
                if (pixelsBuffer == null || pixelsBuffer.capacity() != mapped.capacity()) {
                    pixelsBuffer = ByteBuffer.allocateDirect(mapped.capacity());
                }
                pixelsBuffer.clear();
                // flip leaves position 0 and limit at the copied byte count, ready for the worker
                // to read.
                pixelsBuffer.put(mapped).flip();
            }

            // unmap the PBO
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            // set the target
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            // set the target for FBO
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            // delete the FBO
            GLES30.glDeleteFramebuffers(1, FBO, 0);
            // switch the PBO for the next read
            index = (index + 1) % PBO_COUNT;
            // index and nextIndex swap between 0 and 1 on each call, so the buffer just read into
            // is the one mapped next time.
            nextIndex = (nextIndex + 1) % PBO_COUNT;

        }

        public void releasePBO() {
            if(null == pbos) return;
            // release the PBO
            GLES20.glDeleteBuffers(pbos.length, pbos, 0);
            if(pixelsBuffer != null){
                pixelsBuffer.clear();
                pixelsBuffer = null;
            }
        }

    }



    /**
     * Converts one RGBA frame at a time into a VideoFrame. sendTextureSize writes the size, pixels
     * and id before the volatile isUpdate, so run, once it sees isUpdate true, also sees those
     * writes; run clears isUpdate only after sendTexture returns.
     */
    public  class VideoTread extends Thread{
        int mWidth,mHeight;
        public volatile boolean isUpdate ;
        boolean isSend;
        ByteBuffer pixels,i420Bytes;
        int eventId;
        long fpsTime;
        int count;
        VideoFrame videoFrame;
        VideoFrame.Buffer frameBuffer  ;
        public void sendTextureSize(int w, int h,ByteBuffer pixels , int eventId) {
            mWidth = w;
            mHeight = h;
            this.pixels = pixels;
            this.eventId = eventId;
            isUpdate = true;
        }

        @Override
        public void run() {

            try {
                while (true) {

                    if (isUpdate) {
                        sendTexture();
                        isUpdate = false;
                    }
                    // Polls every 33 ms, so each worker delivers at most about 30 frames per
                    // second.
                    Thread.sleep(33);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
        }
        /**
         * Each call drops the previous I420 buffer, allocates a native one of width*height*3/2
         * bytes (460,800 for 640x480), fills it from srcByte with YuvUtil.yuvARGBMacToI420 and
         * wraps it. The native memory is freed by allocate's release callback, not here;
         * frameBuffer stays null if allocate rejects the size.
         */
        public void convertToI420( ByteBuffer srcByte) {
            if(frameBuffer != null){
                frameBuffer.release();
                frameBuffer = null;
            }
            if(i420Bytes != null){
                i420Bytes.clear();
                i420Bytes = null;
            }

            i420Bytes = JniCommon.nativeAllocateByteBuffer(mWidth * mHeight * 3 / 2);
            YuvUtil.yuvARGBMacToI420(srcByte, mWidth, mHeight,i420Bytes);

            frameBuffer = TextureThread.allocate( mWidth, mHeight,i420Bytes);

        }
        public  void sendTexture(){

            if (pixels != null) {
                final long startNs =  System.nanoTime();
                convertToI420(pixels);
                // Dropping the reference means a later sendTexture with no new sendTextureSize
                // does nothing.
                pixels.clear();
                pixels = null;

                // The previous frame is released before the next is built, so this worker holds at
                // most one VideoFrame.
                if(videoFrame != null){
                    videoFrame.release();
                    videoFrame = null;
                }


                if(frameBuffer != null)
                {
                    // videoFrame holds its own reference, released with videoFrame; convertToI420
                    // releases frameBuffer's.
                    frameBuffer.retain();
                    videoFrame = new VideoFrame(frameBuffer, 0, startNs);

                }
                // Room frames go to the room client's video source and cast frames to
                // PeerConnectionFactoryWrap.videoSource; if any link in either chain is null, the
                // frame is not delivered and isHasFrame keeps its value.
                if(TouPing.toupinID != eventId){
                    if (unitytojava._instance.mRoomClient != null && !unitytojava._instance.mRoomClient.mClosed) { // room exists and is open

                        if (unitytojava._instance.mRoomClient.getPeerConnectionUtils() != null && unitytojava._instance.mRoomClient.getPeerConnectionUtils().getVideoSource() != null && unitytojava._instance.mRoomClient.getPeerConnectionUtils().getVideoSource().getCapturerObserver() != null && videoFrame != null) {
                            unitytojava._instance.mRoomClient.getPeerConnectionUtils().getVideoSource().getCapturerObserver().onFrameCaptured(videoFrame);
                            VideoManager.isHasFrame = false;
                        }
                    }
                }else{
                    if (PeerConnectionFactoryWrap.videoSource != null && videoFrame != null) {
                        PeerConnectionFactoryWrap.videoSource.getCapturerObserver().onFrameCaptured(videoFrame);
                        VideoManager.isHasFrame = false;
                    }
                }

            }


        }
    }

    /**
     * Lays out one contiguous I420 buffer as Y (width*height bytes) followed by U and V
     * (strideUV*chromaHeight bytes each). For 640x480: uPos=307200, strideUV=320,
     * chromaHeight=240, vPos=384000, end 460800, matching the size convertToI420 allocates. The
     * release callback frees the whole native buffer once the wrapper's last reference is
     * released.
     */
    public static  JavaI420Buffer allocate(int width, int height, ByteBuffer buffer ) {
        int chromaHeight = (height + 1) / 2;
        int strideUV =  (width + 1) / 2;
        int yPos = 0;
        int uPos = yPos + width * height;
        int vPos = uPos + strideUV * chromaHeight;

        // Single allocation for all planes.
        // Only the Y plane is checked here. A buffer too short for U or V makes limit() below
        // throw IllegalArgumentException.
        if (uPos < 0 || buffer.capacity() < uPos) {
            return null;
        }
        // Each plane is sliced between position and limit; afterwards the buffer's own position
        // and limit are left on the V plane's range.
        buffer.position(yPos);
        buffer.limit(uPos);
        ByteBuffer dataY =  buffer.slice();
        buffer.position(uPos);
        buffer.limit(vPos);
        ByteBuffer  dataU = buffer.slice();
        buffer.position(vPos);
        buffer.limit(vPos + strideUV * chromaHeight);
        ByteBuffer   dataV = buffer.slice();

        return JavaI420Buffer.wrap(width, height, dataY.slice(),	width , dataU.slice(), strideUV, dataV.slice(),	strideUV, () -> {
                    JniCommon.nativeFreeByteBuffer(buffer);
                });
    }

}
