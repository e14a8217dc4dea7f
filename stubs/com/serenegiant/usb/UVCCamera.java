package com.serenegiant.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Stand-in for the UVC camera driver's camera (a native library, not served; the camera is a
 * device). It opens the granted device's connection, keeps the preview settings, and startPreview
 * hands the frame callback one blank frame of the preview size in the asked pixel format.
 */
public class UVCCamera {
    private final int mMaxWidth, mMaxHeight;
    private int mPreviewWidth, mPreviewHeight;
    private UsbDeviceConnection mConnection;
    private Surface mPreviewDisplay;
    private IFrameCallback mFrameCallback;
    private int mPixelFormat;
    private IStatusCallback mStatusCallback;
    private IButtonCallback mButtonCallback;

    /** width and height: the largest preview size this camera gives. */
    public UVCCamera(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
    }

    /** 0 when the device's connection opens, -1 otherwise. */
    public int open(USBMonitor.UsbControlBlock ctrlBlock) {
        mConnection = ctrlBlock.mUsbManager.openDevice(ctrlBlock.mDevice);
        return mConnection != null ? 0 : -1;
    }

    /** frameFormat: 0 YUYV, 1 MJPEG. Throws IllegalArgumentException for a size it can't give. */
    public void setPreviewSize(int width, int height, int frameFormat) {
        if (width <= 0 || height <= 0 || width > mMaxWidth || height > mMaxHeight) {
            throw new IllegalArgumentException("unsupported preview size " + width + "x" + height);
        }
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setPreviewDisplay(Surface surface) {
        mPreviewDisplay = surface;
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        mFrameCallback = callback;
        mPixelFormat = pixelFormat;
    }

    public void startPreview() {
        if (mConnection == null || mFrameCallback == null || mPreviewWidth == 0) return;
        int pixels = mPreviewWidth * mPreviewHeight;
        int size;
        switch (mPixelFormat) {
            case 3: size = pixels * 4; break; // RGBX
            case 4: // YUV420SP
            case 5: size = pixels * 3 / 2; break; // NV21
            default: size = pixels * 2; // YUYV, RGB565
        }
        mFrameCallback.onFrame(ByteBuffer.allocateDirect(size));
    }

    public void setStatusCallback(IStatusCallback callback) {
        mStatusCallback = callback;
    }

    public void setButtonCallback(IButtonCallback callback) {
        mButtonCallback = callback;
    }

    public void close() {
        if (mConnection != null) {
            mConnection.close();
            mConnection = null;
        }
        mFrameCallback = null;
        mPreviewDisplay = null;
    }

    public void destroy() {
        close();
        mStatusCallback = null;
        mButtonCallback = null;
    }
}
