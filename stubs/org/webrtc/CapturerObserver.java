// Stand-in for WebRTC's org.webrtc.CapturerObserver (the native WebRTC library is not served).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
