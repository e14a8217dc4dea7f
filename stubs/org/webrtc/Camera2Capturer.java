// Stand-in for WebRTC's org.webrtc.Camera2Capturer (the native WebRTC library is not served): no
// camera is opened; startCapture checks that CameraManager knows the camera and hands the observer
// one blank (black) I420 frame of the asked size, on the caller's thread.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Camera2Capturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;
    private final CameraManager cameraManager;
    private CapturerObserver capturerObserver;
    private boolean capturing;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
        boolean known;
        try {
            known = Arrays.asList(cameraManager.getCameraIdList()).contains(cameraName);
        } catch (CameraAccessException e) {
            known = false;
        }
        if (!known) {
            if (eventsHandler != null) {
                eventsHandler.onCameraError("Unknown camera: " + cameraName);
            }
            capturerObserver.onCapturerStarted(false);
            return;
        }
        capturing = true;
        capturerObserver.onCapturerStarted(true);
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        fill(buffer.getDataY(), (byte) 16);
        fill(buffer.getDataU(), (byte) 128);
        fill(buffer.getDataV(), (byte) 128);
        VideoFrame frame = new VideoFrame(buffer, 0, System.nanoTime());
        if (eventsHandler != null) {
            eventsHandler.onFirstFrameAvailable();
        }
        capturerObserver.onFrameCaptured(frame);
        frame.release();
    }

    private static void fill(ByteBuffer plane, byte value) {
        while (plane.hasRemaining()) {
            plane.put(value);
        }
    }

    @Override
    public void stopCapture() {
        if (capturing) {
            capturing = false;
            capturerObserver.onCapturerStopped();
            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
            }
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
