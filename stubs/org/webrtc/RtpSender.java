// Stand-in for WebRTC's org.webrtc.RtpSender (the native WebRTC library is not served).
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    final String streamId;

    RtpSender(MediaStreamTrack track, String streamId) {
        this.track = track;
        this.streamId = streamId;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
