package com.serenegiant.usb;

/**
 * Stand-in for the UVC camera driver's button callback (the camera's still-image button).
 */
public interface IButtonCallback {
    void onButton(int button, int state);
}
