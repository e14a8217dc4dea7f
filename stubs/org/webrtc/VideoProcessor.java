// Stand-in for WebRTC's org.webrtc.VideoProcessor (the native WebRTC library is not served).
package org.webrtc;

public interface VideoProcessor extends CapturerObserver {
    void setSink(VideoSink sink);
}
