package org.zendanex.droid.lib.model;

/**
 * The device a peer joined from, as its tile shows it: a name and a version, e.g. "Android 15".
 */
public class DeviceInfo {
    private final String name;
    private final String version;

    public DeviceInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
