// Stand-in for WebRTC's org.webrtc.VideoSink (the native WebRTC library is not served).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
