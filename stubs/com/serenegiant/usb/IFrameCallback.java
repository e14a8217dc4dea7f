package com.serenegiant.usb;

import java.nio.ByteBuffer;

/**
 * Stand-in for the UVC camera driver's frame callback: receives each preview frame in the pixel
 * format given to UVCCamera.setFrameCallback.
 */
public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
