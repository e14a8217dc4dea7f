// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer (the native WebRTC library is not served).
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
