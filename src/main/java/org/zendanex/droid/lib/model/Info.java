package org.zendanex.droid.lib.model;

/**
 * What a tile shows of a room member: the display name and the device.
 */
public class Info {
    private final String displayName;
    private final DeviceInfo device;

    public Info(String displayName, DeviceInfo device) {
        this.displayName = displayName;
        this.device = device;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DeviceInfo getDevice() {
        return device;
    }
}
