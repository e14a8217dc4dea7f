package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the UVC camera driver's USB monitor (a native library, not served). It asks the
 * system's UsbManager whether a device may be used and reports the answer to its listener.
 */
public class USBMonitor {
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onDettach(UsbDevice device);
        void onCancel(UsbDevice device);
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
    }

    /**
     * Connects at once when the UsbManager has granted the device; otherwise the listener gets
     * onCancel.
     */
    public void requestPermission(UsbDevice device) {
        if (device != null && mUsbManager.hasPermission(device)) {
            mListener.onConnect(device, new UsbControlBlock(mUsbManager, device), true);
        } else {
            mListener.onCancel(device);
        }
    }

    /**
     * A granted device and the manager that may open it.
     */
    public static class UsbControlBlock {
        final UsbManager mUsbManager;
        final UsbDevice mDevice;

        UsbControlBlock(UsbManager usbManager, UsbDevice device) {
            mUsbManager = usbManager;
            mDevice = device;
        }
    }
}
