// Stand-in for WebRTC's org.webrtc.RTCStats (the native WebRTC library is not served).
package org.webrtc;

import java.util.Map;

/**
 * Unlike WebRTC's RTCStats, this stub has no getters for its fields.
 */
public class RTCStats {
    private final long timestampUs;
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    public RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    @Override
    public String toString() {
        return "{ timestampUs: " + timestampUs + ", type: " + type + ", id: " + id + ", " + members + " }";
    }
}
