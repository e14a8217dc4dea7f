// Stand-in for WebRTC's org.webrtc.MediaSource (the native WebRTC library is not served).
package org.webrtc;

public abstract class MediaSource {
    boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
