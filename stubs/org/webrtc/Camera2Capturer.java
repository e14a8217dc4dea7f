// Stand-in for WebRTC's org.webrtc.Camera2Capturer (the native WebRTC library is not served): no
// camera is opened; startCapture checks that CameraManager knows the camera, then a capture thread
// hands the observer a blank (black) I420 frame of the asked size at the asked rate until
// stopCapture.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Camera2Capturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraManager cameraManager;
    private CapturerObserver capturerObserver;
    private Thread captureThread;

    /**
     * The eventsHandler is ignored: unlike WebRTC's capturer, this stub never calls its camera
     * event callbacks.
     */
    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The surfaceTextureHelper is ignored, so frames arrive as CPU I420 buffers, unlike WebRTC's
     * capturer, which hands on texture frames from that helper.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /**
     * The start result is reported before this returns, unlike WebRTC, which opens the camera
     * asynchronously and reports later on its camera thread.
     */
    @Override
    public void startCapture(int width, int height, int framerate) {
        boolean known;
        try {
            known = Arrays.asList(cameraManager.getCameraIdList()).contains(cameraName);
        } catch (CameraAccessException e) {
            known = false;
        }
        if (!known) {
            capturerObserver.onCapturerStarted(false);
            return;
        }
        capturerObserver.onCapturerStarted(true);
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        fill(buffer.getDataY(), (byte) 16);
        fill(buffer.getDataU(), (byte) 128);
        fill(buffer.getDataV(), (byte) 128);
        captureThread = new Thread(() -> {
            try {
                while (!Thread.interrupted()) {
                    buffer.retain();
                    VideoFrame frame = new VideoFrame(buffer, 0, System.nanoTime());
                    capturerObserver.onFrameCaptured(frame);
                    frame.release();
                    Thread.sleep(1000 / Math.max(1, framerate));
                }
            } catch (InterruptedException e) {
                // stopCapture
            } finally {
                buffer.release();
            }
        }, "CameraCapture");
        captureThread.start();
    }

    private static void fill(ByteBuffer plane, byte value) {
        while (plane.hasRemaining()) {
            plane.put(value);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (captureThread != null) {
            captureThread.interrupt();
            captureThread.join();
            captureThread = null;
            capturerObserver.onCapturerStopped();
        }
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
