package org.zendanex.droid.lib.model;

/**
 * This client's own member info, with the camera and screen share switches that are under way.
 */
public class Me extends Info {
    private final boolean camInProgress;
    private final boolean shareInProgress;

    public Me(String displayName, DeviceInfo device, boolean camInProgress, boolean shareInProgress) {
        super(displayName, device);
        this.camInProgress = camInProgress;
        this.shareInProgress = shareInProgress;
    }

    public boolean isCamInProgress() {
        return camInProgress;
    }

    public boolean isShareInProgress() {
        return shareInProgress;
    }
}
